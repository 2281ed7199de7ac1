/*
 * Drifts a background star sideways at a random speed and wraps it around the view's edges, giving
 * it a new random height each time it leaves the left or right side.
 */
package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;

import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.view.CustomBaseView;

public class Star extends GameElement {
    private static final int STAR_SIZE = 40;
    private float velocityX;

    public Star(CustomBaseView view) {
        super(view);
        y = (float) (Math.random() * this.view.getHeight());
        randomPosition();
    }

    @Override
    public void draw(Canvas canvas) {
        BitmapUtils.drawBitmap(canvas, GameAssets.STAR, x, y, toGameSize(STAR_SIZE));
    }

    @Override
    protected void update() {
        x += toGameSize(velocityX) / 2f;
        if (x < -toGameSize(STAR_SIZE)) {
            x = view.getWidth();
            y = (float) (Math.random() * view.getHeight());
        } else if (x > view.getWidth()) {
            x = -toGameSize(STAR_SIZE);
            y = (float) (Math.random() * view.getHeight());
        }
        // Once a star falls one star size below the bottom, it reenters above the top with a new x
        // and a new speed.
        if (y > view.getHeight() + toGameSize(STAR_SIZE)) {
            y = -toGameSize(STAR_SIZE);
            randomPosition();
        }
    }

    private void randomPosition() {
        x = (float) (Math.random() * view.getWidth());
        // The velocity lies in [-1, 1) and is halved and scaled to game size in update.
        velocityX = (float) ((Math.random() * 2) - 1);
    }

    @Override
    public int getLayer() {
        return 1;
    }

    @Override
    public float getZ() {
        return 0.3f;
    }
}
