/*
 * Manages the game's UDP link: it reports network type and IP, binds the fixed port, and runs
 * ReceiveLoop and SendLoop on their own threads. Calls go in the order construct, connect, then
 * sendTo or adding to sendQueue, then close. connect creates peers and opens both sockets, while
 * close nulls peers, which both loops read as their stop signal. In server mode, handlePacket
 * registers each sender as a Peer and replies with its id. In client mode, handleClientData reads
 * the incoming text.
 */
package com.telnevio.doodlepaintrace.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

public class UdpNetworkManager {
    /**
     * This value is both the bound server port and the destination port of every outgoing
     * datagram, including HostCheckTask's probe.
     */
    public static int port = 5096;
    public static Session session;
    public String codeAck = "22";
    public String codeCheck = "20";
    public String codeHello = "21";
    DatagramSocket clientSocket = null;
    ConnectivityManager connectivityManager;
    private String appVersion = "";
    private Runnable receiveTask = new ReceiveLoop(this);
    /**
     * receive cuts datagrams longer than 1024 bytes to this size.
     */
    byte[] receiveBuffer = new byte[1024];
    /**
     * ReceiveLoop reads this on every pass to choose the socket and the handler; connect sets it
     * true.
     */
    public boolean isServer = true;
    String lastData = "";
    long lastSendTime = 0;
    /**
     * Stays null until connect. A null value ends both loops, and handlePacket takes new ids from
     * its size.
     */
    public ArrayList<Peer> peers = null;
    ArrayList<Message> sendQueue;
    InetAddress serverAddress = null;
    DatagramSocket serverSocket = null;
    private Runnable sendTask = new SendLoop(this);
    WifiManager wifiManager;

    public UdpNetworkManager(WifiManager wifiManager, ConnectivityManager connectivityManager, Context context) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        session = new Session();
        try {
            // If the package lookup fails, appVersion stays empty.
            this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.sendQueue = new ArrayList<Message>();
    }

    @SuppressLint({"DefaultLocale"})
    public String getNetworkAddress() {
        // Returned for an active network that is not a connected WIFI or MOBILE one, and for
        // connected WIFI when wifiManager is null.
        String ip = "0";
        if (this.connectivityManager == null) {
            return "";
        }
        NetworkInfo netInfo = this.connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            return "";
        }
        if (netInfo.getTypeName().toUpperCase().equals("WIFI") && NetworkInfo.State.CONNECTED == netInfo.getState()) {
            if (this.wifiManager != null) {
                ip = Formatter.formatIpAddress(this.wifiManager.getConnectionInfo().getIpAddress());
            }
            return ip;
        } else if (!netInfo.getTypeName().toUpperCase().equals("MOBILE") || NetworkInfo.State.CONNECTED != netInfo.getState()) {
            return ip;
        } else {
            // Mobile data gives no WifiManager address, so the first non-loopback interface
            // address is used instead.
            return getLocalIp();
        }
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv6. No match or
     * a SocketException yields null.
     */
    public String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
            return null;
        } catch (SocketException ex) {
            return null;
        }
    }

    @SuppressLint({"DefaultLocale"})
    public String getNetworkType() {
        if (this.connectivityManager == null) {
            return "";
        }
        NetworkInfo netInfo = this.connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            return "";
        }
        if (netInfo.getTypeName().toUpperCase().equals("WIFI") && NetworkInfo.State.CONNECTED == netInfo.getState()) {
            return "WIFI";
        }
        if (netInfo.getTypeName().toUpperCase().equals("MOBILE") && NetworkInfo.State.CONNECTED == netInfo.getState()) {
            return "MOBILE";
        }
        return "";
    }

    /**
     * Resolves remoteIP as serverAddress, binds serverSocket to port, opens clientSocket and
     * starts the receive and send threads. peers is created here, so handlePacket depends on
     * connect having run. An unknown host or a busy port prints a stack trace and returns false,
     * and the threads are not started.
     */
    public boolean connect(String remoteIP) {
        try {
            this.serverAddress = InetAddress.getByName(remoteIP);
            this.serverSocket = new DatagramSocket(port);
            this.isServer = true;
            this.peers = new ArrayList<Peer>();
            this.clientSocket = new DatagramSocket();
            new Thread(this.receiveTask).start();
            new Thread(this.sendTask).start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        } catch (SocketException e2) {
            e2.printStackTrace();
            return false;
        }
        // Reached only when every step above succeeded, and isServer was just set true there.
        return this.isServer;
    }

    public void sendTo(String message, Peer peer) {
        try {
            // Sends through clientSocket to the peer's address at the shared port, so connect must
            // have opened clientSocket first. Send errors are printed, not thrown.
            DatagramPacket packet = new DatagramPacket(message.getBytes(), message.length(), peer.getAddress(), port);
            this.clientSocket.send(packet);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Closes both sockets before nulling peers, so a receive blocked in ReceiveLoop fails and that
     * thread can then see the stop signal. Always returns false.
     */
    public boolean close() {
        if (this.clientSocket != null) {
            this.clientSocket.close();
            this.clientSocket = null;
        }
        if (this.serverSocket != null) {
            this.serverSocket.close();
            this.serverSocket = null;
        }
        if (this.peers != null) {
            for (int i = 0; i < this.peers.size(); i++) {
                this.peers.remove(i);
            }
        }
        this.peers = null;
        return false;
    }

    void handlePacket(DatagramPacket packet) {
        String data = new String(packet.getData(), 0, packet.getLength());
        System.out.println("RecvedData:" + data);
        // A registration needs at least four chars with 1 at index 1, and the name is everything
        // from index 3: 01_Ann registers the name Ann.
        if (data.length() >= 4 && data.substring(1, 2).equals("1")) {
            String peerName = data.substring(3, data.length());
            // The id is the peer count before adding, padded to two digits. With 3 peers the new
            // one gets 03 and is sent 203, while with 12 peers it gets 12 with no padding.
            String peerId = "" + this.peers.size();
            if (peerId.length() == 1) {
                peerId = "0" + peerId;
            }
            Peer peer = new Peer(packet.getAddress().getHostAddress(), peerName, peerId, packet.getAddress());
            // A sender that registers twice gets a second entry with a new id.
            this.peers.add(peer);
            sendTo("2" + peerId, peer);
        }
    }

    /**
     * Logs every message. Only messages of four or more chars with "1" at index 1 are examined
     * further.
     */
    void handleClientData(String data) {
        System.out.println("RecvedData:" + data);
        if (data.length() >= 4) {
            if (data.substring(1, 2).equals("1")) {
                String peerId = data.substring(2, 4);
            }
        }
    }
}
