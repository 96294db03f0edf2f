/*
 * Builds the menu screen and routes its four buttons, with onCreate wiring everything once. It
 * reads the saved total score, creates the UDP network manager, registers an accelerometer
 * listener, fills the static mainLayout with the menu and a banner, loads an interstitial and
 * starts a 100 ms timer. Play swaps the layout's children for a GameView, and network play starts
 * hosting plus a scan of 256 addresses. The shop shows the saved total, and exit may ask for a
 * rating. Fields are package-private, so listeners and tests in the package read and change them.
 */
package com.telnevio.doodlepaintrace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telnevio.doodlepaintrace.network.HostChecker;
import com.telnevio.doodlepaintrace.network.UdpNetworkManager;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The game's start: the main menu with its banner, and the race, network play, shop and exit
 * that its buttons open.
 */
public class MainActivity extends Activity {

	ProgressDialog waitDialog = null;
	/**
	 * Wall-clock millisecond time of the last showInterstitial call; the wait dialog's timeout is
	 * counted from it.
	 */
	long requestStartTime = 0;
	InterstitialAd interstitialAd = null;
	AdRequest interstitialRequest = null;
	AdView adView = null;

	/**
	 * Static and replaced by each onCreate, so it always holds the newest activity's layout.
	 */
	static RelativeLayout mainLayout = null;
	View mainMenuView = null;
	GameView gameView = null;

	UdpNetworkManager gameNetwork = null;
	String serverAddress = null;
	ArrayList<HostChecker> hosts = null;
	ProgressHandler scanHandler = null;
	boolean scanFinished = false;

	SharedPreferences prefs = null;
	Context appContext = null;
	WindowManager windowManager = null;
	/**
	 * Read once in onCreate; the shop title shows this value.
	 */
	int userScore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Activity.getPreferences names its file after the activity class, so this data is stored
		// under MainActivity.
		prefs = getPreferences(MODE_PRIVATE);
		userScore = prefs.getInt("TotalUserScore", 0);
		appContext = getApplicationContext();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		gameNetwork = new UdpNetworkManager((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE),
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE), this);

		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(new OrientationListener(this),
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

		mainLayout = new RelativeLayout(this);
		mainMenuView = getLayoutInflater().inflate(R.layout.main_menu, mainLayout, false);
		mainMenuView.findViewById(R.id.play).setOnClickListener(new PlayClickListener(this));
		mainMenuView.findViewById(R.id.network_play).setOnClickListener(new NetworkPlayClickListener(this));
		mainMenuView.findViewById(R.id.shop).setOnClickListener(new ShopClickListener(this));
		mainMenuView.findViewById(R.id.exit).setOnClickListener(new ExitClickListener(this));

		// The ad listeners close it, so it exists before any ad loads.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.wait));
		waitDialog.setOnCancelListener(new PreLoadingCancelListener(this));

		adView = new AdView(this);
		adView.setAdListener(new AdCloseListener(this));
		adView.a(new AdRequest());

		// The menu with the banner at the top, as TimerUiUpdater rebuilds it after a race
		mainLayout.addView(mainMenuView);
		// Without a vertical rule a RelativeLayout child sits at the top, so the banner is
		// top-centred; added second, it is child 1 and is drawn over the menu.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainLayout.addView(adView, adParams);
		setContentView(mainLayout);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new AdEventListener(this));
		interstitialRequest = new AdRequest();
		interstitialAd.a(interstitialRequest);

		// The timer runs on its own thread and is given a main-looper Handler so its work can
		// reach the UI thread; the first run comes at 100 ms, then one every 100 ms.
		new Timer().schedule(new UiTimerTask(this, new Handler(Looper.getMainLooper())), 100, 100);
	}

	/**
	 * Starts a race. While the network is connected the race gets it and sends its peers the start.
	 */
	public void onPlayClick(View v) {
		UdpNetworkManager network = null;
		// A null peers list means no network, and the race then gets null.
		if (gameNetwork.peers != null)
			network = gameNetwork;
		gameView = new GameView(this, 0, true, network);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Any ringer mode other than normal, vibrate included, mutes the race.
		gameView.silent = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
		// This removes the banner too, so the GameView becomes the layout's only child.
		mainLayout.removeAllViews();
		mainLayout.addView(gameView);
	}

	/**
	 * Hosts on this device, scans its /24 for other hosts and asks for a server address.
	 */
	public void onNetworkPlayClick(View v) {
		String address = gameNetwork.getNetworkAddress();
		gameNetwork.connect(address);

		EditText input = new EditText(this);
		input.setText(address);
		new AlertDialog.Builder(this)
				.setTitle(R.string.server_address)
				.setView(input)
				.setPositiveButton(android.R.string.ok, new NameInputClickListener(this, input))
				.setNegativeButton(android.R.string.cancel, new EmptyClickListener(this))
				.show();

		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(getString(R.string.scan));
		// Matches the 256 probes created below.
		dialog.setMax(256);
		dialog.setOnCancelListener(new PreExecuteCancelListener(this));
		dialog.show();

		String subnet = address.substring(0, address.lastIndexOf('.') + 1);
		hosts = new ArrayList<HostChecker>();
		// Each HostChecker starts its probe as it is built, so all 256 probes run at once.
		for (int i = 0; i < 256; i++)
			hosts.add(new HostChecker(subnet + i));
		scanHandler = new ProgressHandler(this, dialog);
		// The first empty message starts the handler, which advances this dialog as the probes
		// finish.
		scanHandler.sendEmptyMessage(0);
	}

	public void onShopClick(View v) {
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.shop_items)));
		list.setOnItemClickListener(new ItemClickListener(this));
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.shop_title, userScore))
				.setView(list)
				.setNegativeButton(R.string.close, new EmptyClickListener(this))
				.show();
	}

	/**
	 * A rated game exits at once; otherwise the player is asked to rate it first.
	 */
	public void onExitClick(View v) {
		// The Rate and No answers store this flag; Later leaves it unset, so the question comes
		// back on the next exit.
		if (prefs.getBoolean("isAppRating", false)) {
			finish();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, new RateClickListener(this))
				.setNegativeButton(R.string.no, new NoRateClickListener(this))
				.setNeutralButton(R.string.later, new LaterClickListener(this))
				.setOnCancelListener(new ExitCancelListener(this))
				.show();
	}

	/**
	 * Shows the wait dialog behind the interstitial. The ad listeners close it, or TimerUiUpdater
	 * after 8 s.
	 */
	public void showInterstitial() {
		requestStartTime = System.currentTimeMillis();
		waitDialog.show();
		interstitialAd.show();
	}

	/**
	 * There is no analytics service here, so the event is only logged.
	 */
	public void sendTrackerEvent(String category, String action, String label) {
		System.out.println("TrackerEvent: " + category + " / " + action + " / " + label);
	}
}
