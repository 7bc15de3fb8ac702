/*
 * Settings screen built from the preferences XML, whose values Voice and Vibration read back from
 * the default shared preferences.
 */
package com.selvoro.talking;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.selvoro.talking.baum.TalkingJamesSquirrel.R;

public class UserPreferencesActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
