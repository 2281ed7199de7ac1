/*
 * Drives a redraw loop for subclasses. Each size change calls the subclass init(), then
 * runUpdate() calls update(), invalidates, and reposts itself 15 ms later on the view's Handler.
 * Subclasses supply init and update and may override onBackPressed; toGameSize maps a 1080-unit
 * design width to the actual view width.
 */
package com.mibelix.voweldrawing.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public abstract class CustomBaseView extends View {

    private Runnable updateRunnable;

    public CustomBaseView(Context context) {
        super(context);
    }

    public CustomBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CustomBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // init() runs before the first update, so subclasses can use the width and height known at
        // this point.
        init();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                runUpdate();
            }
        };
        runUpdate();
    }

    protected abstract void init();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void runUpdate() {
        update();
        invalidate();
        // Without a Handler, which is the case when the view is not attached, the loop stops and
        // is not rescheduled.
        if (getHandler() == null) return;
        getHandler().postDelayed(updateRunnable, 15);
    }

    protected abstract void update();

    /**
     * Converts a size in game units (1080 units wide) to device pixels.
     *
     * @return the input scaled to the view's width
     */
    public float toGameSize(float input) {
        // A 720-pixel-wide view maps 180 units to 720 / 1080 * 180 = 120 pixels.
        return getWidth() / 1080f * input;
    }

    /**
     * By default the back press is reported as not handled; subclasses override this.
     */
    public boolean onBackPressed() {
        return false;
    }
}
