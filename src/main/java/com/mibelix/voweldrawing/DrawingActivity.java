/*
 * Shows the drawing layout and keeps the screen on while this activity is in front.
 */
package com.mibelix.voweldrawing;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class DrawingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
