/*
 * Runs the send loop for UdpNetworkManager, draining sendQueue in order and sending every message
 * through clientSocket to serverAddress at the shared port.
 */
package com.telnevio.doodlepaintrace.network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.UnknownHostException;

/**
 * Sends the queue head to serverAddress once per pass, pausing 1 ms between passes, until close
 * drops the peer list.
 * clientSocket must be set before messages are queued.
 */
class SendLoop implements Runnable {
    final UdpNetworkManager manager;

    SendLoop(UdpNetworkManager udpNetworkManager) {
        this.manager = udpNetworkManager;
    }

    public void run() {
        while (this.manager.peers != null) {
            try {
                if (this.manager.sendQueue.size() != 0) {
                    String text = this.manager.sendQueue.get(0).text;
                    DatagramPacket packet = new DatagramPacket(text.getBytes(), text.length(), this.manager.serverAddress, UdpNetworkManager.port);
                    this.manager.clientSocket.send(packet);
                    // Sets the time that ReceiveLoop checks for its 3000 ms client timeout.
                    this.manager.lastSendTime = System.currentTimeMillis();
                    System.out.println("SendData:" + text);
                    // The head is removed only after a successful send. The handlers below remove
                    // it on failure.
                    this.manager.sendQueue.remove(0);
                }
            } catch (UnknownHostException e) {
                // A failing head is dropped rather than retried, so one bad message cannot stall
                // the queue.
                this.manager.sendQueue.remove(0);
                e.printStackTrace();
            } catch (IOException e2) {
                this.manager.sendQueue.remove(0);
                e2.printStackTrace();
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e3) {
                e3.printStackTrace();
            }
        }
    }
}
