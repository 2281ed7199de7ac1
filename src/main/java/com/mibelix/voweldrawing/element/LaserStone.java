package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.utils.Easing;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

/**
 * Stone that fires a laser
 */
public class LaserStone extends GameElement {

    private static final int ANIMATION_DURATION = 180;
    private static final int STONE_SIZE = 100;
    private float laserState = 0;
    private int animationTime = 0;
    private Paint paint;
    private final int duration;

    public LaserStone(ArcadeCanvas game, int lane) {
        super(game);
        y = 0;
        // Get widths of the lanes
        float widths = game.getLaneWidth();
        // Set x
        x = lane * widths + toGameSize(50) + game.getLaneWidth() / 2;
        paint = new Paint();
        // 0xFF0000 has zero alpha, but draw() sets the alpha every frame.
        paint.setColor(0xFF0000);
        // Calculates a duration of the animation
        duration = Math.max((int) (ANIMATION_DURATION * (1f / game.getSpeed())), 20);
    }

    // Draws the laser from the stone to the bottom of the canvas
    @Override
    public void draw(Canvas canvas) {
        // 3825 is 255 * 15, so the laser is fully opaque once laserState reaches 1/15, while its
        // width keeps growing to 17 units.
        paint.setAlpha(Math.min((int) (laserState * 3825), 255));
        paint.setStrokeWidth(laserState * toGameSize(17));
        canvas.drawLine(x, y, x, canvas.getHeight(), paint);
        BitmapUtils.drawBitmap(canvas, GameAssets.LASER_STONE, x, y, toGameSize(STONE_SIZE));
    }

    @Override
    protected void update() {
        // While the animation is running, ease the laser in
        if (animationTime <= duration) {
            // Runs up to and including animationTime == duration, the tick that gives the end
            // value. After that, laserState stops changing.
            laserState = Easing.easeExpoIn(animationTime, 0, 1, duration);
            animationTime++;
        }
        // If laser is on the maximum, kill the player if it is in the lane below the stone
        if (laserState == 1 && game.getPlayer().getY() > y && game.getPlayer().containsX(x)) {
            // Lethal only when laserState is exactly 1 and the player is below the stone and
            // within its x.
            game.getPlayer().kill();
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
        return 5;
    }
}
