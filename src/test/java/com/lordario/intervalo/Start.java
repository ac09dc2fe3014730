/*
 * Looks up the launcher activity by name and builds it through Robolectric with the launch intent.
 * It then walks the decor view tree depth first and prints each visible TextView's text, indented
 * by two spaces.
 */
package com.lordario.intervalo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, as the launcher would: the package's launch
 * intent names the activity, which is created, started and shown. The screen's texts are printed.
 * Run by the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The test asserts nothing, so it fails only if finding or building the activity throws.
	 */
	@Test
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lordario.intervalo");
		// Loading the class by its component name launches whatever the manifest names, not only
		// MainActivity. The cast is unchecked because the name could be any class.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launched =
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launched, intent).setup().get();
		System.out.println("Started " + launched.getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// TextView subclasses such as Button are printed and not searched further. isShown skips a
		// view hidden on its own or through an ancestor.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
