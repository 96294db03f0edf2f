/*
 * Drives the game under Robolectric as a JUnit test rather than on a device. GameHost.start must
 * come first, since play needs its activity, and gas goes down before frames so the car moves
 * while the 300 frames run.
 */
package com.telnevio.doodlepaintrace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start command (see README), left out of the test run: it plays the host's part and no
 * more. It starts MainActivity, saves the menu, presses Play, holds the gas for a few hundred
 * frames and saves the race.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		MainActivity activity = GameHost.start();
		View menu = activity.getWindow().getDecorView();
		// A view not yet laid out has zero width or height, and createBitmap then throws.
		Bitmap menuPicture = Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888);
		menu.draw(new Canvas(menuPicture));
		save(menuPicture, "target/menu.png");

		GameView game = GameHost.play(activity);
		GameHost.gas(game, MotionEvent.ACTION_DOWN);
		save(GameHost.frames(game, 300), "target/race.png");
		System.out.println("Score: " + game.scorePanel.score + " Speed: " + game.speed);
	}

	private static void save(Bitmap bitmap, String path) throws Exception {
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + path);
	}
}
