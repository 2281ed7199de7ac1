/*
 * Represents the player's ball: it sits near the bottom of the arcade canvas in a lane, slides
 * between lanes and plays a looping sprite animation. changeLane sets a target lane and raises the
 * changing flag. Each update then eases x toward that lane and clears the flag once x is within
 * half a pixel of the canvas's current lane. Obstacles call contains, containsX and containsY to
 * detect hits, and ouch or bigOuch to add slowdown to the game.
 */
package com.mibelix.voweldrawing.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mibelix.voweldrawing.DataSave;
import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.utils.Easing;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

import java.io.IOException;

public class Player extends GameElement {
    private boolean changing = false;
    private float animationState = 0;

    private int lane;
    /**
     * Lane position scaled by 100, so the easing works in hundredths of a lane.
     */
    private float easingLane;

    private static final int PLAYER_SIZE = 150;

    private Bitmap animation[];

    public Player(ArcadeCanvas canvas) {
        super(canvas);
        lane = canvas.getLane();
        easingLane = lane * 100;
        this.y = canvas.getHeight() - toGameSize(225);
        this.x = canvas.getLaneWidth() * lane + toGameSize(50) + canvas.getLaneWidth() / 2;
        try {
            animation = GameAssets.getBall(canvas.getContext(), DataSave.getData().currentBall);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The image is centred at y minus half its size, so y is the ball's bottom edge, matching
        // the box tested in contains.
        BitmapUtils.drawBitmap(canvas, animation[(int) animationState], x, y - toGameSize(PLAYER_SIZE) / 2f, toGameSize(PLAYER_SIZE));
    }

    public void changeLane(int lane) {
        this.changing = true;
        this.lane = lane;
    }

    public boolean isChanging() {
        return changing;
    }

    protected boolean contains(float x, float y) {
        return x < this.x + toGameSize(PLAYER_SIZE) / 2 && x > this.x - toGameSize(PLAYER_SIZE) / 2 && y < this.y
                && y > this.y - toGameSize(PLAYER_SIZE);
    }

    protected boolean containsX(float x) {
        return x < this.x + toGameSize(PLAYER_SIZE) / 2 && x > this.x - toGameSize(PLAYER_SIZE) / 2;
    }

    protected boolean containsY(float y) {
        return y < this.y && y > this.y - toGameSize(PLAYER_SIZE);
    }

    @Override
    protected void update() {
        if (isChanging()) {
            easingLane = Easing.ease(easingLane, lane * 100);
            // Moving from lane 0 to lane 1, easingLane goes 0, 25, 43.75 and so on, and x moves
            // the same fraction of a lane width each time.
            this.x = toGameSize(50) + easingLane / 100f * game.getLaneWidth() + game.getLaneWidth() / 2;
            // The snap target is the canvas's lane rather than this.lane, reached once x is within
            // 0.5 pixels of it.
            if (Easing.isAlmostEqual(this.x, game.getLaneWidth() * game.getLane() + toGameSize(50) + game.getLaneWidth() / 2)) {
                this.changing = false;
                this.x = game.getLaneWidth() * game.getLane() + toGameSize(50) + game.getLaneWidth() / 2;
            }
        }
        animationState += game.getSpeed() / 3f;
        // The frame index runs from 0 to 47, so 48 frames are read. A negative speed plays them
        // backwards and wraps to frame 47.
        if (animationState > 47) {
            animationState = 0;
        }
        if (animationState < 0) {
            animationState = 47;
        }
    }

    @Override
    public int getLayer() {
        return 10;
    }

    @Override
    public void kill() {
        if (game.isBoosted()) return;
        super.kill();
    }

    public void ouch() {
        game.addSlowdown(0.75f);
    }

    public void bigOuch() {
        game.addSlowdown(1.3f);
    }

    @Override
    public float getZ() {
        return 0f;
    }
}
