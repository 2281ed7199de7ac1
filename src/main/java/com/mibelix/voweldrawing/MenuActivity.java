/*
 * Entry screen that prepares shared state and then shows the menu: the ads SDK, saved data,
 * bitmaps and brushes in that order, then the layout. It adds a banner ad unless the player owns
 * no-ads. It requests the recording and storage permissions and closes the app if any is refused.
 * The back key goes to the canvas view first.
 */
package com.mibelix.voweldrawing;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mibelix.voweldrawing.brush.BrushStore;
import com.mibelix.voweldrawing.view.CustomBaseView;

import java.io.IOException;

public class MenuActivity extends Activity {

    public static final int REQUEST_ID = 67;
    private static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, GameConstants.APP_ADS_ID);
        // Saved data must be loaded here, before the hasNoAds check below and before other screens
        // read DataSave.
        DataSave.init(this);
        GameAssets.init(this);
        try {
            // A brush loading failure is only logged, and the menu still opens.
            BrushStore.init(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_menu);
        if (!DataSave.getData().hasNoAds) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(GameConstants.AD_UNIT_BANNER);
            ((FrameLayout) findViewById(R.id.adFrame)).addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The frame is shown only once a banner has actually loaded.
                    findViewById(R.id.adFrame).setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequest);
        }
        askForPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DataSave.getData().hasNoAds) {
            findViewById(R.id.adFrame).setVisibility(View.VISIBLE);
        }
    }

    private void askForPermissions() {
        // One request covers the whole array as soon as any permission is missing; the break stops
        // further checks, so at most one request is made per call.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_ID);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_ID) {
            // Any refused permission, even one of several, shows a message and ends the process.
            // An empty result array, which Android delivers when the request is interrupted,
            // passes without exiting.
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    // denied
                    Toast.makeText(this, R.string.no_permission_info, Toast.LENGTH_LONG).show();
                    System.exit(0);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The canvas gets the back key first; the activity handles it normally only when the
        // canvas returns false.
        if (!((CustomBaseView) findViewById(R.id.canvas)).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
