/*
 * Checks under Robolectric that the launcher intent for the package names MainActivity. It then
 * opens that screen and expects the defaults of ten seconds of workout, ten seconds of rest and
 * ten rounds. Last, it checks that TimerActivity builds its layout from the three int extras
 * MainActivity passes it.
 */
package com.lordario.intervalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensMainScreenWithDefaultsAndTimerOpens() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lordario.intervalo");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the texts below are read after
		// onCreate has filled them in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals("Workout: 00:10", ((TextView) main.findViewById(R.id.workoutText)).getText().toString());
		assertEquals("Rest: 00:10", ((TextView) main.findViewById(R.id.restText)).getText().toString());
		assertEquals("Rounds: 10", ((TextView) main.findViewById(R.id.roundsText)).getText().toString());
		// The dial's text follows the selected setting, which is workout at launch, so it repeats
		// the workout time.
		assertEquals("00:10", ((TextView) main.findViewById(R.id.spinnerText)).getText().toString());

		Intent timer = new Intent(main, TimerActivity.class).putExtra("WORKOUTTIME", 10)
				.putExtra("RESTTIME", 10).putExtra("ROUNDS", 10);
		// This only proves that the timer screen inflated its layout. It does not run the
		// countdown.
		assertNotNull(Robolectric.buildActivity(TimerActivity.class, timer).setup().get()
				.findViewById(R.id.chronometer));
	}
}
