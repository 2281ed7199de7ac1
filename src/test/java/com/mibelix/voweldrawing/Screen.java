package com.mibelix.voweldrawing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mibelix.voweldrawing.view.CustomBaseView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The phone for the tests: starts activities as the game does, runs their frames and touches the screen.
 */
class Screen {
    /**
     * Heights of the play menu's buttons in game units for a 1080-wide screen. play converts them
     * with toGameSize.
     */
    static final int FINGER = 425;
    static final int VOICE = 1025;
    static final int PAINT = 1425;

    static MenuActivity startMenu() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        run(menu, 100);
        return menu;
    }

    /**
     * Opens the menu's play menu, taps the button at the given height (in game units, 1080 wide) and starts the game
     * that it asks for.
     */
    static <T extends Activity> ActivityController<T> play(MenuActivity menu, int button, Class<T> type) {
        CustomBaseView canvas = menu.findViewById(R.id.canvas);
        // The first tap opens the play menu, and the wait lets it appear before its button is
        // tapped. Only the button's height is converted; the tap stays at the centre.
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        run(menu, 1000);
        tap(canvas, canvas.getWidth() / 2f, canvas.toGameSize(button));
        return next(menu, type);
    }

    /**
     * Starts the activity that the given one asked for, as the system would.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // If nothing was started, the intent is null and the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        run(controller.get(), 50);
        return controller;
    }

    /**
     * Lets the looper's clock run for the given time, drawing the window every 16 ms as the screen would; returns the last frame.
     */
    static Bitmap run(Activity activity, int millis) {
        View window = activity.getWindow().getDecorView();
        // The same bitmap takes every frame, and the last drawing is returned.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        long end = SystemClock.uptimeMillis() + millis;
        // Each frame is drawn before 16 ms pass, so at least one frame is always drawn. 50 ms
        // draws 4 frames, at 0, 16, 32 and 48, and ends at 64 ms.
        do {
            window.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        } while (SystemClock.uptimeMillis() < end);
        return frame;
    }

    static void touch(View view, int action, float x, float y) {
        // Every event has down and event time 0, so nothing can tell taps apart by the events' own
        // times.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void swipe(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A single move straight to the end point, with no steps in between.
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }
}
