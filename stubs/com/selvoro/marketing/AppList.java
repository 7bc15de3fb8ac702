package com.selvoro.marketing;

import android.app.Activity;

/** Stand-in for the ad service: it is an empty screen. */
public class AppList extends Activity {
}
