package com.miribex.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miribex.stylephotocollage.activity.Home2Activity;

/** The launcher: opens the home screen and closes. The app-open ad is never shown over it. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Home2Activity.class));
        finish();
    }
}
