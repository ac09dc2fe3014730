/*
 * Drives the settings screen through Robolectric. Values stored by Cookie appear at launch.
 * Tapping a setting button swaps its icon and text colour. Dragging around the dial changes the
 * selected setting, and the start text saves the settings and starts TimerActivity with them as
 * int extras. The helpers read view texts, check a button's drawable resource and text colour, and
 * feed the dial touch gestures. settingRules calls Controller and Cookie directly.
 */
package com.lordario.intervalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Every call builds a fresh activity, so it reads whatever Cookie holds at that moment; the
	 * start test relies on this to see saved rounds.
	 */
	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertButton(MainActivity activity, int button, int text, int image, int color) {
		// getCreatedFromResId gives the drawable resource the image came from, so the active and
		// plain icons can be told apart by id.
		assertEquals(image, shadowOf(((ImageView) activity.findViewById(button)).getDrawable())
				.getCreatedFromResId());
		assertEquals(color, ((TextView) activity.findViewById(text)).getCurrentTextColor());
	}

	/** Drags a finger around the dial's centre, in steps of 3 degrees measured clockwise from the right. */
	private static void turn(View dial, int fromDegrees, int toDegrees) {
		long down = SystemClock.uptimeMillis();
		// For a 300x300 view the circle has radius 100 about (150,150). At 90 degrees the point is
		// (150,250), below the centre, because screen y grows downward; this is why angles run
		// clockwise.
		float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, r = dial.getWidth() / 3f;
		int step = toDegrees > fromDegrees ? 3 : -3;
		long time = down;
		// With 190 to 350 the loop runs (350-190)/3 = 53 times after the first point, so it sends
		// 54 events and ends at 349 degrees, not 350.
		for (int i = 0; i <= (toDegrees - fromDegrees) / step; i++) {
			double rad = Math.toRadians(fromDegrees + i * step);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Every event shares the down time, so together they form one gesture, and each is
			// stamped 16 ms after the one before.
			dial.dispatchTouchEvent(MotionEvent.obtain(down, time += 16, action,
					cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), 0));
		}
		dial.dispatchTouchEvent(MotionEvent.obtain(down, time + 16, MotionEvent.ACTION_UP, cx, cy, 0));
	}

	@Test
	public void opensWithSavedSettings() {
		Cookie cookie = new Cookie(RuntimeEnvironment.getApplication());
		// Values are stored as double strings, the same form read returns. At launch 75.0 seconds
		// shows as 01:15 both in the workout text and on the dial.
		cookie.save("workoutTime", "75.0");
		cookie.save("restTime", "30.0");
		cookie.save("rounds", "4.0");
		MainActivity activity = launch();
		assertEquals("Workout: 01:15", text(activity, R.id.workoutText));
		assertEquals("Rest: 00:30", text(activity, R.id.restText));
		assertEquals("Rounds: 4", text(activity, R.id.roundsText));
		assertEquals("01:15", text(activity, R.id.spinnerText));

		// Counts the open file descriptors before and after 50 reads, so a read that left its file
		// open would push the count past the margin of 10. It needs a host with /proc, because
		// list() returns null elsewhere.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			assertEquals("4.0", cookie.read("rounds"));
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	@Test
	public void tappingASettingHighlightsOnlyIt() {
		MainActivity activity = launch();
		activity.findViewById(R.id.restButton).performClick();
		assertButton(activity, R.id.restButton, R.id.restText, R.drawable.rest_active, Color.WHITE);
		assertButton(activity, R.id.workoutButton, R.id.workoutText, R.drawable.workout, Color.BLACK);
		assertButton(activity, R.id.roundsButton, R.id.roundsText, R.drawable.rounds, Color.BLACK);
		// With rest selected, the dial shows the rest time.
		assertEquals("00:10", text(activity, R.id.spinnerText));

		activity.findViewById(R.id.roundsButton).performClick();
		assertButton(activity, R.id.roundsButton, R.id.roundsText, R.drawable.rounds_active, Color.WHITE);
		assertButton(activity, R.id.restButton, R.id.restText, R.drawable.rest, Color.BLACK);
		// Rounds show on the dial as a bare count, not in mm:ss form.
		assertEquals("10", text(activity, R.id.spinnerText));
	}

	@Test
	public void turningTheDialRaisesAndLowersTheChosenSettingDownToOne() {
		MainActivity activity = launch();
		View dial = activity.findViewById(R.id.spinner);
		// A clockwise drag from the left over the top to the right. The test needs only a larger
		// value, not a particular amount.
		turn(dial, 190, 350);
		String raised = text(activity, R.id.spinnerText);
		// A string comparison works as a numeric one here, because both sides are zero-padded
		// two-digit mm:ss.
		assertTrue(raised, raised.compareTo("00:10") > 0 && raised.matches("\\d\\d:\\d\\d"));
		assertEquals("Workout: " + raised, text(activity, R.id.workoutText));

		activity.findViewById(R.id.roundsButton).performClick();
		// Five counter-clockwise drags starting from 10 rounds must stop at 1, which shows the
		// lower bound. The workout value must stay as it was.
		for (int i = 0; i < 5; i++) {
			turn(dial, 350, 190);
		}
		assertEquals("1", text(activity, R.id.spinnerText));
		assertEquals("Rounds: 1", text(activity, R.id.roundsText));
		assertEquals("Workout: " + raised, text(activity, R.id.workoutText));
	}

	@Test
	public void theDialTurnsAboutTheViewCentreInAWideView() {
		Spinner dial = (Spinner) launch().findViewById(R.id.spinner);
		// In a 400x200 view with the dial at 90 degrees, the bitmap's centre must map through the
		// draw matrix to (200,100). This shows the rotation pivots on the view's centre even when
		// width and height differ.
		dial.layout(0, 0, 400, 200);
		dial.setDegrees(90);
		float[] centre = new float[2];
		// Only the drawBitmap(Bitmap, Matrix, Paint) overload is captured. If the dial drew
		// another way, centre would stay at (0,0) and the asserts would fail.
		dial.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				centre[0] = bitmap.getWidth() / 2f;
				centre[1] = bitmap.getHeight() / 2f;
				matrix.mapPoints(centre);
			}
		});
		assertEquals(200, centre[0], 0.5);
		assertEquals(100, centre[1], 0.5);
	}

	@Test
	public void startSavesTheSettingsAndOpensTheTimer() {
		MainActivity activity = launch();
		activity.findViewById(R.id.roundsButton).performClick();
		turn(activity.findViewById(R.id.spinner), 190, 350);
		String rounds = text(activity, R.id.spinnerText);
		activity.findViewById(R.id.startText).performClick();

		// Under Robolectric, startActivity records the intent instead of opening the screen, and
		// this call hands that intent back.
		Intent timer = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimerActivity.class.getName(), timer.getComponent().getClassName());
		assertEquals(10, timer.getIntExtra("WORKOUTTIME", -1));
		assertEquals(10, timer.getIntExtra("RESTTIME", -1));
		assertEquals(Integer.parseInt(rounds), timer.getIntExtra("ROUNDS", -1));
		// A second launch reads the rounds back, which shows that start saved them.
		assertEquals("Rounds: " + rounds, text(launch(), R.id.roundsText));
	}

	@Test
	public void settingRules() {
		Controller controller = new Controller();
		assertEquals("02:05", controller.timeToString(125));
		assertEquals("00:05", controller.timeToString(5));
		// 6000 seconds gives 100:00, because minutes are not carried into hours.
		assertEquals("100:00", controller.timeToString(6000));
		// 1.5 + -3 would be -1.5 but is held at 1, while fractions such as 10 + 0.5 pass through
		// unchanged.
		assertEquals(1, controller.addValue(1.5, -3), 0);
		assertEquals(10.5, controller.addValue(10, 0.5), 1e-9);
		// A key that was never saved reads as "10", the default every setting starts from.
		assertEquals("10", new Cookie(RuntimeEnvironment.getApplication()).read("missing"));
	}
}
