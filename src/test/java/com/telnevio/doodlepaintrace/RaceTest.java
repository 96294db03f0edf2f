/*
 * Plays races through GameHost and checks them by pixels and by game state. It covers the drawn
 * scene, pedals and tilt, multi-touch pedal release, the traffic's move pattern, and scoring for
 * passes, crashes and crossings. It also covers a pedestrian crash, pixel collisions, and sound
 * with the ringer on or silent. Most tests clear the road with emptyRoad and then place cars or a
 * crossing by hand, so only the placed objects act.
 */
package com.telnevio.doodlepaintrace;

import static com.telnevio.doodlepaintrace.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The race, driving, scoring and sound, from MainActivity's Play.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {

	private static void assertColor(int rgb, Bitmap frame, int x, int y) {
		// Each RGB channel may differ by up to 9 and alpha is ignored: 0x606060 accepts 0x5A6566
		// but not 0x566060.
		int pixel = frame.getPixel(x, y);
		assertTrue(Integer.toHexString(pixel) + " at " + x + "," + y + " is not " + Integer.toHexString(rgb),
				Math.abs(Color.red(pixel) - Color.red(rgb)) < 10 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 10
						&& Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 10);
	}

	private static Obstacle car(GameView game, int lane, int posY) {
		// A type-1 traffic car with carClass1Bitmap, placed by hand and added to the game's list.
		Obstacle car = new Obstacle(game, game.carClass1Bitmap, 1, game.context);
		car.lane = lane;
		car.posY = posY;
		game.cars.add(car);
		return car;
	}

	@Test
	public void playDrawsTheRace() {
		MainActivity activity = start();
		GameView game = play(activity);
		assertSame(game, MainActivity.mainLayout.getChildAt(0));
		emptyRoad(game);
		car(game, 0, 100);
		// Fixes the road thread's slot, crossing and offsets by hand so the sample points below
		// fall on known objects.
		game.gameThread.slotY[0] = 100;
		game.gameThread.slotState[0] = 0;
		game.gameThread.spawning = true;
		game.gameThread.offsetY = 200;
		game.gameThread.offsetX = -1000;

		Bitmap frame = frames(game, 1);
		assertColor(0x606060, frame, 120, 330); // road
		assertColor(0xFF9800, frame, 75, 140); // traffic car in the left lane
		assertColor(0x1B5E20, frame, 23, 120); // roadside object
		assertColor(0xFFFFFF, frame, 160, 220); // crossing
		assertColor(0xFFD600, frame, game.getWidth() - 20, 130); // warning sign
		DoodleSprite player = game.carController;
		assertColor(0x1E5AD2, frame, player.posX + 20, player.posY + 40); // player car
		assertColor(0xECEFF1, frame, game.getWidth() - 5, 5); // HUD top bar
		assertColor(0x2E7D32, frame, game.getWidth() - 70, game.getHeight() - 80); // gas
		assertColor(0xC62828, frame, 10, game.getHeight() - 80); // brake
	}

	@Test
	public void gasBrakeReleaseAndTiltDrive() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		GameView game = play(start());
		emptyRoad(game);

		gas(game, MotionEvent.ACTION_DOWN);
		frames(game, 150);
		// 150 frames with the gas held are enough to reach speedLimit.
		assertTrue("speed " + game.speed, game.speed >= game.speedLimit);
		int top = game.speed;
		gas(game, MotionEvent.ACTION_UP);
		frames(game, 12);
		// Twelve frames with no pedal lower the speed by exactly 2.
		assertEquals(top - 2, game.speed);
		brake(game, MotionEvent.ACTION_DOWN);
		frames(game, 10);
		// Ten braking frames lower it by at least 10 more.
		assertTrue("speed " + game.speed, game.speed <= top - 12);

		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A reading of x = 5 steers the car left, so posX falls in the next frame.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {5, 0, 9}).build());
		int posX = game.carController.posX;
		frames(game, 1);
		assertTrue(game.carController.posX < posX);

		// Off the road: slower, and the phone vibrates
		brake(game, MotionEvent.ACTION_UP);
		game.speed = 20;
		// posX 10 is off the road.
		game.carController.posX = 10;
		frames(game, 1);
		assertTrue("speed " + game.speed, game.speed < 20);
		assertEquals(50, shadowOf(game.vibrator).getMilliseconds());
	}

	@Test
	@Config(qualifiers = "w800dp-h1024dp")
	public void aScreenAtTheArtsOwnSizeDrawsTheRace() {
		GameView game = play(start());
		// At this qualifier the view measures 800 by 1024, the art's own size, and the pedestrian
		// bitmap must stay usable.
		assertEquals(800 + "x" + 1024, game.screenWidth + "x" + game.screenHeight);
		assertFalse(game.pedestrianBitmap.isRecycled());
		frames(game, 2);
	}

	/**
	 * One touch event: finger i has id ids[i] and rests on the gas (G) or the brake (B).
	 */
	private static void fingers(GameView game, int action, int actionIndex, String pedals, int... ids) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = pedals.charAt(i) == 'G' ? game.getWidth() - 5 : 5;
			places[i].y = game.getHeight() - 5;
		}
		// The pointer index sits above ACTION_POINTER_INDEX_SHIFT: POINTER_DOWN (5) for index 1
		// gives 5 | 1 << 8 = 261.
		game.onTouchEvent(MotionEvent.obtain(0, 0, action | actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				ids.length, properties, places, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void eachFingerReleasesItsOwnPedal() {
		GameView game = play(start());
		emptyRoad(game);
		DoodleSprite car = game.carController;
		gas(game, MotionEvent.ACTION_DOWN);
		fingers(game, MotionEvent.ACTION_POINTER_DOWN, 1, "GB", 0, 1);
		assertTrue(car.accelerating && car.braking);
		// Index 0 lifts, which is the finger with id 0 on the gas, so only the gas is released.
		fingers(game, MotionEvent.ACTION_POINTER_UP, 0, "GB", 0, 1);
		assertFalse(car.accelerating);
		assertTrue(car.braking);
		// The brake finger, now the only one, is index 0 but still id 1.
		fingers(game, MotionEvent.ACTION_UP, 0, "B", 1);
		assertFalse(car.braking);

		// Brake with finger 0, then gas with finger 1: the brake stays held.
		brake(game, MotionEvent.ACTION_DOWN);
		fingers(game, MotionEvent.ACTION_POINTER_DOWN, 1, "BG", 0, 1);
		assertTrue(car.accelerating && car.braking);
	}

	@Test
	public void trafficMovesInRunsWithAOneFramePause() {
		GameView game = play(start());
		game.speed = 0;
		// Type 1 moves for 10 frames, pauses one, then moves for 20.
		Obstacle car = new Obstacle(game, game.carClass1Bitmap, 1, game.context);
		for (int frame = 1; frame <= 32; frame++) {
			int posY = car.posY;
			car.move();
			// posY must stay unchanged on frames 11 and 32 only: 10 moving frames, one pause, 20
			// moving frames, then the next pause.
			assertEquals("frame " + frame, frame == 11 || frame == 32, car.posY == posY);
		}
	}

	@Test
	public void passesCrashesAndCrossingsScore() {
		GameView game = play(start());
		emptyRoad(game);
		game.speed = 10;
		// A car at the bottom edge, below the player car, is passed within one frame.
		car(game, 0, game.getHeight() - 1);
		frames(game, 1);
		assertEquals("no points below speed 15", 0, game.scorePanel.score);

		game.speed = 20;
		car(game, 0, game.getHeight() - 1);
		frames(game, 1);
		// At speed 20 the same pass gives +100 and raises the +100 popup.
		assertEquals(100, game.scorePanel.score);
		assertTrue(game.scorePanel.popupActive);

		// A car in lane 2 at the player's y crashes: 100 - 100 = 0, the -100 popup shows and the
		// speed drops to 1.
		car(game, 2, game.carController.posY);
		frames(game, 1);
		assertEquals(0, game.scorePanel.score);
		assertTrue(game.scorePanel.trailActive);
		assertEquals(1, game.speed);
		game.cars.clear();

		GameThread road = game.gameThread;
		game.speed = 20;
		// A crossing that reaches the bottom edge while spawning, with offsetX -1000, is survived:
		// 0 + 400.
		road.spawning = true;
		road.direction = 0;
		road.offsetX = -1000;
		road.offsetY = game.getHeight() - 5;
		frames(game, 1);
		assertEquals(400, game.scorePanel.score);
		assertTrue(game.scorePanel.scoreAdded);

		// The pedestrian walks into the car: the race ends on the game-over screen.
		road.spawning = true;
		road.speed = 5;
		// These offsets come from the car's position and both bitmaps' sizes, so the walker meets
		// the car within two frames.
		road.offsetX = game.carController.posX - road.speed;
		road.offsetY = game.carController.posY - game.pedestrianBitmap.getHeight() / 2
				- game.crossingBitmap.getHeight() / 3 - game.speed;
		Bitmap frame = frames(game, 2);
		assertTrue(game.gameOver);
		assertEquals(2, road.frameCount);
		// Samples the game-over screen just below a quarter of the height.
		assertColor(0xB71C1C, frame, game.getWidth() / 2, game.getHeight() / 4 + 10);
	}

	@Test
	public void onlyPixelsOpaqueInBothCollide() {
		Bitmap bottomRight = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		bottomRight.setPixel(9, 9, Color.RED);
		Bitmap topLeft = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		topLeft.setPixel(0, 0, Color.RED);
		PixelCollisionDetector detector = new PixelCollisionDetector();
		// Offset 9 overlaps on one pixel, (9,9), which is opaque in the first bitmap and at (0,0)
		// in the second.
		assertTrue(detector.collides(bottomRight, 0, 0, topLeft, 9, 9));
		assertFalse("overlapping, but only on clear pixels", detector.collides(bottomRight, 0, 0, topLeft, 8, 8));
		// Offset 10 gives left = right = 10: the rectangles only touch, so nothing is scanned.
		assertFalse(detector.collides(bottomRight, 0, 0, topLeft, 10, 10));
	}

	@Test
	public void soundsPlayUnlessThePhoneIsSilent() throws InterruptedException {
		GameView game = play(start());
		emptyRoad(game);
		assertFalse(game.silent);
		frames(game, 1);
		Thread.sleep(200);
		assertTrue("level track", game.levelSound.started);
		game.speed = 20;
		brake(game, MotionEvent.ACTION_DOWN);
		// A brake touch at speed 20 starts the brake sound within the touch handler, with no frame
		// drawn.
		assertTrue("brake", game.tormozSound.started);
		car(game, 2, game.carController.posY);
		frames(game, 1);
		assertTrue("crash", game.crashSound.started);

		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The ringer is silenced before the next race, which onPlayClick reads when it builds the
		// GameView.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		game = play(start());
		Thread.sleep(200);
		assertTrue(game.silent);
		assertFalse(game.levelSound.started);
	}
}
