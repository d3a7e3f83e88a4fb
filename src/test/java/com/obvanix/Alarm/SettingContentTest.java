/*
 * Checks that the settings-content screen shows its button only when the security app matching the
 * current Build.BRAND is installed, and that a tap launches that app. For each brand and package
 * pair, BRAND is rewritten by reflection and a screen is started with the launcher still absent. A
 * MAIN/LAUNCHER activity is then registered with the shadow package manager, and a fresh screen
 * must show the button and start exactly that component.
 */
package com.obvanix.Alarm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingContentTest {

	@Test
	public void buttonOpensTheMakersSecurityAppOnlyWhereItIsInstalled() {
		// Each pair is a brand value and a package. The launcher class the button must open is the
		// package name plus ".Main".
		String[][] makers = {{"Xiaomi", "com.miui.securitycenter"}, {"Meizu", "com.meizu.safe"},
				{"OPPO", "com.color.safecenter"}};
		for (String[] maker : makers) {
			// BRAND is a static final field, so it is set by reflection before start(), which lets
			// the next screen built see it.
			ReflectionHelpers.setStaticField(Build.class, "BRAND", maker[0]);
			// Other makers' apps may be installed, but not this one's yet.
			assertEquals(View.GONE, start().findViewById(R.id.button).getVisibility());

			ComponentName launcher = new ComponentName(maker[1], maker[1] + ".Main");
			install(launcher);
			// A fresh activity is started so that its setup runs against the package manager that
			// now holds the launcher.
			SettingContent activity = start();
			assertEquals(R.drawable.set_content,
					shadowOf(activity.findViewById(R.id.imageView).getBackground()).getCreatedFromResId());
			View button = activity.findViewById(R.id.button);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			// The click must start exactly the registered component, not just any intent for the
			// package.
			assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
		}
		// A brand with no pair in the table hides the button, even though all three launchers are
		// installed by now.
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "google");
		assertEquals(View.GONE, start().findViewById(R.id.button).getVisibility());
	}

	private static SettingContent start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingContent.class);
		return Robolectric.buildActivity(SettingContent.class, intent).setup().get();
	}

	private static void install(ComponentName launcher) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter lets the component be found by a launcher query for its
		// package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
	}
}
