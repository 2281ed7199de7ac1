/*
 * Drives the arcade through the same screens a player would, using Screen to open it from the
 * menu, run frames and send touches. It then checks lanes, points, pick-ups, obstacles, pausing,
 * saving, ads and voice control. Two ways of stepping the game are mixed. The run helper advances
 * the main looper, so every added element moves and the window is drawn. Calling doUpdate on one
 * element steps only that element against the current player. Private state is read and driven by
 * reflection, through the canvas's points field and its addGameElement method.
 */
package com.mibelix.voweldrawing;

import static com.mibelix.voweldrawing.Screen.FINGER;
import static com.mibelix.voweldrawing.Screen.VOICE;
import static com.mibelix.voweldrawing.Screen.run;
import static com.mibelix.voweldrawing.Screen.startMenu;
import static com.mibelix.voweldrawing.Screen.swipe;
import static com.mibelix.voweldrawing.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.mibelix.voweldrawing.element.Aunt;
import com.mibelix.voweldrawing.element.Boost;
import com.mibelix.voweldrawing.element.Coin;
import com.mibelix.voweldrawing.element.GameElement;
import com.mibelix.voweldrawing.element.LaserStone;
import com.mibelix.voweldrawing.element.Player;
import com.mibelix.voweldrawing.element.Stone;
import com.mibelix.voweldrawing.element.Wall;
import com.mibelix.voweldrawing.utils.SimplexNoise;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import edu.cmu.pocketsphinx.SpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {

    /**
     * Fixes the expected activity class, so Screen.next fails unless the menu button really
     * started the arcade.
     */
    private static ActivityController<ArcadeActivity> play(MenuActivity menu, int button) {
        return Screen.play(menu, button, ArcadeActivity.class);
    }

    /**
     * A finger arcade with its tutorial tapped away.
     */
    private static ArcadeCanvas fingerArcade() {
        // The tap hits the middle of the screen that the other coordinates in these tests assume;
        // the first test shows that it dismisses the tutorial and unpauses the game.
        ArcadeCanvas canvas = play(startMenu(), FINGER).get().findViewById(R.id.canvas);
        tap(canvas, 540, 960);
        return canvas;
    }

    private static int points(ArcadeCanvas canvas) {
        // ReflectionHelpers returns the field generically; the int return type unboxes it.
        return ReflectionHelpers.getField(canvas, "points");
    }

    private static void add(ArcadeCanvas canvas, GameElement element) {
        // Registers the element with the canvas so that frames driven by run move, draw and
        // collide it, unlike a bare doUpdate call on the element.
        ReflectionHelpers.callInstanceMethod(canvas, "addGameElement", ClassParameter.from(GameElement.class, element));
    }

    @Test
    public void fingerArcadeFromTheMenu() {
        ArcadeActivity arcade = play(startMenu(), FINGER).get();
        ArcadeCanvas canvas = arcade.findViewById(R.id.canvas);
        // the first run starts paused in the tutorial; a tap puts it away for good
        assertTrue(canvas.isPaused());
        tap(canvas, 540, 960);
        assertFalse(canvas.isPaused());
        assertTrue(DataSave.getData().customProperties.containsKey(ArcadeCanvas.KEY_TUTORIAL_1));

        // One swipe from x 300 to x 600 moves right and ends in lane 3.
        swipe(canvas, 300, 1500, 600, 1500);
        assertEquals(3, canvas.getLane());
        run(arcade, 500);
        Player player = canvas.getPlayer();
        // The coin is placed 10 units above the ball in the ball's lane, so it is reached within a
        // few frames; the second coin, in lane 0 at y 1000, stays put on screen for the pixel
        // check.
        Coin coin = new Coin(canvas, 3);
        coin.setY(player.getY() - 10);
        add(canvas, coin);
        Coin far = new Coin(canvas, 0);
        far.setY(1000);
        add(canvas, far);
        // With 16 ms, run draws exactly one frame and then moves the clock once, which already
        // reaches the end time, so the returned pixels show the state before that step.
        Bitmap screen = run(arcade, 16);
        // Expected colours at the far coin in lane 0, at the ball 75 units above the player's y in
        // lane 3, and at the background near the top right.
        assertEquals(0xFFFFD700, screen.getPixel(148, 1000));
        assertEquals(0xFF2060E0, screen.getPixel(736, (int) player.getY() - 75));
        assertEquals(0xFF202040, screen.getPixel(1000, 120));
        run(arcade, 50);
        assertTrue(coin.isDead());
        assertTrue(points(canvas) >= 1);

        // a wall outside the ball's lane slows it down and the aunt catches it
        Wall wall = new Wall(canvas, 0);
        wall.setY(player.getY() - 10);
        add(canvas, wall);
        // 2000 ms of frames give the aunt time to reach the ball slowed by the wall.
        run(arcade, 2000);
        assertTrue(player.isDead());
        int points = points(canvas);
        // A tap at this height on the game-over screen leaves the arcade, and the 1000 ms run lets
        // the activity finish.
        tap(canvas, 540, 1100);
        run(arcade, 1000);
        assertTrue(arcade.isFinishing());
        // Reloading from storage makes the checks cover what was saved, not just the live object;
        // starting from an empty save, the run's points must equal both the coin total and the
        // best score.
        DataSave.load();
        assertEquals(points, DataSave.getData().points);
        assertEquals(points, DataSave.getData().bestScore);
        assertTrue(DataSave.getData().customProperties.containsKey(ArcadeCanvas.KEY_TUTORIAL_1));
    }

    @Test
    public void spawnedLanesAreLanes() {
        for (int laneCount : new int[]{3, 5}) {
            // position / 3 is integer division, so each noise sample is reused for three positions
            // in a row.
            for (int position = 0; position < 30000; position++) {
                // Replays the lane formula: noise in [-1, 1], times half the lane count, plus the
                // same half, then truncated; for 5 lanes, noise 0.3 gives 0.75 + 2.5 = 3.25, lane
                // 3, and noise -0.9 gives 0.25, lane 0.
                int lane = (int) ((SimplexNoise.noise(position / 3, 0) * (laneCount / 2.0) + (laneCount / 2.0)));
                assertTrue(lane >= 0 && lane < laneCount);
            }
        }
        // The same point gives the same value, since SimplexNoise shuffles its permutation table
        // with a fixed seed.
        assertEquals(SimplexNoise.noise(12.5, 3), SimplexNoise.noise(12.5, 3), 0);
        // Points 0.01 apart differ by less than 0.05, which checks that the noise is smooth.
        assertTrue(Math.abs(SimplexNoise.noise(12.5, 3) - SimplexNoise.noise(12.51, 3)) < 0.05);
    }

    @Test
    public void coinsCountAndABoostPullsThemInAndShieldsTheBall() {
        // Each element here is stepped alone with doUpdate and no frames are run, so the point
        // counts are exact: the coin in the ball's lane gives 1.
        ArcadeCanvas canvas = fingerArcade();
        Player player = canvas.getPlayer();
        Coin coin = new Coin(canvas, canvas.getLane());
        coin.setY(player.getY() - 10);
        coin.doUpdate();
        assertTrue(coin.isDead());
        assertEquals(1, points(canvas));

        // A boost in the ball's lane sets the boosted state, and while boosted a coin in lane 0 is
        // pulled to the ball within 50 updates, making 2 points.
        Boost boost = new Boost(canvas, canvas.getLane());
        boost.setY(player.getY() - 10);
        boost.doUpdate();
        assertTrue(canvas.isBoosted());
        Coin far = new Coin(canvas, 0);
        for (int i = 0; i < 50 && !far.isDead(); i++) {
            far.doUpdate();
        }
        assertTrue(far.isDead());
        assertEquals(2, points(canvas));

        // While boosted, a stone in the ball's lane adds no slowdown, and kill leaves the ball
        // alive.
        Stone stone = new Stone(canvas, canvas.getLane());
        stone.setY(player.getY() - 10);
        stone.doUpdate();
        assertEquals(0, canvas.getSlowdown(), 0);
        player.kill();
        assertFalse(player.isDead());
    }

    @Test
    public void lasersKillInTheirLaneAndStonesAndWallsSlowTheBall() {
        ArcadeCanvas canvas = fingerArcade();
        Player player = canvas.getPlayer();
        int lane = canvas.getLane();
        // A laser one lane over runs 200 updates without harming the ball; the same number of
        // updates in the ball's lane kills it.
        LaserStone other = new LaserStone(canvas, lane + 1);
        LaserStone laser = new LaserStone(canvas, lane);
        for (int i = 0; i < 200; i++) {
            other.doUpdate();
        }
        assertFalse(player.isDead());
        for (int i = 0; i < 200; i++) {
            laser.doUpdate();
        }
        assertTrue(player.isDead());
        // the laser at full strength is drawn opaque
        laser.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        assertEquals(255, ((Paint) ReflectionHelpers.getField(laser, "paint")).getAlpha());

        // Slowdown adds up in units of the current speed: with speed s the stone leaves 0.75s, the
        // wall in the ball's lane adds nothing, and the wall in the next lane brings it to 0.75s +
        // 1.3s = 2.05s.
        float speed = canvas.getSpeed();
        Stone stone = new Stone(canvas, lane);
        stone.setY(player.getY() - 10);
        stone.doUpdate();
        assertTrue(stone.isDead());
        assertEquals(0.75f * speed, canvas.getSlowdown(), 0.001);
        // a wall leaves a gap in its own lane only
        Wall gap = new Wall(canvas, lane);
        gap.setY(player.getY() - 10);
        gap.doUpdate();
        assertEquals(0.75f * speed, canvas.getSlowdown(), 0.001);
        Wall wall = new Wall(canvas, lane + 1);
        wall.setY(player.getY() - 10);
        // once a wall, however long the ball stays in its row
        wall.doUpdate();
        wall.doUpdate();
        assertEquals(0.75f * speed + 1.3f * speed, canvas.getSlowdown(), 0.001);
    }

    @Test
    public void theAuntCatchesOnlyASlowedBall() {
        ArcadeCanvas canvas = fingerArcade();
        Player player = canvas.getPlayer();
        // On its own the aunt does not catch an unslowed ball in 300 updates; after a stone in the
        // ball's lane adds slowdown, it catches the ball within 300 more.
        Aunt aunt = new Aunt(canvas);
        for (int i = 0; i < 300; i++) {
            aunt.doUpdate();
        }
        assertFalse(player.isDead());
        Stone stone = new Stone(canvas, canvas.getLane());
        stone.setY(player.getY() - 10);
        stone.doUpdate();
        for (int i = 0; i < 300 && !player.isDead(); i++) {
            aunt.doUpdate();
        }
        assertTrue(player.isDead());
    }

    @Test
    public void swipesStayWithinTheLanesAndASwipeDownPauses() {
        ArcadeCanvas canvas = fingerArcade();
        // The canvas's context is the arcade activity itself, which run needs in order to draw its
        // window.
        ArcadeActivity arcade = (ArcadeActivity) canvas.getContext();
        // Three swipes left reach lane 0 and stay there; six swipes right reach lane 4, the last
        // of five, and stay there.
        for (int i = 0; i < 3; i++) {
            swipe(canvas, 600, 1500, 300, 1500);
        }
        assertEquals(0, canvas.getLane());
        for (int i = 0; i < 6; i++) {
            swipe(canvas, 300, 1500, 600, 1500);
        }
        assertEquals(4, canvas.getLane());

        // A swipe straight down pauses the game; while paused, a side swipe leaves the lane as it
        // is and an added coin keeps its y for 300 ms.
        swipe(canvas, 540, 800, 540, 1000);
        assertTrue(canvas.isPaused());
        swipe(canvas, 600, 1500, 300, 1500);
        assertEquals(4, canvas.getLane());
        Coin coin = new Coin(canvas, 0);
        coin.setY(500);
        add(canvas, coin);
        run(arcade, 300);
        assertEquals(500, coin.getY(), 0);
        // The second swipe down resumes the game, and the coin then moves down the screen.
        swipe(canvas, 540, 800, 540, 1000);
        run(arcade, 100);
        assertTrue(coin.getY() > 500);
    }

    @Test
    public void backPausesThenLeavesWithThePoints() {
        ArcadeCanvas canvas = fingerArcade();
        ArcadeActivity arcade = (ArcadeActivity) canvas.getContext();
        // addPoint gives this run one point; the saved coin total is read before leaving so that
        // the expected sum is exact.
        canvas.addPoint();
        long coins = DataSave.getData().points;
        // The first back only pauses the game; the second leaves it and adds the run's point to
        // the saved coins.
        arcade.onBackPressed();
        assertTrue(canvas.isPaused());
        assertFalse(arcade.isFinishing());
        arcade.onBackPressed();
        assertTrue(arcade.isFinishing());
        assertEquals(coins + 1, DataSave.getData().points);
    }

    @Test
    public void interstitialShowsOnEveryThirdGameOverWithoutNoAds() {
        // The game-over counter is static, so it is reset to make this count start from zero.
        ReflectionHelpers.setStaticField(ArcadeActivity.class, "counter", 0);
        MenuActivity menu = startMenu();
        // Games 1 to 3 run without no-ads and games 4 to 6 with it; the ad is expected unloaded
        // only after game 3, the third game over without no-ads, and still loaded after game 6
        // although that is also a third.
        for (int game = 1; game <= 6; game++) {
            DataSave.getData().hasNoAds = game > 3;
            ArcadeActivity arcade = play(menu, FINGER).get();
            ((ArcadeCanvas) arcade.findViewById(R.id.canvas)).getPlayer().kill();
            // 50 ms of frames let the game-over handling run after the kill.
            run(arcade, 50);
            InterstitialAd ad = ReflectionHelpers.getField(arcade, "mInterstitialAd");
            assertEquals(game != 3, ad.isLoaded());
        }
    }

    @Test
    public void voiceArcadeMovesTheBallByTheVowelsSpoken() {
        ActivityController<ArcadeActivity> controller = play(startMenu(), VOICE);
        ArcadeActivity arcade = controller.get();
        ArcadeCanvas canvas = arcade.findViewById(R.id.canvas);
        // The voice arcade starts in lane 1 of three and is paused in its tutorial, so a word
        // spoken now is ignored.
        assertEquals(1, canvas.getLane());
        // not while paused
        SpeechRecognizer.speak(100, "i");
        run(arcade, 500);
        assertEquals(1, canvas.getLane());
        tap(canvas, 540, 960);

        // After 1000 ms of frames for each word: "i" moves left and stays at lane 0, "o" moves
        // right and stays at lane 2, and "hello" and "a" leave the lane alone; the word doubles as
        // the failure message.
        String[] words = {"i", "i", "o", "o", "o", "hello", "a"};
        int[] lanes = {0, 0, 1, 2, 2, 2, 2};
        for (int i = 0; i < words.length; i++) {
            SpeechRecognizer.speak(100, words[i]);
            run(arcade, 1000);
            assertEquals(words[i], lanes[i], canvas.getLane());
        }
        // a coin counts two points
        int points = points(canvas);
        Coin coin = new Coin(canvas, canvas.getLane());
        coin.setY(canvas.getPlayer().getY() - 10);
        coin.doUpdate();
        assertEquals(points + 2, points(canvas));

        // leaving the arcade stops the recogniser
        controller.pause().stop().destroy();
        // Idling the looper delivers the spoken word without drawing anything, and the lane stays
        // at 2.
        SpeechRecognizer.speak(100, "i");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, canvas.getLane());
    }
}
