package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mibelix.voweldrawing.view.CustomBaseView;

/**
 * Cloud class, that holds just visual information about the background clouds
 */
public class Cloud extends GameElement {

    private static final int HEIGHT = 100;
    private static final int CORNER_RADIUS = 100;
    /**
     * 0x44 and 0x22 are the alpha values of white, so foreground clouds are about twice as opaque.
     */
    private static final int CLOUD_COLOR_FG = 0x44FFFFFF;
    private static final int CLOUD_COLOR_BG = 0x22FFFFFF;
    private int width;
    private boolean isForeground;
    private RectF tempRectF = new RectF();
    private Paint paint = new Paint();

    public Cloud(CustomBaseView view, int height, boolean isForeground) {
        // The view need not be an ArcadeCanvas, so this class uses view and never game.
        super(view);
        this.isForeground = isForeground;
        y = height;
        randomPosition();
        paint.setColor(isForeground ? CLOUD_COLOR_FG : CLOUD_COLOR_BG);
    }

    @Override
    public void draw(Canvas canvas) {
        tempRectF.left = x;
        tempRectF.top = y;
        tempRectF.right = x + width;
        tempRectF.bottom = y + toGameSize(HEIGHT);
        // Just a rounded rect
        canvas.drawRoundRect(tempRectF, toGameSize(CORNER_RADIUS), toGameSize(CORNER_RADIUS), paint);
    }

    // Randomizes the position of the cloud, to make it looks different
    private void randomPosition() {
        // x lies between minus 1.5 radii and the view width minus 1.5 radii, so a cloud can start
        // partly off the left edge.
        x = (int) (Math.random() * view.getWidth()) - toGameSize(CORNER_RADIUS) * 1.5f;
        // Width is 30% to 50% of the view width. For example, a 1000 px view gives 300 to 500.
        width = (int) (view.getWidth() * Math.max(0.3, Math.random() * 0.5));
    }

    // When the cloud disappears from the bottom,
    // it gets teleported on the top
    @Override
    protected void update() {
        // The cloud is recycled to the top instead of killed, so it is never removed.
        if (y > view.getHeight() + toGameSize(CORNER_RADIUS)) {
            y = -toGameSize(CORNER_RADIUS);
            randomPosition();
        }
    }

    @Override
    public float getZ() {
        // Foreground clouds move 1.5 times quicker
        return isForeground ? 1.5f : 1f;
    }

    @Override
    public int getLayer() {
        // The clouds are always behind everything
        return 0;
    }
}
