/*
 * Stand-in for the ad service's banner: there is no ad service here, so it never loads an ad. It
 * takes a banner's place on screen as a plain grey box and reports every load as failed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Extends View, where the real banner is a ViewGroup holding the ad.
 */
public class AdView extends View {

	// Error code of a load that found no ad service
	static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdListener listener = null;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads nothing: the listener hears at once that the load failed.
	 */
	public void a(AdRequest request) {
		// Fails synchronously inside this call, while the real service reports failure later; no
		// ad size or unit id is checked.
		if (listener != null)
			listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
	}

	// A 320x50 dp banner
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 320x50 dp, not a set AdSize: at density 2 it asks for 640x100 px, which
		// resolveSize may cut to the parent's limit.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
				resolveSize((int) (50 * density), heightMeasureSpec));
	}
}
