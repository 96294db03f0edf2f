package com.telnevio.doodlepaintrace;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * A simple sound player wrapping a MediaPlayer.
 */
public class SoundPlayer {

	// The state of the player
	boolean started = false;
	private boolean enabled = true;

	// The name of the player
	private String soundName;

	// The MediaPlayer used to stream the audio from file
	private MediaPlayer player;

	/*
	 * Constructor which loads in an audio file
	 */
	public SoundPlayer(Context context, int resourceId, String name,
			boolean looping) {
		// Load in the audio file
		player = MediaPlayer.create(context, resourceId);

		// Set looping status
		player.setLooping(looping);
		// Set the audio type
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Attach a listener that clears the started flag when playback ends
		player.setOnCompletionListener(new SoundCompletionListener(this));
		// Store the name
		soundName = name;
	}
	
	/**
	 * This starts playback as a side effect if the sound is not already running.
	 */
	public int getPosition() {
		play();
		return player.getCurrentPosition();
	}
	
	public void seekTo(int where) {
		player.seekTo(where);
	}

	/*
	 * Start playing
	 */
	public void play() {
		// Only start if not already playing
		if (!started && !player.isPlaying()) {
			// Start playback
			player.start();
			// Flag that we've started
			started = true;
		}
	}
	
	/**
	 * Only a sound that is playing gets rewound. Otherwise start() resumes from the current
	 * position.
	 */
	public void restart() {
		if (player.isPlaying()) {
			player.pause();
			player.seekTo(0);
			player.start();
		} else {
			player.start();
		}
		started = true;
	}
	
	public void pause() {
		if (player.isPlaying()) {
			player.pause();
		}
		// The flag is cleared even if nothing was playing, so play() can start the sound again.
		started = false;
	}

	/*
	 * Release the player
	 */
	public void release() {
		// This must be the last call, because player is null afterwards and every other method
		// would throw.
		player.release();
		player = null;
	}
}
