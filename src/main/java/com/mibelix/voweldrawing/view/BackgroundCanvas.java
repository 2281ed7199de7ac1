/*
 * Paints an animated backdrop of five stacked colour bands, each 400 pixels tall with the last
 * reaching the bottom, overlaid with slowly drifting filled triangles. The first onDraw builds 30
 * triangles per band, each a lighter shade of its band's colour. The base class then calls
 * update() on a fixed delay, which moves every vertex and bounces it off the view's left and right
 * edges and a vertical window around its band. Positions use fixed pixel values rather than
 * toGameSize.
 */
package com.mibelix.voweldrawing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.util.ArrayList;

public class BackgroundCanvas extends CustomBaseView {

    /**
     * Band colours as RGB with no alpha byte, so each use ORs in 0xFF000000 to make them opaque;
     * index 0 is the top band.
     */
    public static final int[] COLORS = {
            0x71C7EC,
            0x1EBBD7,
            0x189AD3,
            0x107DAC,
            0x005073,
    };

    private boolean initialized = false;
    private Paint bgPaint;
    private ArrayList<Triangle> triangles = new ArrayList<>();

    public BackgroundCanvas(Context context) {
        super(context);
    }

    public BackgroundCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackgroundCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built on first draw: j steps through 0, 400 … 1600, giving five bands of 30 triangles
        // (150 in all); i picks the colour index and stops at the last one.
        if (!initialized) {
            initialized = true;
            int i = 0;
            for (int j = 0; j < 1920; j += 400) {
                for (int k = 0; k < 30; k++) {
                    triangles.add(new Triangle(j, i));
                }
                if (i < COLORS.length - 1) {
                    i++;
                }
            }

            bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
        }
        for (int i = 0; i < COLORS.length; i++) {
            bgPaint.setColor(COLORS[i] | 0xFF000000);
            // Band i covers y from i * 400 to (i + 1) * 400; the last band extends to the view
            // height.
            canvas.drawRect(0, i * 400, getWidth(), i == COLORS.length - 1 ? getHeight() : (i + 1) * 400, bgPaint);
        }
        for (Triangle triangle : triangles) {
            triangle.draw(canvas);
        }
    }

    @Override
    protected void update() {
        for (Triangle triangle : triangles) {
            triangle.update();
        }
    }

    /**
     * Adds b to the HSV value and clamps the result to 0..1, so a value of 0.9 plus 0.3 gives 1.0.
     */
    private static int changeBrightness(int color, float b) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] += b;
        if (hsv[2] > 1) hsv[2] = 1;
        if (hsv[2] < 0) hsv[2] = 0;
        return Color.HSVToColor(hsv);
    }

    private class Triangle {

        float x1, x2, x3, y1, y2, y3;
        float xVel1, xVel2, xVel3, yVel1, yVel2, yVel3;
        float startY;
        int color;
        private Paint paint;

        private Triangle(float startY, int mapPos) {
            this.startY = startY;
            // Vertices start with y between startY - 100 and startY + 500 and x between 0 and
            // 1080; each gets a velocity between -1 and 1 pixel per tick on each axis.
            y1 = (float) (startY + Math.random() * 600 - 100);
            y2 = (float) (startY + Math.random() * 600 - 100);
            y3 = (float) (startY + Math.random() * 600 - 100);
            x1 = (float) (Math.random() * 1080);
            x2 = (float) (Math.random() * 1080);
            x3 = (float) (Math.random() * 1080);

            xVel1 = (float) (Math.random() - 0.5) * 2;
            yVel1 = (float) (Math.random() - 0.5) * 2;
            xVel2 = (float) (Math.random() - 0.5) * 2;
            yVel2 = (float) (Math.random() - 0.5) * 2;
            xVel3 = (float) (Math.random() - 0.5) * 2;
            yVel3 = (float) (Math.random() - 0.5) * 2;

            color = COLORS[mapPos];
            // Lightens the band colour by a random 0..1/3 of HSV value, so triangles in one band
            // differ in shade.
            color = changeBrightness(color, (float) (Math.random() / 3));
            color = color | 0xFF000000;

            paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        private void update() {
            x1 += xVel1;
            x2 += xVel2;
            x3 += xVel3;
            y1 += yVel1;
            y2 += yVel2;
            y3 += yVel3;

            // A vertex that leaves its area is put back on the edge and its velocity on that axis
            // is reversed; x is bounded by 0 and the view width, y by startY - 100 and startY +
            // 500.
            if (x1 < 0) {
                x1 = 0;
                xVel1 = -xVel1;
            }
            if (x2 < 0) {
                x2 = 0;
                xVel2 = -xVel2;
            }
            if (x3 < 0) {
                x3 = 0;
                xVel3 = -xVel3;
            }
            if (y1 < startY - 100) {
                y1 = startY - 100;
                yVel1 = -yVel1;
            }
            if (y2 < startY - 100) {
                y2 = startY - 100;
                yVel2 = -yVel2;
            }
            if (y3 < startY - 100) {
                y3 = startY - 100;
                yVel3 = -yVel3;
            }
            if (x1 > getWidth()) {
                x1 = getWidth();
                xVel1 = -xVel1;
            }
            if (x2 > getWidth()) {
                x2 = getWidth();
                xVel2 = -xVel2;
            }
            if (x3 > getWidth()) {
                x3 = getWidth();
                xVel3 = -xVel3;
            }
            if (y1 > startY + 500) {
                y1 = startY + 500;
                yVel1 = -yVel1;
            }
            if (y2 > startY + 500) {
                y2 = startY + 500;
                yVel2 = -yVel2;
            }
            if (y3 > startY + 500) {
                y3 = startY + 500;
                yVel3 = -yVel3;
            }
        }

        private void draw(Canvas canvas) {
            // A new path each frame joins the three vertices into a closed, filled triangle.
            Path path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x1, y1);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
