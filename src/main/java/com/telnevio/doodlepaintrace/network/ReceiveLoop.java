/*
 * Runs the receive loop for UdpNetworkManager. In server mode each datagram goes to handlePacket,
 * and otherwise to handleClientData, with a 100 ms pause between passes.
 */
package com.telnevio.doodlepaintrace.network;

import java.io.IOException;
import java.net.DatagramPacket;

class ReceiveLoop implements Runnable {
    final UdpNetworkManager manager;

    ReceiveLoop(UdpNetworkManager udpNetworkManager) {
        this.manager = udpNetworkManager;
    }

    /**
     * Runs until close drops the peer list. isServer selects which socket to read, and receive
     * blocks until a datagram arrives. A null socket skips receiving for that pass.
     */
    public void run() {
        // One packet over the shared 1024-byte receiveBuffer serves every read, so each datagram
        // is turned into a String before the next receive overwrites the buffer.
        DatagramPacket packet = new DatagramPacket(this.manager.receiveBuffer, this.manager.receiveBuffer.length);
        while (this.manager.peers != null) {
            try {
                if (!this.manager.isServer) {
                    if (this.manager.clientSocket != null) {
                        this.manager.clientSocket.receive(packet);
                    }
                } else if (this.manager.serverSocket != null) {
                    this.manager.serverSocket.receive(packet);
                }
                if (packet.getLength() != 0) {
                    System.out.println(new String(packet.getData(), 0, packet.getLength()) + ", from address: " + packet.getAddress() + ", port: " + packet.getPort());
                    if (!this.manager.isServer) {
                        this.manager.handleClientData(new String(packet.getData(), 0, packet.getLength()));
                    } else {
                        this.manager.handlePacket(packet);
                    }
                }
                if (this.manager.isServer) {
                    for (int i = 0; i < this.manager.peers.size(); i++) {
                        long now = System.currentTimeMillis();
                        long last = this.manager.peers.get(i).lastSeen;
                    }
                } else if (System.currentTimeMillis() - this.manager.lastSendTime > 3000) {
                    this.manager.lastSendTime = System.currentTimeMillis();
                    System.out.println("lastTimeOfSendServer TIME OUT");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
    }
}
