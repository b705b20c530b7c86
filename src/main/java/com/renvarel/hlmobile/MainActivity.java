/*
 * Publishes the activity through AndroidUtils as the context and activity that the bridges use,
 * and passes each activity result on to SocialManager.
 */
package com.renvarel.hlmobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The game's activity: the bridges reach Android through it.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set again on each creation, so a recreated activity replaces the old
        // one in both of them.
        AndroidUtils.appContext = this;
        AndroidUtils.appActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialManager.onActivityResult(requestCode, resultCode, data);
    }
}
