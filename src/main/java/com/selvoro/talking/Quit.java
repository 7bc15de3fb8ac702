/*
 * Background task for the quit dialog: doInBackground posts the given text as UTF-8 and reads one
 * line of the reply, turning any failure into null; onPostExecute, back on the main thread, opens
 * a non-null reply as a view intent and then finishes the activity when asked.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

/**
 * Posts params[1] to the URL params[0] and opens the link on the first line of the answer.
 */
public class Quit extends AsyncTask<String, Void, String> {
	private Activity activity;
	private boolean finish;

	public Quit(Activity activity, boolean finish) {
		this.activity = activity;
		this.finish = finish;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			URLConnection connection = new URL(params[0]).openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write(params[1].getBytes("UTF-8"));
			// An empty reply makes nextLine throw, which the catch also turns into null.
			return new Scanner(connection.getInputStream(), "UTF-8").nextLine();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String link) {
		if (link != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
		if (finish) {
			activity.finish();
		}
	}
}
