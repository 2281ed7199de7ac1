/*
 * Collectable that falls down its lane, flies toward the player once a boost is seen, and scores a
 * point when the player touches it.
 */
package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;

import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.utils.Easing;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

/**
 * Coins that players can pick up
 */
public class Coin extends GameElement {

    private static final int COIN_SIZE = 50;
    private boolean isGoingToPlayer = false;

    public Coin(ArcadeCanvas game, int lane) {
        super(game);
        y = 0;
        // Get widths of the lanes
        float widths = game.getLaneWidth();
        // Set x
        x = lane * widths + toGameSize(50) + game.getLaneWidth() / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        BitmapUtils.drawBitmap(canvas, GameAssets.COIN, x, y, toGameSize(COIN_SIZE));
    }

    @Override
    protected void update() {
        // The flag latches, so a coin that starts homing keeps homing after the boost ends; it
        // aims 50 game units above the player.
        if (game.isBoosted() || isGoingToPlayer) {
            isGoingToPlayer = true;
            x = Easing.ease(x, game.getPlayer().getX(), 0.2f);
            y = Easing.ease(y, game.getPlayer().getY() - toGameSize(50), 0.2f);
        }
        if (game.getPlayer().contains(x, y)) {
            kill();
            game.addPoint();
        }
        if (y > game.getHeight() + toGameSize(COIN_SIZE)) {
            kill();
        }
    }

    /**
     * GameElement.doUpdate adds toGameSize(getZ()) times the game speed to y each tick, so
     * returning 0 leaves y to the easing alone.
     */
    @Override
    public float getZ() {
        // If the coin is flying to the player, it doesn't fall on its own
        if (isGoingToPlayer) {
            return 0;
        }
        return 5;
    }

    @Override
    public int getLayer() {
        return 2;
    }
}
