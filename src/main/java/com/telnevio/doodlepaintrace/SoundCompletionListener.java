package com.telnevio.doodlepaintrace;

import android.media.MediaPlayer;

/**
 * A simple listener that marks the owning player as stopped
 */
class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

			final SoundPlayer owner;
			
			SoundCompletionListener(SoundPlayer owner) {
				this.owner = owner;
			}

			/**
			 * Clearing started lets play() start the sound again after it ran to its end. A
			 * looping player never reaches completion.
			 */
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Flag that the player has finished its playback
				owner.started = false;
			}
}
