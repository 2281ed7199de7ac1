/*
 * Modal panel that slides down from above the screen into the centre, slides back out when closed,
 * and then removes itself. animationProgress runs from 100 (hidden) to 0 (shown): update eases it
 * and draw turns it into a vertical offset. It sits on layer 100 and accepts touches.
 */
package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mibelix.voweldrawing.utils.Easing;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

public class Dialog extends GameElement {

    private static final float DIALOG_HEIGHT = 600;
    private static final float DIALOG_WIDTH = 800;
    private float animationProgress = 100;
    private boolean closing = false;
    protected float width;
    protected float height;
    protected RectF tempRectF = new RectF();

    public Dialog(ArcadeCanvas game) {
        super(game);
    }

    /**
     * Skips GameElement's Z-based fall, so the dialog ignores game speed and moves only by its
     * animation.
     */
    @Override
    public void doUpdate() {
        update();
    }

    @Override
    public void draw(Canvas canvas) {
        // background
        game.getPaint().setColor(Color.BLACK);
        // Calculate width and height (scaled)
        width = toGameSize(DIALOG_WIDTH);
        height = toGameSize(DIALOG_HEIGHT);
        // Set positions
        tempRectF.left = game.getWidth() / 2 - width / 2;
        // At progress 1 the bottom edge lands at 0, just above the screen; with a view height of
        // 1000 and a scaled dialog height of 600, top is 500-300-800 = -600 at progress 1 and 200
        // at progress 0.
        tempRectF.top = game.getHeight() / 2 - height / 2 - ((game.getHeight() / 2 + height / 2) * getAnimationProgress());
        tempRectF.right = game.getWidth() / 2 + width / 2;
        tempRectF.bottom = game.getHeight() / 2 + height / 2 - ((game.getHeight() / 2 + height / 2) * getAnimationProgress());
        // Draw
        drawRoundRect(canvas, tempRectF, 0xFF2D2D2D);
    }

    protected void drawRoundRect(Canvas canvas, RectF rect, int color) {
        Paint gamePaint = game.getPaint();
        // backdrop
        gamePaint.setColor(Color.BLACK);
        canvas.drawRoundRect(rect, toGameSize(100), toGameSize(100), gamePaint);
        // The rect shrinks in place by 10 on each side, which leaves a black border, and callers
        // get the inner rect back; GameOverDialog builds on this.
        rect.left += toGameSize(10);
        rect.top += toGameSize(10);
        rect.right -= toGameSize(10);
        rect.bottom -= toGameSize(10);
        // inner fill
        gamePaint.setColor(color);
        canvas.drawRoundRect(rect, toGameSize(100), toGameSize(100), gamePaint);
    }

    public void close() {
        closing = true;
    }

    protected float getAnimationProgress() {
        return animationProgress / 100;
    }

    @Override
    protected void update() {
        if (!closing) {
            // Snapping ends the easing's slow approach; when closing, the element is killed once
            // progress reaches 100.
            animationProgress = Easing.ease(animationProgress, 0f);
            if (Easing.isAlmostEqual(animationProgress, 0)) {
                animationProgress = 0;
            }
        } else {
            animationProgress = Easing.ease(animationProgress, 100f);
            if (Easing.isAlmostEqual(animationProgress, 100)) {
                animationProgress = 100;
                kill();
            }
        }
    }

    @Override
    public int getLayer() {
        return 100;
    }

    @Override
    public float getZ() {
        return 0;
    }

    @Override
    public boolean isTouchy() {
        return true;
    }
}
