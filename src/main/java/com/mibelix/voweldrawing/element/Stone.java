/*
 * An obstacle placed at the top of a lane that costs the player a small slowdown on contact. It is
 * removed either on that hit or once it is a full stone size below the view.
 */
package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;

import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

public class Stone extends GameElement {

    private static final int STONE_SIZE = 100;

    public Stone(ArcadeCanvas canvas, int lane) {
        super(canvas);
        this.y = 0;
        this.x = canvas.getLaneWidth() * lane + toGameSize(50) + canvas.getLaneWidth() / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        BitmapUtils.drawBitmap(canvas, GameAssets.STONE, x, y, toGameSize(STONE_SIZE));
    }

    @Override
    protected void update() {
        // Only the stone's centre point is tested against the player's box.
        if (game.getPlayer().contains(x, y)) {
            kill();
            game.getPlayer().ouch();
        }
        if (y > game.getHeight() + toGameSize(STONE_SIZE)) {
            kill();
        }
    }

    @Override
    public int getLayer() {
        return 2;
    }

    @Override
    public float getZ() {
        return 5f;
    }
}
