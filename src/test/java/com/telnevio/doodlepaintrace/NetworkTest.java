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
	/**
	 * Written by network threads and read by the test thread; both sides lock on it.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@Before
	public void loopbackWifi() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name by reflection so the network info reports WIFI.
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
		// 400 tries 100 ms apart give up to 40 s before the test fails.
		for (int i = 0; i < 400; i++) {
			synchronized (log) {
				if (log.toString().contains(text))
					return;
			}
			Thread.sleep(100);
		}
		fail("not logged: " + text);
	}

	private static void send(String text, int port) {
		try (DatagramSocket peer = new DatagramSocket()) {
			// The length is the string's char count, which equals its byte count for the ASCII
			// texts sent here.
			peer.send(new DatagramPacket(text.getBytes(), text.length(), InetAddress.getByName("127.0.0.1"), port));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	// A join has '1' at index 1 and the player's name from index 3.
	private static void join() {
		// Sent from a throwaway socket to the host's fixed port.
		send("11_Anna", UdpNetworkManager.port);
	}

	private void networkPlay() {
		activity.mainMenuView.findViewById(R.id.network_play).performClick();
	}

	@Test
	public void networkPlayHostsAndAnswersAJoiningPeer() throws Exception {
		UdpNetworkManager network = activity.gameNetwork;
		// The peer joins as soon as the host is up, ahead of the scan's probes.
		Thread peer = new Thread(() -> {
			// Spins until connect has set peers, so the join arrives only once the host is
			// listening.
			while (network.peers == null)
				Thread.yield();
			join();
		});
		peer.start();
		networkPlay();
		peer.join();

		waitForLog("RecvedData:200"); // the answer, sent to the peer's port 5096: this machine
		// Exactly one peer, named from the join's text after index 3.
		assertEquals(1, network.peers.size());
		assertEquals("Anna", ReflectionHelpers.getField(network.peers.get(0), "name"));
		idle(); // the scan runs out
	}

	@Test
	public void connectReportsAPortInUse() throws Exception {
		// Holding the game's port makes connect return false.
		try (DatagramSocket other = new DatagramSocket(UdpNetworkManager.port)) {
			assertFalse(activity.gameNetwork.connect(activity.gameNetwork.getNetworkAddress()));
		}
	}

	@Test
	public void aHostAnsweringOkIsAvailable() throws Exception {
		try (DatagramSocket other = new DatagramSocket(UdpNetworkManager.port)) {
			HostChecker host = new HostChecker("127.0.0.1");
			DatagramPacket probe = new DatagramPacket(new byte[1024], 1024);
			other.receive(probe);
			// An 11-byte reply starting with OK_AVAL; the rest becomes info and the status turns
			// to 1.
			other.send(new DatagramPacket("OK_AVALrace".getBytes(), 11, probe.getSocketAddress()));
			// getStatus returns -1 while the probe still waits for its reply.
			while (host.getStatus() == -1)
				Thread.sleep(10);
			assertEquals(1, host.getStatus());
			assertEquals("race", ReflectionHelpers.getField(host, "info"));
		}
	}

	@Test
	public void scanRunsTo256AndDropsUnreachableHosts() throws InterruptedException {
		// ping refuses the broadcast address at once without sending: one unreachable host
		HostChecker unreachable = new HostChecker("255.255.255.255");
		while (unreachable.getStatus() == -1)
			Thread.sleep(10);
		networkPlay();
		// Put at the front, it makes 257 entries; the scan must drop it to leave 256.
		activity.hosts.add(0, unreachable);
		// The 256 probes wait on their replies for over a second: none of them has finished.
		activity.scanHandler.handleMessage(null);
		ProgressDialog scan = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(0, scan.getProgress());
		idle();

		// Progress reaches the dialog's maximum, the dialog closes, and only hosts with a positive
		// status remain.
		assertEquals(256, scan.getProgress());
		assertFalse(scan.isShowing());
		assertEquals(256, activity.hosts.size());
		for (HostChecker host : activity.hosts)
			assertTrue(host.getStatus() > 0);
	}

	@Test
	public void okInTheAddressDialogSwitchesToClientMode() throws InterruptedException {
		networkPlay();
		idle();
		AlertDialog address = null;
		// Two dialogs are up, the scan's progress and the address prompt; the loop keeps the one
		// that is not a ProgressDialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (!(dialog instanceof ProgressDialog))
				address = (AlertDialog) dialog;
		EditText input = (EditText) shadowOf(address).getView();
		// Prefilled with this device's address.
		assertEquals("127.0.0.1", input.getText().toString());
		input.setText("127.0.0.9");
		address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("127.0.0.9", activity.serverAddress);
		assertFalse(activity.gameNetwork.isServer);

		// The client reads its messages as text
		DatagramSocket client = ReflectionHelpers.getField(activity.gameNetwork, "clientSocket");
		// Sent both to the client socket and to the host port; the log line shows that one of them
		// was read.
		send("21_0_60", client.getLocalPort());
		send("21_0_60", UdpNetworkManager.port);
		waitForLog("RecvedData:21_0_60");
	}

	@Test
	public void hostedRaceSendsCarsSlotAndPositionsAndRestartCloses() throws Exception {
		UdpNetworkManager network = activity.gameNetwork;
		// Hosts directly, without the menu's dialogs.
		network.connect(network.getNetworkAddress());
		join();
		waitForLog("RecvedData:11_Anna");
		GameView game = play(activity);
		waitForLog("RecvedData:" + network.codeCheck + "_");
		// The hello carries slot 0 and the player car's laneLeft.
		waitForLog("RecvedData:" + network.codeHello + "_0_" + game.carController.laneLeft);
		waitForLog("RecvedData:" + network.codeAck + "_");

		List<Throwable> receiveErrors = new ArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Catches uncaught exceptions from every thread but keeps only those thrown through
		// ReceiveLoop, so a receive thread that fails when its socket closes makes the test fail.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			for (StackTraceElement frame : e.getStackTrace())
				if (frame.getClassName().endsWith("ReceiveLoop"))
					receiveErrors.add(e);
		});
		try {
			game.gameOver = true;
			touch(game, MotionEvent.ACTION_DOWN, 10, 10);
			tick();
			// Restarting after game over drops the peers list.
			assertNull(network.peers);
			// Gives the receive thread time to fail after its socket closes.
			Thread.sleep(300);
			assertEquals("[]", receiveErrors.toString());
		} finally {
			// Restores the previous default handler for later tests.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void localIpIsThisMachinesAddressAsItIs() throws Exception {
		String ip = activity.gameNetwork.getLocalIp();
		// The returned text must resolve to an address that one of this machine's interfaces
		// holds.
		assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
	}
}
