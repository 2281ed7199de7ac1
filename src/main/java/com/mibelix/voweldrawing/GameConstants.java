package com.mibelix.voweldrawing;

public class GameConstants {
    //Set to true to display the FPS counter
    public static final boolean FPS_COUNTER = false;

    //Number of stars
    public static final int STAR_COUNT = 20;

    //Number of clouds
    public static final int CLOUD_COUNT = 7;

    //Google AdMob ad unit and app IDs
    public static final String APP_ADS_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Banner placed in MenuActivity's adFrame when hasNoAds is not set.
     */
    public static final String AD_UNIT_BANNER = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Interstitial that ArcadeActivity shows every third game over.
     */
    public static final String AD_UNIT_FULLSCREEN = "YOUR_FULLSCREEN_AD_UNIT_ID";
}
