package com.mibelix.voweldrawing.element;

import android.graphics.Canvas;

import com.mibelix.voweldrawing.view.ArcadeCanvas;
import com.mibelix.voweldrawing.view.CustomBaseView;

public abstract class GameElement {

    protected final ArcadeCanvas game;
    protected final CustomBaseView view;
    protected float x;
    /**
     * doUpdate adds toGameSize(getZ()) times game speed to y each tick, so y grows downwards. For
     * example, Z 5 at speed 2 adds 10 scaled units.
     */
    protected float y;
    /**
     * Never cleared in this class. Code after kill() in the same update still runs.
     */
    protected boolean dead;

    /**
     * Creates new GameElement
     *
     * @param view view, in which it will be placed
     */
    public GameElement(CustomBaseView view) {
        // Set the game, but it can be null
        // Otherwise, it is easier than constantly checking instance of
        if (view instanceof ArcadeCanvas) {
            // game is non-null only inside an ArcadeCanvas. Subclasses that read game need that
            // view.
            this.game = (ArcadeCanvas) view;
        } else {
            this.game = null;
        }
        this.view = view;
    }

    /**
     * Gets executed every game tick
     */
    public void doUpdate() {
        // Moves the element, depending on its Z
        // Beware that the speed will be just 1, when game is null!
        y += toGameSize(getZ()) * (game == null ? 1 : game.getSpeed());
        // Gets extended by real classes and updates the element
        update();
    }

    /**
     * Kills the element
     */
    public void kill() {
        // Marks the element to be removed
        dead = true;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Checks if element should be removed
     *
     * @return true, if it should be removed
     */
    public boolean isDead() {
        return dead;
    }

    /**
     * Scales the size to the view
     */
    protected float toGameSize(float size) {
        // Needs a non-null view.
        return view.toGameSize(size);
    }

    /**
     * Draws the element
     */
    public abstract void draw(Canvas canvas);

    /**
     * Base function to update element
     */
    protected abstract void update();

    /**
     * Gets the Z position. Can be negative.
     * This value will be scaled after gametick, accordingly to the game speed.
     *
     * @return the Z
     */
    public abstract float getZ();

    /**
     * Gets the layer
     *
     * @return the layer
     */
    public abstract int getLayer();

    /**
     * Check if element will react to touch.
     *
     * @return true if it will react
     */
    public boolean isTouchy() {
        return false;
    }

    /**
     * Function called on touch
     *
     * @param x location
     * @param y location
     * @param action of the touch event
     */
    public void touchy(float x, float y, int action) {
    }
}
