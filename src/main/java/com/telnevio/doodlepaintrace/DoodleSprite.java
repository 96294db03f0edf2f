package com.telnevio.doodlepaintrace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * The player's sprite, steered by tilting the device.
 */
public class DoodleSprite {

	private static int gridRows = 1;
	private static int gridColumns = 9;

	public int frameHeight;
	public int frameWidth;

	// The reference to the GameView instance
	private GameView game = null;
	// The Bitmap of the sprite and the one drawn while braking
	private Bitmap bitmap = null;
	private Bitmap brakeBitmap = null;
	// The X and Y coordinates of the sprite on the screen
	public int posX = 40;
	public int posY = 0;
	// The tilt of the phone used to change the horizontal velocity
	public double tilt = 0;

	int laneLeft = 135;
	int laneMid = 340;
	int laneRight = 540;

	// The current animation frame
	public int frame = 0;
	private int flag = 0;
	// Sprite size, scaled to the device
	private int scale = 200;
	private int margin = 10;
	public int animFrames = 3;

	int state = 0;
	public int direction = 1;
	int hitObstacle = -1;
	int hitIndex = -1;
	int hitType = -1;
	public int maxHeight = 40;

	boolean accelerating = false;
	boolean braking = false;
	
	int coastDelayMax = 5;
	int speedDelayMax = 3;
	int speedCounter = speedDelayMax;
	int coastCounter = coastDelayMax;

	/**
	 * Returns a new bitmap on every call, rotated about its origin with filtering on. draw() calls
	 * this on each frame while the sprite leans.
	 */
	public static Bitmap rotateBitmap(Bitmap original, float degrees) {
		Matrix matrix = new Matrix();

		matrix.postRotate(degrees);

		return Bitmap.createBitmap(original, 0, 0,
				original.getWidth(), original.getHeight(), matrix, true);
	}

	/*
	 * The constructor for the sprite
	 */
	public DoodleSprite(GameView parent, Bitmap bitmap, Bitmap brakeBitmap,
			Context context) {
		// Store a reference to our parent
		this.game = parent;

		// Store the sprite bitmap
		this.bitmap = bitmap;

		this.brakeBitmap = brakeBitmap;
		

		// Scale sprite size for other devices
		scale = game.gameThread.scaleToHeight(scale);

		posX = 200;

		initFrames(0);

	}

	/**
	 * This is called once per drawn frame from draw(), so every rate here is per frame. Lane
	 * positions are rescaled on each call in case the view width changed.
	 */
	private void updatePosition() {

		laneLeft = scaleToScreen(135);
		laneMid = scaleToScreen(330);
		laneRight = scaleToScreen(540);
		
		// While accelerating without braking, speed rises by one on every fourth call. speedCounter
		// counts 3, 2, 1, 0, and the increment happens at 0.
		if (!braking) {
			if (accelerating && game.speedLimit >= game.speed) {
				if (speedCounter <= 0) {
					game.speed++;
					speedCounter = speedDelayMax;
				} else {
					speedCounter--;
				}
			}
		}

		// Slow down when not accelerating

		if (!accelerating && game.speed != 0) {
			// Coasting loses one speed on every sixth call, as coastCounter counts 5 down to 0.
			// accelerate() resets the counter, so a new coast always waits the full count.
			if(coastCounter == 0) {
					game.speed--;
					coastCounter = coastDelayMax;
			} else {
				coastCounter--;
			}
		}

		// speedDelayMax - 3 is 0, so while braking, speed drops by one on every call.
		if (braking && game.speed != 0) {
			if(speedCounter <= 0) {
				game.speed--;
				speedCounter = speedDelayMax - 3;
			} else {
				speedCounter = speedCounter - 3;
			}
		}
		

		// Each pair below adds on one side and subtracts on the other, so inside a threshold band
		// they cancel. Past +threshold only the subtraction fires, and past -threshold only the
		// addition fires. Example: at speed 12, tilt 2.0 crosses 0.3, 0.6 and 1.6 but not 2.6,
		// giving -1 -1 -2 = -4 pixels.
		if (game.speed != 0) {

			if (tilt < 0.3) {
				posX += 1;
			}
			if (tilt > -0.3) {
				posX -= 1;
			}

			if (tilt < 0.6) {
				posX += 1;
			} // Move right
			if (tilt > -0.6) {
				posX -= 1;
			} // Move left

			if (game.speed > 5) {
				if (tilt < 1.6) {
					posX += 2;
				} // Move right
				if (tilt > -1.6) {
					posX -= 2;
				} // Move left
			}

			if (game.speed > 10) {
				if (tilt < 2.6) {
					posX += 4;
				} // Move right
				if (tilt > -2.6) {
					posX -= 4;
				} // Move left
			}

			if (game.speed > 15) {
				if (tilt < 4.0) {
					posX += 5;
				} // Move right
				if (tilt > -4.0) {
					posX -= 5;
				} // Move left
			}

			// Out of bounds checking
			// if left side of the sprite has moved off the left edge then
			// reposition to 1
			if (posX < 0) {
				// The clamp keeps the whole bitmap on the view, one pixel in from either edge.
				posX = 1;
			}
			// if the right side of the sprite has moved off the right side then
			// reposition to the right edge
			if (posX + bitmap.getWidth() > game.getWidth()) {
				posX = game.getWidth() - bitmap.getWidth() - 1;
			}

			// Off the road: slow down and vibrate
			if (posX < scaleToScreen(105)) {
				// The road edges sit at 105 and 696 on the 800-wide layout. Off road, the
				// vibration repeats every frame, but speed only drops while it is above 10.
				if (game.speed != 0 && game.speed > 10)
					game.speed = game.speed - 1;
				game.vibrator.vibrate(50);
			}
			if (posX + bitmap.getWidth() > scaleToScreen(696)) {
				if (game.speed != 0 && game.speed > 10)
					game.speed = game.speed - 1;
				game.vibrator.vibrate(50);
			}
		}

	}

	private int getRowOffset() {
		// The sprite sheet has a single row
		return 0;

	}

	/**
	 * Tilt input is taken only when the sprite touches no car. Otherwise the sprite is pushed 5
	 * pixels away and tilt is zeroed. After game over, tilt stays 0.
	 */
	public void updateTilt(double newTilt) {

		if (!game.gameOver) {
			boolean carHit = false;
			boolean hitleft = false;
			// Now loop through the cars and find any that collide with the sprite
			for (int i = 0; i < game.cars.size(); i++) {
				int obPosX = game.cars.get(i).posX;
				int obPosY = game.cars.get(i).posY;
				if (game.collisionDetector.collides(game.cars.get(i).getBitmap(),
						obPosX, obPosY, this.getBitmap(), posX, posY)) {
					// A car at or to the right of the sprite's x pushes it left, and a car further
					// left pushes it right.
					if (obPosX < posX)
						hitleft = false;
					else
						hitleft = true;
					carHit = true;
				}
			}
			if (!carHit) {
				tilt = newTilt;
			} else {
				// Push the sprite away from the car
				if (hitleft)
					posX -= 5;
				else
					posX += 5;
				tilt = 0;
			}
		} else {
			tilt = 0;
		}
	}

	/*
	 * Sets up the frame grid and the frame size
	 */
	void initFrames(int margin) {
		// This gives a 7-column, single-row grid. draw() later overwrites frameWidth and
		// frameHeight with the whole bitmap size.
		animFrames = 2;
		gridColumns = 7;
		gridRows = 1;
		
		frameWidth = (bitmap.getWidth()) / gridColumns;
		frameHeight = bitmap.getHeight() / gridRows;
		
	}
	
	public boolean isAccelerating() {
		return accelerating;
	}

	/**
	 * This is integer math against an 800-pixel-wide layout, truncating at each step. Example:
	 * width 480 gives 480*100/800 = 60, then 60*135/100 = 81.
	 */
	int scaleToScreen(int num) {
		return game.getWidth() * 100 / 800 * num / 100;
	}

	public boolean isBraking() {
		return braking;
	}

	public void accelerate() {
		accelerating = true;
		coastCounter = coastDelayMax;
	}

	public void stopAccelerating() {
		accelerating = false;
	}

	public void brake() {
		braking = true;
	}

	public void stopBraking() {
		braking = false;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Movement happens here, so nothing moves while paused and speed is tied to the frame rate.
	 * The sprite is pinned 10 pixels above the bottom edge.
	 */
	public void draw(Canvas canvas) {
		// If the game is not paused then allow the sprite to be drawn
		if (!game.paused) {
			// Set when a rotated bitmap has been drawn
			boolean flipped = false;

			frameWidth = bitmap.getWidth();
			frameHeight = bitmap.getHeight();
			
			updatePosition();

			posY = game.getHeight() - bitmap.getHeight() - 10;

			// The leaning image is used only without braking, before game over, from speed 7 up and
			// with tilt beyond 0.6 in either direction. Positive tilt turns it by -2 degrees.
			if (!braking) {
				if (!game.gameOver && game.speed >= 7) {
					if (tilt > 0.6) {
						Bitmap rt = null;
						if (braking)
							rt = rotateBitmap(brakeBitmap, -2.0f);
						else
							rt = rotateBitmap(bitmap, -2.0f);
						canvas.drawBitmap(rt, posX, posY, null);
						flipped = true;
					}

					if (tilt < -0.6) {
						Bitmap rt = null;
						if (braking)
							rt = rotateBitmap(brakeBitmap, 2.0f);
						else
							rt = rotateBitmap(bitmap, 2.0f);
						canvas.drawBitmap(rt, posX, posY, null);
						flipped = true;
					}
				}
			}

			// flipped stops the upright bitmap from being drawn over a leaning one.
			if (!flipped) {
				if (braking)
					canvas.drawBitmap(brakeBitmap, posX, posY, null); // Draw the
																	// bitmap
																	// unrotated
				else
					canvas.drawBitmap(bitmap, posX, posY, null); // Draw the bitmap
																// unrotated
			}
		}
	}

}
