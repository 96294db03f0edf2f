/*
 * Drives the app under Robolectric for the other tests. start builds MainActivity and drains the
 * main looper, play clicks the menu's Play button, and frames renders onto a bitmap. touch, gas
 * and brake send single-finger events. Tests usually call start, play and emptyRoad, then frames.
 */
package com.telnevio.doodlepaintrace;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part in tests: what a phone does around the game and Robolectric doesn't.
 */
class GameHost {

	/**
	 * Starts the game as the launcher does. A phone knows its sound files' length; Robolectric is
	 * told it.
	 */
	static MainActivity start() {
		// Every media source reports a length of 8000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the UI timer to post its update, then runs it.
	 */
	static void tick() throws InterruptedException {
		// 300 ms spans about three periods of the 100 ms UI timer.
		Thread.sleep(300);
		idle();
	}

	static GameView play(MainActivity activity) {
		activity.mainMenuView.findViewById(R.id.play).performClick();
		idle();
		return activity.gameView;
	}

	/**
	 * Draws frames as GameThread.run does, on a bitmap instead of the surface's canvas.
	 */
	static Bitmap frames(GameView game, int count) {
		Bitmap frame = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// All frames share one canvas, so the returned bitmap shows the last frame drawn.
		for (int i = 0; i < count; i++)
			game.onDraw(canvas);
		return frame;
	}

	static void touch(GameView game, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void gas(GameView game, int action) {
		// Touches 5 px in from the bottom-right corner, inside the gas bitmap that drawHud draws
		// flush with that corner.
		touch(game, action, game.getWidth() - 5, game.getHeight() - 5);
	}

	static void brake(GameView game, int action) {
		touch(game, action, 5, game.getHeight() - 5);
	}

	/**
	 * An empty road: no traffic and no crossing unless a test puts one there.
	 */
	static void emptyRoad(GameView game) {
		game.cars.clear();
		game.minTraffic = -1;
		game.gameThread.interval = Integer.MAX_VALUE - 1;
	}
}
