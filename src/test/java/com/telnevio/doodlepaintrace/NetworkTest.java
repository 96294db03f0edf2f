package com.telnevio.doodlepaintrace;

import static com.telnevio.doodlepaintrace.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telnevio.doodlepaintrace.network.HostChecker;
import com.telnevio.doodlepaintrace.network.UdpNetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Network play on loopback only: the phone's Wi-Fi address is 127.0.0.1, so the scan probes
 * 127.0.0.0/24 and every packet stays on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private MainActivity activity;
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@Before
	public void loopbackWifi() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(network, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		// Keeps what the game logs, as well as showing it
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				synchronized (log) {
					log.write(b);
				}
			}
		}, true));
		activity = start();
	}

	@After
	public void closeNetwork() {
		activity.gameNetwork.close();
		System.setOut(console);
	}

	private void waitForLog(String text) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			synchronized (log) {
				if (log.toString().contains(text))
					return;
			}
			Thread.sleep(100);
		}
		fail("not logged: " + text);
	}

	// A join is a datagram shorter than 4 characters with '1' at index 1.
	private static void join() {
		try (DatagramSocket peer = new DatagramSocket()) {
			peer.send(new DatagramPacket("010".getBytes(), 3, InetAddress.getByName("127.0.0.1"), UdpNetworkManager.port));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void networkPlay() {
		activity.mainMenuView.findViewById(R.id.network_play).performClick();
	}

	@Test
	public void networkPlayHostsAndAnswersAJoiningPeer() throws Exception {
		UdpNetworkManager network = activity.gameNetwork;
		// The peer joins as soon as the host is up, ahead of the scan's probes.
		Thread peer = new Thread(() -> {
			while (network.peers == null)
				Thread.yield();
			join();
		});
		peer.start();
		networkPlay();
		peer.join();

		waitForLog("RecvedData:200"); // the answer, sent to the peer's port 5096: this machine
		assertEquals(1, network.peers.size());
		idle(); // the scan runs out
	}

	@Test
	public void scanRunsTo256AndDropsUnreachableHosts() {
		networkPlay();
		// ping refuses the broadcast address at once without sending: one unreachable host
		activity.hosts.add(new HostChecker("255.255.255.255"));
		idle();

		ProgressDialog scan = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(256, scan.getProgress());
		assertFalse(scan.isShowing());
		assertEquals(256, activity.hosts.size());
		for (Object host : activity.hosts)
			assertTrue(((HostChecker) host).getStatus() > 0);
	}

	@Test
	public void okInTheAddressDialogSwitchesToClientMode() {
		networkPlay();
		idle();
		AlertDialog address = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (!(dialog instanceof ProgressDialog))
				address = (AlertDialog) dialog;
		EditText input = (EditText) shadowOf(address).getView();
		assertEquals("127.0.0.1", input.getText().toString());
		input.setText("127.0.0.9");
		address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("127.0.0.9", activity.serverAddress);
		assertFalse(activity.gameNetwork.isServer);
	}

	@Test
	public void hostedRaceSendsCarsSlotAndPositionsAndRestartCloses() throws Exception {
		UdpNetworkManager network = activity.gameNetwork;
		network.connect(network.getNetworkAddress());
		join();
		waitForLog("RecvedData:010");
		GameView game = play(activity);
		waitForLog("RecvedData:" + network.codeCheck + "_");
		waitForLog("RecvedData:" + network.codeHello + "_0_" + game.carController.laneLeft);
		waitForLog("RecvedData:" + network.codeAck + "_");

		List<Throwable> receiveErrors = new ArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			for (StackTraceElement frame : e.getStackTrace())
				if (frame.getClassName().endsWith("ReceiveLoop"))
					receiveErrors.add(e);
		});
		try {
			game.gameOver = true;
			touch(game, MotionEvent.ACTION_DOWN, 10, 10);
			tick();
			assertNull(network.peers);
			Thread.sleep(300);
			assertEquals("[]", receiveErrors.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void localIpIsThisMachinesAddressAsItIs() throws Exception {
		String ip = activity.gameNetwork.getLocalIp();
		assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
	}
}
