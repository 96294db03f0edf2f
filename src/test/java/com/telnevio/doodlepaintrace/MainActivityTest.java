/*
 * Checks the menu as onCreate builds it, the return from a finished race with its saved score and
 * interstitial wait, and the shop listing. It also checks the rate-or-exit dialog across several
 * launches that share preferences. Each test builds its own activity through GameHost.start.
 */
package com.telnevio.doodlepaintrace;

import static com.telnevio.doodlepaintrace.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start, restart, exit and shop, as a player meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheMenuWithBannerAndListensToTilt() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric has no accelerometer unless one is added, and start must find one for the
		// listener to be registered.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivity activity = start();

		// Child order follows onCreate: menu first, banner second.
		assertSame(activity.mainMenuView, MainActivity.mainLayout.getChildAt(0));
		assertTrue(MainActivity.mainLayout.getChildAt(1) instanceof AdView);
		int[] buttons = {R.id.play, R.id.network_play, R.id.shop, R.id.exit};
		for (int id : buttons) {
			Button button = activity.mainMenuView.findViewById(id);
			assertTrue(button.isShown() && button.hasOnClickListeners());
		}
		assertTrue(shadowOf(sensors).getListeners().get(0) instanceof OrientationListener);
	}

	@Test
	public void tapAfterGameOverReturnsToTheMenuAndSavesTheScore() throws InterruptedException {
		// Seeds the file that getPreferences uses for MainActivity, before onCreate reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
				.edit().putInt("TotalUserScore", 1000).commit();
		MainActivity activity = start();
		GameView game = play(activity);
		game.scorePanel.score = 300;
		game.gameOver = true;
		frames(game, 1);
		touch(game, MotionEvent.ACTION_DOWN, 10, 10);
		tick();

		assertNull(activity.gameView);
		assertTrue(game.destroyed);
		assertSame(activity.mainMenuView, MainActivity.mainLayout.getChildAt(0));
		assertSame(activity.adView, MainActivity.mainLayout.getChildAt(1));
		// The 1000 already saved plus the race's 300.
		assertEquals(1300, activity.prefs.getInt("TotalUserScore", 0));
		assertTrue(activity.waitDialog.isShowing());
		// The dialog stays up across ticks until 8000 ms have passed since requestStartTime;
		// moving that time back by 8000 ms avoids an 8 s sleep.
		tick();
		assertTrue(activity.waitDialog.isShowing());
		activity.requestStartTime -= 8000;
		tick();
		assertFalse(activity.waitDialog.isShowing());
	}

	private static AlertDialog exitDialog(MainActivity activity) {
		activity.mainMenuView.findViewById(R.id.exit).performClick();
		idle();
		// Returns the dialog from the latest click; each call opens a fresh one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void exitAsksToRateUntilRated() {
		MainActivity activity = start();
		// Later exits without storing the rating flag.
		press(exitDialog(activity), DialogInterface.BUTTON_NEUTRAL); // Later
		assertTrue(activity.isFinishing());
		assertFalse(activity.prefs.getBoolean("isAppRating", false));

		// Each start builds a new activity, but preferences persist across them within the test.
		activity = start();
		exitDialog(activity).cancel();
		idle();
		assertTrue(activity.isFinishing());

		activity = start();
		press(exitDialog(activity), DialogInterface.BUTTON_POSITIVE); // Rate
		// Rate opens the store page for this package, then exits and stores the flag.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.telnevio.doodlepaintrace", store.getDataString());
		assertTrue(activity.isFinishing());
		assertTrue(activity.prefs.getBoolean("isAppRating", false));

		activity = start();
		// No idle is needed, because a rated game finishes inside the click.
		activity.mainMenuView.findViewById(R.id.exit).performClick();
		assertTrue("a rated game exits at once", activity.isFinishing());

		// Clearing the flag brings the dialog back for the No case.
		activity.prefs.edit().clear().commit();
		activity = start();
		press(exitDialog(activity), DialogInterface.BUTTON_NEGATIVE); // No
		assertTrue(activity.isFinishing());
		assertTrue(activity.prefs.getBoolean("isAppRating", false));
	}

	@Test
	public void shopListsItsItemsWithTheTotalScore() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
				.edit().putInt("TotalUserScore", 1234).commit();
		MainActivity activity = start();
		activity.mainMenuView.findViewById(R.id.shop).performClick();
		idle();
		ShadowAlertDialog shop = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The title carries the total that onCreate read from preferences.
		assertTrue(shop.getTitle().toString().contains("1234"));
		ListView list = (ListView) shop.getView();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(list.getOnItemClickListener() instanceof ItemClickListener);
	}
}
