package com.selvoro.inapp.balloons;

import android.app.Activity;

/** Stand-in for the in-app game: an empty screen. */
public class BalloonsActivity extends Activity {
}
