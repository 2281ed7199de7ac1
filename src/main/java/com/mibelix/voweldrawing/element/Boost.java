package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;

import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

/**
 * Boost, when a player picks it up, coins will fly towards the player
 */
public class Boost extends GameElement {

    private static final int BOOST_SIZE = 75;
    private int counter = 0;

    public Boost(ArcadeCanvas game, int lane) {
        super(game);
        // Spawns at the top edge, centered in the given lane.
        y = 0;
        // Get widths of the lanes
        float widths = game.getLaneWidth();
        // Set x
        x = lane * widths + toGameSize(50) + game.getLaneWidth() / 2;
    }

    // Draws the boost - a static inner image and four rotating outer images
    @Override
    public void draw(Canvas canvas) {
        // Outer copy i turns (i+1) times as fast as counter, alternating direction, offset by i*45
        // degrees. For example, counter 10 gives -10, 65, 60 and 175 degrees.
        BitmapUtils.drawBitmap(canvas, GameAssets.BOOST_INNER, x, y, toGameSize(BOOST_SIZE), 0);
        for (int i = 0; i < 4; i++)
            BitmapUtils.drawBitmap(canvas, GameAssets.BOOST_OUTER, x, y, toGameSize(BOOST_SIZE), counter * (i + 1) * (i % 2 == 0 ? -1 : 1) + i * 45);
        // The spin advances per draw call, not per tick, so it ignores game speed.
        counter += 2;
    }

    @Override
    protected void update() {
        if (game.getPlayer().contains(x, y)) {
            // kill() only marks the boost dead, so game.boost() still runs this tick.
            kill();
            game.boost();
        }
        // Removed once it is a full boost size below the bottom edge.
        if (y > game.getHeight() + toGameSize(BOOST_SIZE)) {
            kill();
        }
    }

    @Override
    public int getLayer() {
        return 2;
    }

    @Override
    public float getZ() {
        // Falls 5 scaled units per tick, times game speed.
        return 5;
    }
}
