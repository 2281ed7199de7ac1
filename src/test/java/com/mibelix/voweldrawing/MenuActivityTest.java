/*
 * Checks the menu screen. It starts from the launcher and asks for permissions, and draws a set of
 * expected pixels. The banner ad depends on the no-ads flag. Three game buttons and the shop
 * button each open their screen, and back closes the play menu before the app.
 */
package com.mibelix.voweldrawing;

import static com.mibelix.voweldrawing.Screen.FINGER;
import static com.mibelix.voweldrawing.Screen.PAINT;
import static com.mibelix.voweldrawing.Screen.VOICE;
import static com.mibelix.voweldrawing.Screen.next;
import static com.mibelix.voweldrawing.Screen.play;
import static com.mibelix.voweldrawing.Screen.run;
import static com.mibelix.voweldrawing.Screen.startMenu;
import static com.mibelix.voweldrawing.Screen.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * The start command of the README: the launcher starts the menu, whose screen goes to target/menu.png.
     */
    @Test
    public void startsFromTheLauncherAndAsksForPermissions() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mibelix.voweldrawing");
        // The menu is built with the intent the launcher would send, and 3000 ms of frames pass
        // before the screen is captured.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
        Bitmap screen = run(menu, 3000);
        // FileOutputStream throws if the target directory is missing, which fails the test.
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(MenuActivity.REQUEST_ID, request.requestCode);
        // Both permissions are asked for in a single request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // the sky's gradient, the logo along the bottom and the shop button at the top right
        int sky = 0;
        // Samples every tenth row of the top 1400, 140 in all, and needs more than 30 of them in
        // the sky colour.
        for (int y = 0; y < 1400; y += 10) {
            if (screen.getPixel(540, y) == 0xFF3A6EA5) sky++;
        }
        assertTrue(sky > 30);
        assertEquals(0xFF303050, screen.getPixel(540, 1900));
        assertEquals(0xFFF09010, screen.getPixel(995, 30));
    }

    @Test
    public void bannerAdShowsOnlyWithoutNoAds() {
        MenuActivity menu = startMenu();
        FrameLayout adFrame = menu.findViewById(R.id.adFrame);
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        assertTrue(adFrame.getChildAt(0) instanceof AdView);

        // The flag is saved, so the new menu reads it when it starts and adds no banner.
        DataSave.getData().hasNoAds = true;
        DataSave.save();
        menu = startMenu();
        adFrame = menu.findViewById(R.id.adFrame);
        assertEquals(0, adFrame.getChildCount());
    }

    @Test
    public void playMenuStartsEachGameAndTheShop() {
        MenuActivity menu = startMenu();
        // Lane count and voice control are static settings of the canvas, read right after each
        // start: 5 lanes by finger, 3 by voice.
        play(menu, FINGER, ArcadeActivity.class);
        assertEquals(5, ArcadeCanvas.LANE_COUNT);
        assertFalse(ArcadeCanvas.VOICE_CONTROL);
        play(menu, VOICE, ArcadeActivity.class);
        assertEquals(3, ArcadeCanvas.LANE_COUNT);
        assertTrue(ArcadeCanvas.VOICE_CONTROL);
        play(menu, PAINT, DrawingActivity.class);

        // The spot at the top right of the menu canvas opens the shop.
        tap(menu.findViewById(R.id.canvas), 995, 85);
        next(menu, ShopActivity.class);
    }

    @Test
    public void backClosesThePlayMenuThenTheApp() {
        MenuActivity menu = startMenu();
        View canvas = menu.findViewById(R.id.canvas);
        // A tap in the middle opens the play menu, and after 1000 ms its colour covers the sampled
        // point.
        tap(canvas, 540, 960);
        // the play menu covers the screen with its dark circle and buttons
        assertEquals(0xFFE08020, run(menu, 1000).getPixel(540, 300));

        // The first back closes only the play menu, so the point changes colour within 600 ms; the
        // second back finishes the activity.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        assertNotEquals(0xFFE08020, run(menu, 600).getPixel(540, 300));

        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
