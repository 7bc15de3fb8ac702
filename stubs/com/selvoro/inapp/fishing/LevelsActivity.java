package com.selvoro.inapp.fishing;

import android.app.Activity;

/** Stand-in for the in-app game: an empty screen. */
public class LevelsActivity extends Activity {
}
