/*
 * Checks that the saved game data comes back unchanged after a save and a fresh start of the menu:
 * points, best score, owned balls in order, the current ball, the no-ads flag and typed custom
 * properties.
 */
package com.mibelix.voweldrawing;

import static com.mibelix.voweldrawing.Screen.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibelix.voweldrawing.GameAssets.BallType;
import com.mibelix.voweldrawing.view.ArcadeCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataSaveTest {

    @Test
    public void gameDatKeepsTheGameFromOneStartToTheNext() {
        // Starting the menu loads the data, which on a first start holds the defaults checked
        // below.
        startMenu();
        DataSave.GameData data = DataSave.getData();
        // the first start: no coins, the blue ball owned and played
        assertEquals(0, data.points);
        assertEquals(Arrays.asList(BallType.BLUE), data.balls);
        assertEquals(BallType.BLUE, data.currentBall);
        assertFalse(data.hasNoAds);

        data.points = 1234;
        data.bestScore = 99;
        data.balls.add(BallType.VIKING);
        data.currentBall = BallType.VIKING;
        data.hasNoAds = true;
        data.customProperties.put(ArcadeCanvas.KEY_TUTORIAL_1, DataSave.BooleanWrapper.valueOf(true));
        data.customProperties.put("name", DataSave.StringWrapper.valueOf("Ann"));
        // Only this save call writes the changes, and the second menu start must read them back.
        DataSave.save();

        startMenu();
        data = DataSave.getData();
        assertEquals(1234, data.points);
        assertEquals(99, data.bestScore);
        assertEquals(Arrays.asList(BallType.BLUE, BallType.VIKING), data.balls);
        assertEquals(BallType.VIKING, data.currentBall);
        assertTrue(data.hasNoAds);
        // Each custom property comes back as its own wrapper type, so these casts hold.
        assertTrue(((DataSave.BooleanWrapper) data.customProperties.get(ArcadeCanvas.KEY_TUTORIAL_1)).value);
        assertEquals("Ann", ((DataSave.StringWrapper) data.customProperties.get("name")).value);
    }
}
