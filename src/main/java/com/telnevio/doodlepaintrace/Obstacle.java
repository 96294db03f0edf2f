package com.telnevio.doodlepaintrace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

/**
 * Holds the details of an obstacle moving across the screen
 */
public class Obstacle {

	// The size of the bitmap as last drawn
	public int bitmapHeight;
	public int bitmapWidth;
	// The reference to the GameView instance
	private GameView game = null;
	// The Bitmap of our obstacle
	private Bitmap bitmap = null;
	// The X and Y coordinates of the top left of the bitmap
	public int posX = 40;
	public int posY = 0;
	int spareCounter = 0;
	// The speed curve of the obstacle
	int speed = 0;
	int delay = 10;
	public int maxSpeed = 20;
	int resetDelay = 10;
	// Lane X positions
	int laneLeft = 150;
	int laneMid = 340;
	int laneRight = 540;
	// The lane the obstacle uses
	int lane = 0;
	public boolean visible = false;
	public int spareTimer = 0;
	public int health = 3;
	int hits = 0;
	// The type of obstacle - affects the speed
	int type = 0;
	// The weight of the obstacle
	double weight = 0;
	long timestamp = 0;
	int waitTicks = 0;
	Random random;

	/**
	 * The constructor called when a new obstacle is created
	 *
	 * @param parent
	 *            A reference to the GameView instance
	 * @param bitmap
	 *            The bitmap used to draw the obstacle
	 * @param type
	 *            The type of obstacle created
	 * @param context
	 */
	public Obstacle(GameView parent, Bitmap bitmap, int type, Context context) {
		// Store a reference to our parent
		this.game = parent;

		// Store the obstacle bitmap
		this.bitmap = bitmap;

		// Store the type
		this.type = type;

		// Set the movement and frequency patterns based on the type of obstacle
		switch (type) {
		// nextRandom needs a positive bound. So case 1 needs a speedLimit of at least 2, cases 3
		// and 6–10 need at least 3, and cases 4 and 5 need at least 5. With speedLimit 20, case 1
		// gives 1–10, case 2 gives 1–16, case 3 gives 1–18, and cases 4 and 5 give 0–3. Any other
		// type keeps maxSpeed 20, delay 10 and resetDelay 10.
		case 1:
			maxSpeed = nextRandom(game.speedLimit / 2) + 1;
			delay = 10;
			resetDelay = 20;
			weight = 100;
			break;
		case 2:
			maxSpeed = nextRandom(game.speedLimit - game.speedLimit / 5) + 1;
			delay = 45;
			resetDelay = 10;
			weight = 100;
			break;
		case 3:
			maxSpeed = nextRandom(game.speedLimit - 2) + 1;
			delay = 100;
			resetDelay = 1;
			weight = 100;
			break;
		case 4:
		case 5:
			maxSpeed = nextRandom(game.speedLimit / 5);
			delay = 5;
			resetDelay = 200;
			weight = 100;
			break;
		case 6:
			maxSpeed = nextRandom(game.speedLimit - 2) + 1;
			delay = 5;
			resetDelay = 50;
			weight = 100;
			break;
		case 7:
			maxSpeed = nextRandom(game.speedLimit - 2) + 1;
			delay = 5;
			resetDelay = 50;
			weight = 100;
			break;
		case 8:
			maxSpeed = nextRandom(game.speedLimit - 2) + 1;
			delay = 5;
			resetDelay = 50;
			weight = 100;
			break;
		case 9:
			maxSpeed = nextRandom(game.speedLimit - 2) + 1;
			delay = 5;
			resetDelay = 50;
			weight = 100;
			break;
		case 10:
			maxSpeed = nextRandom(game.speedLimit - 2) + 1;
			delay = 5;
			resetDelay = 50;
			weight = 100;
			break;
		}

		// The lane ends up as 0, 1 or 2, and posY ends up 2200 to 4399 pixels above the screen, so
		// obstacles arrive spread out.
		random = new Random();
		// Randomise the obstacle lane
		lane = nextRandom(3);
		// Position the obstacle
		posY = -(nextRandom(2200) + 2200);
		// The first run of moves lasts delay frames, each later one resetDelay frames.
		waitTicks = delay;
	}

	/**
	 * Update the X position of the obstacle based on their lane and move the
	 * thing
	 */
	private void updateLane() {
		// Check lane positions (which may have been adjusted in size for
		// different device resolutions)
		laneLeft = scaleToScreen(135);
		laneMid = scaleToScreen(330);
		laneRight = scaleToScreen(540);
		// Position the obstacle in the left, middle or right lane
		switch (lane) {
		// posX is reset from the lane on every frame, so any other horizontal change lasts only
		// until the next draw.
		case 0:
			posX = laneLeft;
			break;
		case 1:
			posX = laneMid;
			break;
		case 2:
			posX = laneRight;
			break;
		}

		// Now move the thing
		move();
	}

	/**
	 * Retrieve the lane of the obstacle
	 *
	 * @return The lane index of the obstacle
	 */
	public int getLane() {
		return lane;
	}

	// Draws several values before returning one
	int nextRandom(int size) {
		// size must be positive or Random.nextInt throws. Each call takes eleven values from the
		// shared game.random, which shifts the sequence seen by every other user of it.
		for (int i = 0; i < 10; i++) {
			game.random.nextInt(size);
		}
		return game.random.nextInt(size);
	}

	/**
	 * Draw the obstacle on the screen if it's not paused
	 *
	 * @param canvas
	 *            The Canvas instance of the obstacles foreground
	 */
	public void draw(Canvas canvas) {
		// Only if the game isn't paused do we want to draw the obstacle
		if (!game.paused) {
			// Update the lane and move the obstacle
			updateLane();

			// The obstacle moves even while off screen, and only drawing is culled. These sizes
			// are refreshed here so other classes can read them.
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

			// Only draw if on the screen
			if (posY + bitmap.getHeight() > 0 && posY < game.getHeight()) {
				// Draw the bitmap
				canvas.drawBitmap(bitmap, posX, posY, null);
			}
		}
	}

	// Used to convert width/height according to screen size - it scales to a
	// standard 800px
	// width or height
	int scaleToScreen(int num) {
		// This uses the same 800-pixel layout scaling as the sprite. For example, width 480 and
		// num 330 give 60*330/100 = 198.
		return game.getWidth() * 100 / 800 * num / 100;
	}

	/**
	 * Move the obstacle according to the speed curve for its time
	 */
	void move() {
		// Out of bounds checking
		// if left side of the object has moved off the left edge then reposition
		// to 1
		if (posX < 0) {
			posX = 1;
		}
		// if the right side of the obstacle has moved off the right side then
		// reposition to the right edge
		if (posX + bitmap.getWidth() > game.getWidth()) {
			posX = game.getWidth() - bitmap.getWidth() - 1;
		}

		// Move the obstacle relative to the game speed while the wait counter
		// allows it
		if (waitTicks > 0) {
			// Apply update delay
			waitTicks--;

			// Apply speed curve
			if (speed <= maxSpeed) {
				// Speed climbs by one per call until it passes maxSpeed.
				speed++;
			}

			// The obstacle moves by the difference from the player's speed. With game.speed 12 and
			// speed 8 it scrolls down 4 pixels per frame, and with game.speed 5 it moves up 3.
			if (game.speed < speed) {
				posY -= (speed - game.speed);
			} else {
				posY += (game.speed - speed);
			}
		} else {
			waitTicks = resetDelay;
		}
	}

	/*
	 * Retrieve the bitmap used to draw the obstacle
	 */
	public Bitmap getBitmap() {
		// Return the bitmap
		return bitmap;
	}

}
