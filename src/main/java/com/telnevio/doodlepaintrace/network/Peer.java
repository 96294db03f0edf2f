/*
 * Describes one remote player as handlePacket registers it: its textual host address, name,
 * two-digit id, and the InetAddress that sendTo uses as destination.
 */
package com.telnevio.doodlepaintrace.network;

import java.net.InetAddress;

public class Peer {
    long lastSeen;
    InetAddress address = null;
    public int startX = 0;
    public int startY = 0;
    String hostAddress;
    String id;
    String name;

    public Peer(String address, String name, String id, InetAddress ip) {
        this.hostAddress = address;
        this.name = name;
        this.id = id;
        this.address = ip;
    }

    public InetAddress getAddress() {
        return this.address;
    }
}
