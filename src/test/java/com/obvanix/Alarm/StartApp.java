/*
 * Runs the app once for a person to look at, rather than to assert anything. It starts a local
 * RingServer on a free port, points AppBuildConfig.SERVER_IP at it, and launches whatever activity
 * the package's launcher intent names. It then prints each visible non-empty text in the window's
 * view tree. When the graphics mode property is NATIVE, it also draws the decor view into a PNG
 * under target.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanix.ringserver.RingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the ring server stand-in on 127.0.0.1, then the app from its
 * launcher intent as a phone starts it; prints what the main screen holds and, where Robolectric's
 * native graphics run, draws it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the server take any free port, and getBaseUrl then carries the chosen one.
		RingServer server = new RingServer(0);
		server.start();
		// Set before the activity is built, so any request made during its setup goes to this
		// server.
		AppBuildConfig.SERVER_IP = server.getBaseUrl();
		System.out.println("ring server stand-in: " + server.getBaseUrl());

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		System.out.println("launcher intent: " + launch.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Idling the main looper runs work the activity posted during setup, so the printed tree
		// includes it.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// peek leaves the intent queued. A screen opened over the main one is only reported, not
		// started.
		Intent next = shadowOf(activity).peekNextStartedActivity();
		if (next != null) {
			System.out.println("opened over it: " + next.getComponent().getShortClassName());
		}
		System.out.println("main screen:");
		print(activity.getWindow().getDecorView(), "  ");

		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			View root = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size. At w360dp-h640dp-xhdpi (2 px per
			// dp), a full-window view is about 720 by 1280 pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/main-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: " + png.getAbsolutePath());
		} else {
			System.out.println("screenshot skipped: Robolectric's native graphics run on x86_64 only");
		}
		server.stop();
	}

	private static void print(View view, String indent) {
		// A hidden or gone view prints nothing, and neither do its children, matching what the
		// screen shows.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Line breaks are flattened so each text stays on one line. Every text shares one
			// indent, so the output is a flat list, not a tree.
			System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
