/*
 * Draws the in-race overlay on a canvas handed in for each frame: three timed score popups, the
 * top bar and the two pedal buttons. Other code raises the popups through public flags. Each draw
 * call made while a flag is up paints the bitmap once and counts one frame, and the flag drops
 * after POPUP_FRAMES calls. Placement reads the player car's position and the view size from game
 * at every call, so popups follow the car.
 */
package com.telnevio.doodlepaintrace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The race's heads-up display: the top bar with score and speed, the gas and brake buttons, and
 * the +100, -100 and +400 popups.
 */
public class GameHud {

	// Frames a popup stays on screen, about a second at 25 frames per second
	private static final int POPUP_FRAMES = 25;

	public int score = 0;

	// +100 for a car passed untouched
	public boolean popupActive = false;
	public int popupFrame = 0;
	// -100 for a crash
	public boolean trailActive = false;
	public int trailFrame = 0;
	// +400 for a crossing survived
	public boolean scoreAdded = false;
	/**
	 * Private and reset by drawWidePopup itself, so each time scoreAdded is raised the +400 lasts
	 * the full 25 calls.
	 */
	private int wideFrame = 0;

	private GameView game;
	private Bitmap gazBitmap;
	private Bitmap tormozBitmap;
	private Bitmap menuBitmap;
	private Bitmap plus100Bitmap;
	private Bitmap plus400Bitmap;
	private Bitmap minus100Bitmap;
	private Paint paint = new Paint();

	public GameHud(GameView game, Bitmap gazBitmap, Bitmap tormozBitmap, Bitmap menuBitmap,
			Bitmap plus100Bitmap, Bitmap plus400Bitmap, Bitmap minus100Bitmap, Context context) {
		this.game = game;
		this.gazBitmap = gazBitmap;
		this.tormozBitmap = tormozBitmap;
		this.menuBitmap = menuBitmap;
		this.plus100Bitmap = plus100Bitmap;
		this.plus400Bitmap = plus400Bitmap;
		this.minus100Bitmap = minus100Bitmap;
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
	}

	/**
	 * +100 above the player car.
	 */
	public void drawPopup(Canvas canvas) {
		if (popupActive) {
			// The popup's left edge is at the car's posX and its bottom edge on the car's top:
			// with posY 600 and a 40 px bitmap it spans y 560 to 600.
			canvas.drawBitmap(plus100Bitmap, game.carController.posX,
					game.carController.posY - plus100Bitmap.getHeight(), null);
			popupFrame++;
			if (popupFrame >= POPUP_FRAMES)
				popupActive = false;
		}
	}

	/**
	 * -100 above the player car.
	 */
	public void drawTrailPopup(Canvas canvas) {
		if (trailActive) {
			// Raised by two bitmap heights instead of one, so -100 sits clear above the spot +100
			// uses and both can show at once.
			canvas.drawBitmap(minus100Bitmap, game.carController.posX,
					game.carController.posY - 2 * minus100Bitmap.getHeight(), null);
			trailFrame++;
			if (trailFrame >= POPUP_FRAMES)
				trailActive = false;
		}
	}

	/**
	 * +400 across the middle of the screen.
	 */
	public void drawWidePopup(Canvas canvas) {
		if (scoreAdded) {
			// Centred with integer division: a width of 480 and a 200 px bitmap give x 140, and y
			// is a third of the view height.
			canvas.drawBitmap(plus400Bitmap, game.getWidth() / 2 - plus400Bitmap.getWidth() / 2,
					game.getHeight() / 3, null);
			wideFrame++;
			if (wideFrame >= POPUP_FRAMES) {
				scoreAdded = false;
				wideFrame = 0;
			}
		}
	}

	/**
	 * The top bar with score, speed and the two numbers handed in, then the gas button at the
	 * bottom right and the brake at the bottom left, where GameView.onTouchEvent looks for them.
	 */
	public void drawHud(Canvas canvas, int carCount, int minY) {
		canvas.drawBitmap(menuBitmap, 0, 0, null);
		// Text scales with the bar: a 60 px bar gives 30 px text on a baseline at y 40, 10 px in
		// from the left.
		paint.setTextSize(menuBitmap.getHeight() / 2);
		canvas.drawText("Score: " + score + "  Speed: " + game.speed + "  " + carCount + " " + minY,
				10, menuBitmap.getHeight() * 2 / 3, paint);

		canvas.drawBitmap(gazBitmap, game.getWidth() - gazBitmap.getWidth(),
				game.getHeight() - gazBitmap.getHeight(), null);
		canvas.drawBitmap(tormozBitmap, 0, game.getHeight() - tormozBitmap.getHeight(), null);
	}
}
