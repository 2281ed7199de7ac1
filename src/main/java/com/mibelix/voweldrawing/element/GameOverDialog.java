/*
 * Game-over panel with a CONTINUE button. A touch in the middle half of the screen height closes
 * it, and the kill at the end of the close animation stops the game.
 */
package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

public class GameOverDialog extends Dialog {

    public GameOverDialog(ArcadeCanvas game) {
        super(game);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // CONTINUE button
        tempRectF.left += toGameSize(100);
        tempRectF.top = tempRectF.bottom - toGameSize(150);
        tempRectF.right -= toGameSize(100);
        tempRectF.bottom -= toGameSize(50);
        drawRoundRect(canvas, tempRectF, 0xFF4D4D4D);

        game.getPaint().setTextAlign(Paint.Align.CENTER);
        game.getPaint().setTextSize(toGameSize(50));
        game.getPaint().setColor(Color.WHITE);
        canvas.drawText("CONTINUE", game.getWidth() / 2, (tempRectF.top + toGameSize(60)), game.getPaint());

        tempRectF.top -= toGameSize(100);
        canvas.drawText("You lost the game!", game.getWidth() / 2, tempRectF.top, game.getPaint());

        BitmapUtils.drawBitmap(canvas, GameAssets.DEAD_BALL, game.getWidth() / 2, tempRectF.top - toGameSize(200), toGameSize(150));
    }

    @Override
    public void kill() {
        super.kill();
        game.stopGame();
    }

    @Override
    public void touchy(float x, float y, int action) {
        // Only y is checked, for any action: with height 1600, touches from 400 to 1200 close the
        // dialog.
        if (y > game.getHeight() / 4f && y < game.getHeight() / 4f * 3f) {
            close();
        }
    }
}
