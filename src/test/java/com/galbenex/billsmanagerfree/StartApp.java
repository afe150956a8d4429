/*
 * Runs Login the way the launcher would, then loads the activity named in the intent Login starts.
 * That screen is built with the same intent, so it sees the same extras. It is made visible so its
 * decor view is laid out, then drawn into an ARGB bitmap and saved as a PNG.
 */
package com.galbenex.billsmanagerfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would (README: not a test, run with -Dtest=StartApp): launches Login,
 * follows the activity it hands on to, prints its class name and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		Intent next = shadowOf(login).getNextStartedActivity();
		// The unchecked cast relies on Login starting an Activity; Class.forName throws if the
		// name can't be loaded.
		Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().visible().get();
		System.out.println("Started: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so this needs the layout that
		// visible() brings.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
