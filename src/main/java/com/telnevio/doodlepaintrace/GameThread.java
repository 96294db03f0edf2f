package com.telnevio.doodlepaintrace;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * The class responsible for drawing the surface view
 */
public class GameThread extends Thread {

	// Reference to the GameView instance
	private GameView game;
	// Y positions of the random objects, -1 when a slot is free
	int[] slotY;
	// The bitmaps used to draw the random objects
	private Bitmap[] images = null;

	// Rect objects reused for every draw call
	Rect srcRect = new Rect();
	/**
	 * These Rects are reused every frame so drawing doesn't allocate new ones.
	 */
	Rect dstRect = new Rect();

	// Flag used to indicate whether its drawing or not
	private volatile boolean drawing = false;

	String scoreLabel = null;

	// The constructor for the thread
	public GameThread(GameView parentView) {
		// Store the score label and the game
		scoreLabel = parentView.getResources().getString(R.string.youscore_str);
		game = parentView;
		// Create a new set of bitmap options
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Set to sample every pixel
		opts.inSampleSize = 1;
		// Don't dither the image
		opts.inDither = false;
		opts.inPurgeable = true;
		// Field initializers, including count = 6 and slotState, have already run at this point.
		// Both arrays take their size from count once, so count must not change afterwards.
		slotY = new int[count];
		// Mark every object slot as free
		for (int i = 0; i < count; i++) {
			slotState[i] = -1;
		}
	}
	
	/**
	 * This is integer scaling against a 600-pixel-high layout. Height 1200 gives 1200*100/600 =
	 * 200, so num is doubled.
	 */
	public int scaleToHeight(int num) {
		return game.getHeight() * 100 / 600 * num / 100;
	}

	/**
	 * Flags the thread to leave its loop
	 */
	public void shutdown() {
		// run() checks this at the end of each pass, so the thread stops only after the current
		// frame or idle sleep.
		finished = true;
	}

	public void drawBackground(Bitmap bkgBitmap, int speed,
			Canvas canvas) {

		speed = game.speed;

		// scrollOffset is the bitmap row shown at the bottom of the screen. It counts down by the
		// speed and restarts at the bitmap's height once it reaches 0.
		if (scrollOffset <= 0)
			scrollOffset = bkgBitmap.getHeight();

		// Scroll the background by the current speed, wrapping around its end
		if (scrollOffset > 0) {
			scrollOffset -= speed;
			srcRect.set(0, scrollOffset - canvas.getHeight(),
					bkgBitmap.getWidth(), scrollOffset);
			dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
			canvas.drawBitmap(bkgBitmap, srcRect, dstRect, game.paint);
		}
		// Near the top of the bitmap the window runs out, so the top of the screen is filled from
		// the bitmap's bottom. Example: with bitmap 3000, canvas 800 and offset 500, rows
		// 2700–3000 go onto screen rows 0–300.
		if (scrollOffset <= canvas.getHeight()) {
			int currentBottom = canvas.getHeight() - scrollOffset;
			srcRect.set(0,
					bkgBitmap.getHeight() - currentBottom,
					bkgBitmap.getWidth(), bkgBitmap.getHeight());
			dstRect.set(0, 0, canvas.getWidth(), currentBottom);
			canvas.drawBitmap(bkgBitmap, srcRect, dstRect, game.paint);
		}

	}
	
	int interval = 300;

	int spawnGap = 20;

	boolean spawning = false;
	int offsetY = 0;
	int offsetX = 0;
	int direction = 0;
	int speed = 0;
	int timer = 0;

	/**
	 * Draws the crossing with the sign and the enemy walking across it
	 */
	public void drawEnemyWave(Bitmap crossing, Bitmap enemy, Bitmap sign,
			Canvas canvas) {
		// Create new wave
		if (!spawning && interval == randomInt(interval + 1)) {

			// With interval 300, a wave starts on about one frame in 301, and only while the
			// player is moving. direction picks the half of the screen where the enemy starts.
			if (game.speed != 0) {
				spawning = true;

				offsetY = -2000 - crossing.getWidth();

				direction = randomInt(2);
				if (direction == 0)
					offsetX = randomInt(game.getWidth() / 2);
				if (direction == 1)
					offsetX = randomInt(game.getWidth() / 2)
							+ game.getWidth() / 2;

				// The enemy moves 5 to 25 pixels per frame.
				speed = randomInt(spawnGap + 1) + 5;

				System.out.println("Create peshexod: Napr:" + direction
						+ " Speed:" + speed);
			}
		}

		if (spawning) {

			// Draw sign
			srcRect.set(0, 0, sign.getWidth(), sign.getHeight());
			int x = game.getWidth() - sign.getWidth();
			int y = 100;
			dstRect.set(game.getWidth() - sign.getWidth(), y,
					game.getWidth(), y + sign.getHeight());
			canvas.drawBitmap(sign, x, y, null);

			// The crossing scrolls down with the road at the player's speed.
			offsetY += game.speed;
			canvas.drawBitmap(crossing, 0, offsetY, null); // Draw the bitmap

			// Once the enemy is off screen, wait a random time before it returns
			if ((offsetX > game.getWidth() || offsetX + enemy.getWidth() < 0)) {
				// timer runs only while the enemy is off screen. It is set to 50–149 and counts
				// down. At 1, the enemy re-enters from a newly chosen side with a new speed.
				if (timer == 0)
					timer = randomInt(100) + 50;
				else
					timer--;
			}

			if (timer == 1) {
				direction = randomInt(2);
				if (direction == 0)
					offsetX = -enemy.getWidth() - 100;
				if (direction == 1)
					offsetX = game.getWidth() + enemy.getWidth();

				speed = randomInt(spawnGap + 1) + 5;
			}

			// Movement and collision stop once the game is over, and a hit with the enemy ends the
			// game. The enemy's y sits half its height plus a third of the crossing's height below
			// offsetY.
			if (!game.gameOver) {
				if (direction == 0) {
					offsetX += speed;
					srcRect.set(0, 0, enemy.getWidth(), enemy.getHeight());
					dstRect.set(
							offsetX,
							offsetY + enemy.getHeight() / 2 + crossing.getHeight()
									/ 3, offsetX + enemy.getWidth(), offsetY
									+ enemy.getHeight() + crossing.getHeight() / 3);

					if ((offsetX < game.getWidth())
							&& (offsetX + enemy.getWidth() > 0)) {
						canvas.drawBitmap(enemy,
								offsetX,
								offsetY + enemy.getHeight() / 2
										+ crossing.getHeight() / 3, null); // Draw the
																			// bitmap
					}

					int x1 = game.carController.posX;
					int y1 = game.carController.posY;

					int x2 = offsetX;
					int y2 = offsetY + enemy.getHeight() / 2 + (crossing.getHeight() / 3);

					if (game.collisionDetector.collides(game.carController.getBitmap(), x1, y1, enemy, x2, y2)) {
						game.gameOver = true;
						game.vibrator.vibrate(1000);
					}
				}

				if (direction == 1) {
					offsetX -= speed;
					srcRect.set(0, 0, enemy.getWidth(), enemy.getHeight());
					dstRect.set(
							offsetX,
							offsetY + enemy.getHeight() / 2 + crossing.getHeight()
									/ 3, offsetX + enemy.getWidth(), offsetY
									+ enemy.getHeight() + crossing.getHeight() / 3);

					if ((offsetX < game.getWidth())
							&& (offsetX + enemy.getWidth() > 0)) {
						canvas.drawBitmap(enemy,
								offsetX,
								offsetY + enemy.getHeight() / 2
										+ crossing.getHeight() / 3, null); // Draw the
																			// bitmap
					}

					int x1 = game.carController.posX;
					int y1 = game.carController.posY;

					int x2 = offsetX;
					int y2 = offsetY + enemy.getHeight() / 2 + (crossing.getHeight() / 3);

					if (game.collisionDetector.collides(game.carController.getBitmap(), x1, y1, enemy, x2, y2)) {
						game.gameOver = true;
						game.vibrator.vibrate(1000);
					}

				}
				// The wave has passed: award the bonus
				if ((offsetY > game.getHeight()) && (!game.gameOver)) {
					// Surviving the whole crossing adds 400 points. The wave ends so that a new
					// one can start.
					spawning = false;

					offsetY = 0;

					game.scorePanel.scoreAdded = true;
					game.scorePanel.score = game.scorePanel.score + 400;

				}
			}
		}
	}

	int scrollOffset = 0;

	public void drawScore(Bitmap pause, Canvas canvas) {
		// This counts how often the score screen was drawn.
		frameCount++;
		canvas.drawBitmap(pause, game.getWidth() / 2 - pause.getWidth() / 2,
				game.getHeight() / 4, null);

		game.paint.setColor(Color.BLACK);
		game.paint.setTextSize(40);
		canvas.drawText(scoreLabel + game.scorePanel.score, game.getWidth() / 3 - 30,
				game.getHeight() - game.getHeight() / 4 - 50, game.paint);

	}

	public int count = 6;

	int spareCount = 0;

	int spareTicks = 0;

	boolean spareFlag = false;

	int lifetime = 5;

	int direction2 = 1;

	// Side of each random object: 0 = left, 1 = right, -1 = slot free
	int[] slotState = new int[count];

	int spareOffset = 0;

	int gap = 2;

	int spareIndex = 0;

	/**
	 * At most one object is created per frame, in the lowest free slot. If all slots are busy,
	 * none is created. A new object starts 2500 to 5499 pixels above the screen, inset 5 pixels
	 * from the left or right edge.
	 */
	public void drawObjects(Canvas canvas) {
		int speedTime = game.speed;

		int slot = randomInt(count);

		// Take the first free slot, or the random one if none is free
		boolean freeObject = true;
		// slotY may pass through -1 while an object scrolls in, so slotState is checked as well
		// before a slot is reused.
		for (int i = 0; i < count; i++) {
			if (slotY[i] == -1) {
				slot = i;
				freeObject = true;
				break;
			} else {
				freeObject = false;
			}
		}

		// If the chosen slot is free then create a new object in it
		if (freeObject && slotState[slot] == -1) {
			// Randomise the start position
			slotY[slot] = -(2500 + randomInt(3000));
			// Randomise the side
			slotState[slot] = randomInt(2);

			System.out.println("Create RND obj ID:" + slot + " y:" + slotY[slot]);
		}

		for (int i = 0; i < count; i++) {
			if (slotState[i] != -1) {
				slotY[i] += speedTime;
				// Update the Rect structure
				srcRect.set(0, 0, images[i].getWidth(), images[i].getHeight());
				// Based on the side chosen, set the X position of the object
				if (slotState[i] == 0) {
					dstRect.set(5, slotY[i], 5 + images[i].getWidth(), slotY[i]
							+ images[i].getHeight());
				} else {
					int x = canvas.getWidth() - images[i].getWidth();
					dstRect.set(x - 5, slotY[i], x + images[i].getWidth() - 5,
							slotY[i] + images[i].getHeight());
				}

				canvas.drawBitmap(images[i], srcRect, dstRect, null);

				// Once the object has left the screen, free its slot
				if (slotY[i] > canvas.getHeight()) {
					// A slot is freed once the object's top is below the canvas.
					slotY[i] = -1;
					slotState[i] = -1;
					System.out.println("Remove RND obj ID:" + i + " y:" + slotY[i]);
				}
			}
		}
	}

	/**
	 * Sets whether the thread is drawing or not
	 * 
	 * @param drawing
	 *            True if the thread is calling the draw method
	 */
	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	// Number of times the score screen has been drawn
	public int frameCount = 0;

	/**
	 * Sets the images used to draw the random objects
	 * 
	 * @param obImages
	 *            An array of bitmaps representing the objects
	 */
	public void setImages(Bitmap[] obImages) {
		// This must run before drawObjects. slotY starts at 0, not -1, and obImages needs at least
		// count entries.
		this.images = obImages;
		for (int i = 0; i < count; i++) {
			slotY[i] = -1;
		}
	}

	// Draws several values before returning one
	int randomInt(int size) {
		// size must be positive or Random.nextInt throws, so callers passing getWidth() / 2 need a
		// view at least 2 pixels wide. Each call draws eleven values from the shared game.random.
		for (int i = 0; i < 10; i++) {
			game.random.nextInt(size);
		}
		return game.random.nextInt(size);
	}

	volatile boolean finished = false;

	// The method executed by the thread
	@Override
	@SuppressLint("WrongCall")
	public void run() {
		// While the thread is still alive
		while (true) {
			// If the drawing flag is set then draw the surface
			if (drawing) {
				// The current system time
				long ticks = System.currentTimeMillis();
				// Get a canvas instance from the surface view
				Canvas canvas = null;

				// onDraw gets the locked canvas directly rather than via invalidate(), which the
				// WrongCall suppression covers. The holder lock lets other threads that take the
				// same lock keep their changes out of a frame in progress. The finally posts every
				// locked canvas, even if drawing throws.
				try {
					// Lock the canvas
					canvas = game.getHolder().lockCanvas();

					// Allow only one thread at a time to draw
					synchronized (game.getHolder()) {
						// Call the method on the view to do the actual drawing
						game.onDraw(canvas);
					}
				} finally {
					// In case of an exception the surface is not left in an
					// inconsistent state
					if (canvas != null) {
						game.getHolder().unlockCanvasAndPost(canvas);
					}
				} // end finally

				// Work out how long to sleep
				long sleepTime = 40 - (System.currentTimeMillis() - ticks);
				// Try to do the sleep
				try {
					// This aims for one frame every 40 ms, or 25 per second. A frame that overruns
					// still sleeps 10 ms.
					if (sleepTime > 0) {
						sleep(sleepTime);
					} else {
						sleep(10);
					}
				} 
				catch (Exception e) {
				}
			}

			// If don't need to draw then sleep for 1/2 sec just in case the
			// thread is created but not yet drawing
			else {
				try {
					// The thread polls twice a second until drawing is switched on.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The flag is read only here, so shutdown waits for the current pass to end.
			if (finished) {
				System.out.println("My Thread isDistroy==true");
				break;
			}
		}
	}
}
