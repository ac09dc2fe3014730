/*
 * Opens TimerActivity with chosen workout, rest and rounds extras and moves Robolectric's paused
 * main looper forward with idleFor. This steps through the four-second intro, the alternating
 * workout and rest phases, and the finish. The tests check the shown time and round, the button
 * drawables and the sounds played through the activity's sp field. They also check that stopping
 * or destroying the screen cancels pending callbacks and releases the pool. The last test calls
 * timeToString directly.
 */
package com.lordario.intervalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

	private static ActivityController<TimerActivity> open(int workout, int rest, int rounds) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class)
				.putExtra("WORKOUTTIME", workout).putExtra("RESTTIME", rest).putExtra("ROUNDS", rounds);
		// Returning the controller, not the activity, lets the leaving test drive pause, stop and
		// destroy later.
		return Robolectric.buildActivity(TimerActivity.class, intent).setup();
	}

	private static TimerActivity start(int workout, int rest, int rounds) {
		return open(workout, rest, rounds).get();
	}

	/** Whether the pool was released, read from the player state that release sets to 0. */
	private static boolean released(SoundPool pool) {
		// SoundPool has no public query for being released, so the private field is read by
		// reflection.
		return (int) ReflectionHelpers.getField(pool, "mState") == 0;
	}

	private static void idle(long millis) {
		// idleFor moves the looper's clock forward and runs every message due within that span, so
		// delayed timer posts fire in order without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(TimerActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int image(TimerActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Whether the sound pool of the last sound played the given sound once it loaded. */
	private static boolean played(TimerActivity activity, int sound) {
		ShadowSoundPool pool = shadowOf(activity.sp);
		// The load is signalled first, so a play started from the load listener is counted.
		pool.notifyResourceLoaded(sound, true);
		return pool.wasResourcePlayed(sound);
	}

	@Test
	public void introTicksForFourSecondsThenStartsTheFirstWorkout() {
		// With 45, 30 and 2 the screen counts 2, then 1 after one second. It shows round 0/2 at
		// three seconds, then 45 with round 1/2 at four seconds.
		TimerActivity activity = start(45, 30, 2);
		assertEquals("2", text(activity, R.id.chronometer));
		assertTrue(played(activity, R.raw.tick_1));
		SoundPool first = activity.sp;
		idle(1000);
		assertEquals("1", text(activity, R.id.chronometer));
		assertTrue(played(activity, R.raw.tick_1));
		// Each tick gets a new pool and the previous one is released, so the first pool is
		// released while the current one is not.
		assertTrue(released(first));
		assertFalse(released(activity.sp));
		idle(2000);
		assertEquals("Round: 0/2", text(activity, R.id.roundsText));
		idle(1000);
		assertEquals("45", text(activity, R.id.chronometer));
		assertEquals("Round: 1/2", text(activity, R.id.roundsText));
	}

	@Test
	public void workoutAndRestAlternateWithTheirButtonsAndSound() {
		TimerActivity activity = start(75, 45, 2);
		// 4.5 seconds clears the four-second intro with half a second to spare, and 75 seconds
		// shows as 01:15.
		idle(4500);
		assertEquals("01:15", text(activity, R.id.chronometer));
		assertEquals(R.drawable.workout_active, image(activity, R.id.workoutButton));
		assertTrue(played(activity, R.raw.round));

		// 76 more seconds pass the 75-second workout. Rest shows 45 as bare seconds, and the round
		// stays at 1 during rest.
		idle(76000);
		assertEquals("45", text(activity, R.id.chronometer));
		assertEquals(R.drawable.rest_active, image(activity, R.id.restButton));
		assertEquals(R.drawable.workout, image(activity, R.id.workoutButton));
		assertTrue(played(activity, R.raw.round));
		assertEquals("Round: 1/2", text(activity, R.id.roundsText));

		// 46 more seconds end the 45-second rest and begin round 2.
		idle(46000);
		assertEquals("01:15", text(activity, R.id.chronometer));
		assertEquals(R.drawable.workout_active, image(activity, R.id.workoutButton));
		assertEquals(R.drawable.rest, image(activity, R.id.restButton));
		assertEquals("Round: 2/2", text(activity, R.id.roundsText));
	}

	@Test
	public void lastWorkoutCompletesWithoutRest() {
		TimerActivity activity = start(2, 1, 2);
		// With 2, 1 and 2, the intro lasts four seconds, then 2 seconds of workout, 1 of rest and
		// 2 of workout end at nine seconds. No rest follows the last round.
		idle(12500);
		assertEquals("Done!", text(activity, R.id.chronometer));
		assertEquals("Back", text(activity, R.id.stopText));
		assertEquals(R.drawable.stop_button_complete, image(activity, R.id.stopButton));
		assertEquals(R.drawable.spinner_complete, image(activity, R.id.spinnerPulse));
		assertEquals(R.drawable.rest, image(activity, R.id.restButton));
		assertTrue(played(activity, R.raw.done));
		assertEquals("Workout complete!", ShadowToast.getTextOfLatestToast());
		// Five more seconds change nothing, so no timer callback is left after the finish.
		idle(5000);
		assertEquals("Done!", text(activity, R.id.chronometer));
		assertEquals("Round: 2/2", text(activity, R.id.roundsText));
	}

	@Test
	public void stopClosesTheScreenAndCancelsTheTimers() {
		TimerActivity activity = start(2, 1, 2);
		// At five seconds round 1's workout is running. 15 more seconds must leave it showing,
		// which proves the pending callbacks were removed.
		idle(5000);
		activity.findViewById(R.id.stopButton).performClick();
		assertTrue(activity.isFinishing());
		idle(15000);
		assertEquals("Round: 1/2", text(activity, R.id.roundsText));
		assertEquals(R.drawable.workout_active, image(activity, R.id.workoutButton));
	}

	@Test
	public void stopDuringTheIntroKeepsTheWorkoutFromStarting() {
		TimerActivity activity = start(2, 1, 2);
		// At one second the intro is still running. After stop, the chronometer stays at 1 and the
		// round never leaves 0/2.
		idle(1000);
		activity.findViewById(R.id.stopButton).performClick();
		assertTrue(activity.isFinishing());
		idle(15000);
		assertEquals("Round: 0/2", text(activity, R.id.roundsText));
		assertEquals("1", text(activity, R.id.chronometer));
	}

	@Test
	public void leavingTheScreenEndsTheTimersAndTheSound() {
		ActivityController<TimerActivity> screen = open(2, 1, 2);
		TimerActivity activity = screen.get();
		idle(1000);
		// Destroying the screen must cancel the callbacks as stop does, and must also release the
		// current pool.
		screen.pause().stop().destroy();
		idle(15000);
		assertEquals("Round: 0/2", text(activity, R.id.roundsText));
		assertEquals("1", text(activity, R.id.chronometer));
		assertTrue(released(activity.sp));
	}

	@Test
	public void timeShowsBareSecondsUnderAMinuteElseMinutesAndSeconds() {
		// Values of 1 only get the screen started. Unlike Controller, this format gives bare
		// seconds under a minute, such as 45 and 0, and zero-padded mm:ss from 60 up.
		TimerActivity activity = start(1, 1, 1);
		assertEquals("45", activity.timeToString(45));
		assertEquals("0", activity.timeToString(0));
		assertEquals("01:15", activity.timeToString(75));
		assertEquals("01:05", activity.timeToString(65));
		assertEquals("10:00", activity.timeToString(600));
	}
}
