/*
 * Runs on the thread HostChecker starts and tests whether host answers as a game server, reporting
 * the result through the owner's volatile status. It pings the host first, then sends one UDP
 * probe to UdpNetworkManager.port and waits up to 1.5 s for a reply. The codes are 0 when the ping
 * fails, 1 for an accepted reply, 2 for a version rejection, 3 for any other reply, and 5 for a
 * resolve, socket, send or receive failure, timeout included. Each path that opens a socket closes
 * it and nulls address and socket before it writes status.
 */
package com.telnevio.doodlepaintrace.network;

import android.os.Build;
import android.os.NetworkOnMainThreadException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

class HostCheckTask implements Runnable {
    final HostChecker owner;

    HostCheckTask(HostChecker hostChecker) {
        this.owner = hostChecker;
    }

    public void run() {
        if (!this.owner.isReachable(this.owner.host)) {
            this.owner.status = 0;
            return;
        }
        try {
            this.owner.address = InetAddress.getByName(this.owner.host);
            this.owner.socket = new DatagramSocket();
            // Without this timeout, receive could block forever on a silent host. A timeout raises
            // an IOException, which the handler below turns into status 5.
            this.owner.socket.setSoTimeout(1500);
        } catch (UnknownHostException e) {
            this.owner.address = null;
            if (this.owner.socket != null) {
                this.owner.socket.close();
            }
            this.owner.socket = null;
            this.owner.status = 5;
            return;
        } catch (SocketException e2) {
            this.owner.address = null;
            if (this.owner.socket != null) {
                this.owner.socket.close();
            }
            this.owner.socket = null;
            this.owner.status = 5;
            return;
        }
        // The probe is the fixed prefix followed by brand and model: brand Acme and model X1 give
        // ISAVALIABLEAcme X1.
        String data = "ISAVALIABLE" + Build.BRAND + " " + Build.MODEL;
        DatagramPacket packet = new DatagramPacket(data.getBytes(), data.length(), this.owner.address, UdpNetworkManager.port);
        try {
            this.owner.socket.send(packet);
            // The reply is read into the same packet, so the probe's byte count limits how much of
            // the reply is kept.
            this.owner.socket.receive(packet);
            String result = new String(packet.getData(), 0, packet.getLength());
            if (result.startsWith("OK_AVAL")) {
                // The text after the 7-char prefix becomes info: OK_AVALroom gives room.
                this.owner.info = result.substring(7, result.length());
                this.owner.address = null;
                if (this.owner.socket != null) {
                    this.owner.socket.close();
                }
                this.owner.socket = null;
                this.owner.status = 1;
            } else if (result.equals("BAD VERSION")) {
                this.owner.address = null;
                if (this.owner.socket != null) {
                    this.owner.socket.close();
                }
                this.owner.socket = null;
                this.owner.status = 2;
            } else {
                this.owner.address = null;
                if (this.owner.socket != null) {
                    this.owner.socket.close();
                }
                this.owner.socket = null;
                this.owner.status = 3;
            }
        } catch (IOException e3) {
            this.owner.address = null;
            if (this.owner.socket != null) {
                this.owner.socket.close();
            }
            this.owner.socket = null;
            this.owner.status = 5;
        } catch (NetworkOnMainThreadException e4) {
            this.owner.address = null;
            if (this.owner.socket != null) {
                this.owner.socket.close();
            }
            this.owner.socket = null;
            this.owner.status = 5;
        }
    }
}
