/*
 * Opens the shop from the menu and checks buying and choosing balls with coins, the short form of
 * the coin counter, and the switch to the brush grid. It also checks the moving background and the
 * no-ads item bought through billing. Balls are picked by clicking the grid at their enum ordinal.
 * Purchases are checked again after DataSave.load to show that they were saved.
 */
package com.mibelix.voweldrawing;

import static com.mibelix.voweldrawing.Screen.FINGER;
import static com.mibelix.voweldrawing.Screen.next;
import static com.mibelix.voweldrawing.Screen.play;
import static com.mibelix.voweldrawing.Screen.run;
import static com.mibelix.voweldrawing.Screen.startMenu;
import static com.mibelix.voweldrawing.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.mibelix.voweldrawing.GameAssets.BallType;
import com.mibelix.voweldrawing.brush.BrushStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static ShopActivity shop(MenuActivity menu) {
        // The shop button sits at the top right of the menu canvas.
        tap(menu.findViewById(R.id.canvas), 995, 85);
        return next(menu, ShopActivity.class).get();
    }

    private static String coins(ShopActivity shop) {
        return ((TextView) shop.findViewById(R.id.coins)).getText().toString();
    }

    @Test
    public void buysAnAffordableBallThatTheArcadeThenPlays() {
        MenuActivity menu = startMenu();
        // The points are set before the shop opens, so it shows 600; buying ARMY then leaves 100,
        // a price of 500.
        DataSave.getData().points = 600;
        ShopActivity shop = shop(menu);
        GridView grid = shop.findViewById(R.id.grid);
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("600", coins(shop));
        grid.performItemClick(null, BallType.ARMY.ordinal(), 0);
        assertEquals("100", coins(shop));
        // 50 ms of frames let the grid lay out its item views, which getChildAt reads.
        run(shop, 50);
        TextView state = grid.getChildAt(BallType.ARMY.ordinal()).findViewById(R.id.state);
        assertEquals(0xFF5C962D, state.getCurrentTextColor());
        // Reloading shows that the purchase, its cost and the choice of ball were all saved.
        DataSave.load();
        assertEquals(100, DataSave.getData().points);
        assertTrue(DataSave.getData().balls.contains(BallType.ARMY));
        assertEquals(BallType.ARMY, DataSave.getData().currentBall);

        // The bought ball is then drawn in the arcade, and the pixel is checked after the tutorial
        // tap.
        ArcadeActivity arcade = play(menu, FINGER, ArcadeActivity.class).get();
        tap(arcade.findViewById(R.id.canvas), 540, 960);
        assertEquals(0xFF5D8945, run(arcade, 50).getPixel(540, 1620));
    }

    @Test
    public void tooDearAndOwnedBallsAndTheCoinsCounter() {
        MenuActivity menu = startMenu();
        // 12345 coins are shown as 12k; CAT is owned already, so clicking it only makes it the
        // current ball and charges nothing.
        DataSave.getData().points = 12345;
        DataSave.getData().balls.add(BallType.CAT);
        ShopActivity shop = shop(menu);
        GridView grid = shop.findViewById(R.id.grid);
        assertEquals("12k", coins(shop));
        grid.performItemClick(null, BallType.CAT.ordinal(), 0);
        assertEquals(BallType.CAT, DataSave.getData().currentBall);
        assertEquals(12345, DataSave.getData().points);

        // Lowering the points after the shop opens makes AUNT too dear: a toast appears, and the
        // owned balls, the current ball and the coins stay unchanged.
        DataSave.getData().points = 100;
        grid.performItemClick(null, BallType.AUNT.ordinal(), 0);
        assertEquals(shop.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertFalse(DataSave.getData().balls.contains(BallType.AUNT));
        assertEquals(BallType.CAT, DataSave.getData().currentBall);
        assertEquals(100, DataSave.getData().points);
        run(shop, 50);
        // ARMY, which cost 500 in the test above, gets the grey price colour now that 100 coins
        // cannot pay for it.
        TextView price = grid.getChildAt(BallType.ARMY.ordinal()).findViewById(R.id.price);
        assertEquals(0xFF7C7C7C, price.getCurrentTextColor());
    }

    @Test
    public void brushesButtonSwapsTheGridOverTheMovingBackground() {
        ShopActivity shop = shop(startMenu());
        GridView grid = shop.findViewById(R.id.grid);
        View button = shop.findViewById(R.id.brushes_button);
        // The button switches the grid to one item per brush, each showing that brush's own icon
        // bitmap; a second click brings back the 20 shop items.
        button.performClick();
        run(shop, 50);
        assertEquals(BrushStore.getInstance().getBrushes().size(), grid.getChildCount());
        ImageView icon = grid.getChildAt(0).findViewById(R.id.ball_img);
        assertSame(BrushStore.getInstance().getBrushes().get(0).getIcon(), ((BitmapDrawable) icon.getDrawable()).getBitmap());
        button.performClick();
        assertEquals(20, grid.getAdapter().getCount());

        // Two snapshots of the background taken 500 ms apart must differ, which shows it moves
        // while the shop runs.
        View background = shop.findViewById(R.id.bg);
        Bitmap before = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(before));
        run(shop, 500);
        Bitmap now = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(now));
        assertFalse(before.sameAs(now));
    }

    @Test
    public void noAdsIsBoughtOnlyOncePaidFor() {
        MenuActivity menu = startMenu();
        ShopActivity shop = shop(menu);
        GridView grid = shop.findViewById(R.id.grid);
        // Position 19 is the last of the 20 items, and without a recorded purchase clicking it
        // changes nothing.
        grid.performItemClick(null, 19, 0);
        assertFalse(DataSave.getData().hasNoAds);
        assertEquals(20, grid.getAdapter().getCount());

        // Once billing holds the purchase, the click sets no-ads, saves it and removes the item,
        // leaving 19; a new menu then shows no banner.
        BillingClient.recordPurchase(ShopActivity.SKU_NOADS);
        grid.performItemClick(null, 19, 0);
        assertEquals(shop.getString(R.string.no_ads_bought), ShadowToast.getTextOfLatestToast());
        run(shop, 50);
        assertEquals(19, grid.getCount());
        DataSave.load();
        assertTrue(DataSave.getData().hasNoAds);
        menu = startMenu();
        assertEquals(0, ((FrameLayout) menu.findViewById(R.id.adFrame)).getChildCount());

        // bought before, on a phone that lost its save file
        DataSave.getData().hasNoAds = false;
        // With the saved flag cleared but the purchase still recorded, the click reports the item
        // as owned and sets the flag again.
        shop = shop(menu);
        ((GridView) shop.findViewById(R.id.grid)).performItemClick(null, 19, 0);
        assertEquals(shop.getString(R.string.no_ads_owned), ShadowToast.getTextOfLatestToast());
        assertTrue(DataSave.getData().hasNoAds);
    }
}
