package com.mibelix.voweldrawing.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mibelix.voweldrawing.DataSave;
import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.utils.Easing;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

import java.io.IOException;

/**
 * Player's aunt, that will chase the player
 */
public class Aunt extends GameElement {

    private static final int AUNT_SIZE = 150;
    private float animationState = 0;
    private Bitmap[] animation;

    public Aunt(ArcadeCanvas game) {
        super(game);
        // Starts at the bottom edge, in the player's current lane.
        y = game.getHeight();
        // Get widths of the lanes
        float widths = game.getLaneWidth();
        // Get the current lane
        int lane = game.getLane();
        // Lane center: lane offset, plus a 50-unit margin, plus half a lane.
        x = lane * widths + toGameSize(50) + game.getLaneWidth() / 2;
        try {
            GameAssets.BallType type = GameAssets.BallType.AUNT;
            // If current player is aunt, use pirate aunt as a different texture
            if (DataSave.getData().currentBall == GameAssets.BallType.AUNT) {
                type = GameAssets.BallType.PIRATE;
            }
            animation = GameAssets.getBall(game.getContext(), type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The frame index is the truncated animationState, so the animation needs at least 48
        // frames (0 to 47). The bitmap is centered half a size above y.
        BitmapUtils.drawBitmap(canvas, animation[(int) animationState], x, y - toGameSize(AUNT_SIZE) / 2, toGameSize(AUNT_SIZE));
    }

    @Override
    protected void update() {
        // Move the aunt; slowdown pulls it back and boost pushes it forward
        y += toGameSize(0.16f) - toGameSize(game.getSlowdown() * 1.5f) + toGameSize(game.getBoost() * 0.4f);
        // Move the ball in X axis towards player
        x = Easing.ease(x, game.getPlayer().x, 0.1f);
        // Move the animation
        animationState += game.getSpeed() / 3f;
        // Wraps within 0..47 in both directions. A negative speed runs the frames backwards.
        if (animationState > 47) {
            animationState = 0;
        }
        if (animationState < 0) {
            animationState = 47;
        }
        // If aunt catches the player, kill it
        if (game.getPlayer().contains(x, y - toGameSize(AUNT_SIZE)) || y + toGameSize(AUNT_SIZE) < game.getPlayer().getY()) {
            // The player is caught either when it covers the point one aunt size above y, or when
            // the aunt has moved a full size above the player's y.
            game.getPlayer().kill();
        }
    }

    @Override
    public int getLayer() {
        return 10;
    }

    @Override
    public float getZ() {
        // Zero, so doUpdate adds no fall. All movement comes from update().
        return 0;
    }
}
