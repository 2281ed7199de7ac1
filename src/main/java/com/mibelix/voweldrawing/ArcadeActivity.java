/*
 * Hosts the arcade game view, keeps the screen awake while it is shown, and preloads a fullscreen
 * interstitial ad when created. The canvas's game-over callback decides whether to show that ad.
 * The back key goes to the canvas first, and the activity closes only when the canvas does not
 * consume it.
 */
package com.mibelix.voweldrawing;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mibelix.voweldrawing.view.ArcadeCanvas;
import com.mibelix.voweldrawing.view.CustomBaseView;

public class ArcadeActivity extends Activity {

    private InterstitialAd mInterstitialAd;
    /**
     * Static, so the game-over count carries over to later instances of this activity; it is reset
     * only when an ad is actually shown.
     */
    private static int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arcade);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(GameConstants.AD_UNIT_FULLSCREEN);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        ArcadeCanvas canvas = findViewById(R.id.canvas);
        canvas.setOnGameOver(new Runnable() {
            @Override
            public void run() {
                if (DataSave.getData().hasNoAds) return;
                counter++;
                // Shows an ad at most every third game over: counts 1 and 2 are skipped, and at
                // count 3 the ad is shown and the count resets. If the ad has not loaded yet, the
                // count keeps rising and the next game over with a loaded ad shows it.
                if (mInterstitialAd.isLoaded() && counter >= 3) {
                    counter = 0;
                    mInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!((CustomBaseView) findViewById(R.id.canvas)).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
