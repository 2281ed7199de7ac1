package com.mibelix.voweldrawing;

import static com.mibelix.voweldrawing.Screen.PAINT;
import static com.mibelix.voweldrawing.Screen.play;
import static com.mibelix.voweldrawing.Screen.run;
import static com.mibelix.voweldrawing.Screen.startMenu;
import static com.mibelix.voweldrawing.Screen.tap;
import static com.mibelix.voweldrawing.Screen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.mibelix.voweldrawing.brush.Brush;
import com.mibelix.voweldrawing.brush.BrushStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import edu.cmu.pocketsphinx.SpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    private static DrawingActivity paint() {
        return play(startMenu(), PAINT, DrawingActivity.class).get();
    }

    /**
     * Counts the pixels of about the given colour down the middle of the screen.
     */
    private static int count(Bitmap screen, int color) {
        int count = 0;
        for (int y = 0; y < screen.getHeight(); y++) {
            int pixel = screen.getPixel(540, y);
            // Each channel may differ by up to 7, so blended edge pixels still count.
            if (Math.abs(Color.red(pixel) - Color.red(color)) < 8 && Math.abs(Color.green(pixel) - Color.green(color)) < 8
                    && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8) {
                count++;
            }
        }
        return count;
    }

    private static int angle(View canvas) {
        return ReflectionHelpers.getField(canvas, "angle");
    }

    @Test
    public void ballDrawsItsLineInThePickedColourAndBrush() {
        DrawingActivity drawing = paint();
        View canvas = drawing.findViewById(R.id.canvas);
        // the third colour of the right panel, red
        tap(canvas, 980, 420);
        // More than 150 of the 1920 pixels down the middle must show the line drawn over three
        // seconds.
        assertTrue(count(run(drawing, 3000), 0xFFB70601) > 150);
        // after the panel's top toggle, the second brush, then back to the colours for blue
        tap(canvas, 980, 60);
        tap(canvas, 980, 300);
        // The canvas must draw with the store's own brush instance, not a copy.
        assertSame(BrushStore.getInstance().getBrushes().get(1), ReflectionHelpers.getField(canvas, "brush"));
        tap(canvas, 980, 60);
        tap(canvas, 980, 780);
        assertTrue(count(run(drawing, 3000), 0xFF0028D3) > 150);
    }

    @Test
    public void voiceTurnsTheBallWhileSpeaking() {
        DrawingActivity drawing = paint();
        View canvas = drawing.findViewById(R.id.canvas);
        // Speaking "o" turns the ball one way. Once the voice stops, the angle holds, as the next
        // check shows.
        SpeechRecognizer.speak(500, "o");
        run(drawing, 600);
        int right = angle(canvas);
        assertTrue(right > 10);
        run(drawing, 300);
        assertEquals(right, angle(canvas));
        SpeechRecognizer.speak(500, "i");
        run(drawing, 600);
        assertTrue(angle(canvas) < right - 10);
    }

    @Test
    public void aTapPausesTheBallAndADoubleTapMovesThePen() throws Exception {
        DrawingActivity drawing = paint();
        View canvas = drawing.findViewById(R.id.canvas);
        // Two taps at once are a double tap: the ball pauses and the pen moves to the tapped
        // point, where the ball's colour is then found.
        tap(canvas, 400, 1500);
        tap(canvas, 400, 1500);
        Bitmap paused = run(drawing, 100);
        assertEquals(0xFF2060E0, paused.getPixel(400, 1500));
        assertTrue(paused.sameAs(run(drawing, 500)));
        // the game tells taps apart on the wall clock: a tap a second later is a tap of its own
        Thread.sleep(1100);
        tap(canvas, 400, 1500);
        assertFalse(paused.sameAs(run(drawing, 500)));
    }

    @Test
    public void panelsKeepOpacityColoursAndBrushesInRange() {
        DrawingActivity drawing = paint();
        View canvas = drawing.findViewById(R.id.canvas);
        Brush brush = BrushStore.getInstance().getBrush("simple");
        // Dragging the left panel far down clears the opacity; dragging far up stops at 0xFE, not
        // 0xFF.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 0);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 4000);
        assertEquals(0, brush.getColor() >>> 24);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, -4000);
        assertEquals(0xFE000000, brush.getColor());

        // below the last colour nothing is picked; the last one is
        tap(canvas, 980, 1380);
        assertEquals(0xFE000000, brush.getColor());
        tap(canvas, 980, 1260);
        assertEquals(0xFE5F3813, brush.getColor());
        // all the colours fit on this screen: dragging the panel leaves them in place
        touch(canvas, MotionEvent.ACTION_DOWN, 980, 1000);
        touch(canvas, MotionEvent.ACTION_MOVE, 980, 700);
        touch(canvas, MotionEvent.ACTION_UP, 980, 700);
        tap(canvas, 980, 420);
        assertEquals(0xFEB70601, brush.getColor());

        // below the last brush nothing is picked
        tap(canvas, 980, 60);
        // With the brush list open, 540 lies past the last brush.
        tap(canvas, 980, 540);
        assertSame(brush, ReflectionHelpers.getField(canvas, "brush"));
    }

    @Test
    @Config(qualifiers = "w280dp-h420dp-xhdpi")
    public void theLastColourScrollsIntoViewOnAShortScreen() {
        View canvas = paint().findViewById(R.id.canvas);
        // the panel, its toggle and ten colours, is 1320 px tall and the screen 840: drag it up as far as it goes
        touch(canvas, MotionEvent.ACTION_DOWN, 500, 800);
        touch(canvas, MotionEvent.ACTION_MOVE, 500, -2000);
        touch(canvas, MotionEvent.ACTION_UP, 500, -2000);
        // Dragged fully up, the panel ends at the screen's bottom, so y 830 falls inside the last
        // colour.
        tap(canvas, 500, 830);
        assertEquals(0xFE5F3813, BrushStore.getInstance().getBrush("simple").getColor());
    }
}
