/*
 * Renders MainActivity, after three seconds of main looper time, into an ARGB bitmap the size of
 * the window's decor view and writes it as target/screen.png; native graphics mode makes the
 * drawing produce real pixels.
 */
package com.selvoro.talking;

import android.graphics.*;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		View view = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
		System.out.println("Saved target/screen.png");
	}
}
