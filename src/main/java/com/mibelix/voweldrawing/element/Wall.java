/*
 * A barrier drawn in from both screen sides toward a lane, leaving a gap of two wall sizes around
 * x. If the player is at its height but not over the gap, it gives one big slowdown and slides
 * both halves away.
 */
package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;

import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

public class Wall extends GameElement {

    private static final int WALL_SIZE = 100;
    private boolean isHiding = false;
    private float hideProgress = 1f;

    public Wall(ArcadeCanvas canvas, int lane) {
        super(canvas);
        this.y = 0;
        this.x = canvas.getLaneWidth() * lane + toGameSize(50) + canvas.getLaneWidth() / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        BitmapUtils.drawBitmapByHeightToLeft(canvas, GameAssets.WALL, (x - toGameSize(WALL_SIZE)) * hideProgress, y, toGameSize(WALL_SIZE));
        BitmapUtils.drawBitmapByHeightToRight(canvas, GameAssets.WALL, x + toGameSize(WALL_SIZE) + (game.getWidth() - x) * (1f - hideProgress), y, toGameSize(WALL_SIZE));
    }

    @Override
    protected void update() {
        // isHiding makes the hit count only once. containsX tests whether the centre of the gap
        // lies within the player's width.
        if (!isHiding && game.getPlayer().containsY(y) && !game.getPlayer().containsX(x)) {
            isHiding = true;
            game.getPlayer().bigOuch();
        }
        if (y > game.getHeight() + toGameSize(WALL_SIZE)) {
            kill();
        }
        if (isHiding) {
            // At 0.05 per update, the halves take about 20 updates to slide away before the wall
            // is removed.
            hideProgress -= 0.05;
            if (hideProgress <= 0) {
                kill();
            }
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
