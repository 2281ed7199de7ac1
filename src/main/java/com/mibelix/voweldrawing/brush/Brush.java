/*
 * Abstract brush that owns a Paint, a size and an id, and remembers the rotated top edge of the
 * last stamp so that stamps in a row can be joined. Call start before a stroke's draw calls: start
 * seeds the saved edge, each draw then builds the box and a quad from that edge, and subclasses
 * render with the results.
 */
package com.mibelix.voweldrawing.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;

public abstract class Brush {
    /**
     * Half the band height in pixels; ImageBrush samples 2*HALF_HEIGHT bitmap rows, and draw
     * extends the box this far below y.
     */
    protected static final int HALF_HEIGHT = 10;
    private final String id;
    private int size = 100;
    private Paint paint;

    public Brush(String id) {
        this.id = id;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
    }

    protected final Rect srcRect = new Rect();
    protected final RectF dstRect = new RectF();
    protected final float[] srcPoints = new float[8];
    protected final float[] dstPoints = new float[8];

    public void draw(Canvas canvas, int x, int y, int angle) {
        // The box is size wide and centred on x, spanning from one pixel above y to HALF_HEIGHT
        // below it; size 100, x 200, y 50 give left 150, right 250, top 49, bottom 60, and an odd
        // size puts the spare pixel on the right because size/2 truncates.
        dstRect.top = y - 1;
        dstRect.left = x - getSize() / 2;
        dstRect.right = dstRect.left + getSize();
        dstRect.bottom = y + HALF_HEIGHT;
        rectToPoints(srcRect, srcPoints);
        rectToPoints(dstRect, dstPoints);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle, x, y);
        matrix.mapPoints(dstPoints);
        // The bottom corners are swapped for the previous stamp's top-right and top-left, making
        // dstPoints a quad from the last edge to this one; the new top edge is kept for the next
        // call.
        dstPoints[4] = lastX1;
        dstPoints[5] = lastY1;
        dstPoints[6] = lastX;
        dstPoints[7] = lastY;
        lastX = dstPoints[0];
        lastY = dstPoints[1];
        lastX1 = dstPoints[2];
        lastY1 = dstPoints[3];
    }

    private float lastX = 0f;
    private float lastY = 0f;
    private float lastX1 = 0f;
    private float lastY1 = 0f;

    /**
     * Seeds the saved edge by rotating a box's top corners about (x, y) without drawing; if draw
     * comes first, its quad starts at the origin or at the previous stroke.
     */
    public void start(Canvas canvas, int x, int y, int angle) {
        dstRect.top = y;
        dstRect.left = x - getSize() / 2;
        dstRect.right = dstRect.left + getSize();
        dstRect.bottom = lastY;
        rectToPoints(dstRect, dstPoints);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle, x, dstRect.top);
        matrix.mapPoints(dstPoints);
        lastX = dstPoints[0];
        lastY = dstPoints[1];
        lastX1 = dstPoints[2];
        lastY1 = dstPoints[3];
    }

    public void end(Canvas canvas, int x, int y, int angle) {

    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setColor(Paint paint) {
        setColor(paint.getColor());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setColor(Color color) {
        setColor(color.toArgb());
    }

    public int getColor() {
        return paint.getColor();
    }

    protected Paint getPaint() {
        return paint;
    }

    public String getId() {
        return id;
    }

    public abstract Bitmap getIcon();

    public abstract void recycle();

    private void rectToPoints(RectF r, float[] points) {
        points[0] = r.left;
        points[1] = r.top;

        points[2] = r.right;
        points[3] = r.top;

        points[4] = r.right;
        points[5] = r.bottom;

        points[6] = r.left;
        points[7] = r.bottom;
    }

    private void rectToPoints(Rect r, float[] points) {
        points[0] = r.left;
        points[1] = r.top;

        points[2] = r.right;
        points[3] = r.top;

        points[4] = r.right;
        points[5] = r.bottom;

        points[6] = r.left;
        points[7] = r.bottom;
    }

}
