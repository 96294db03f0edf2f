package com.telnevio.doodlepaintrace.network;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Probes one host on a thread started by the constructor. status is -1 until the task finishes,
 * then 0 unreachable, 1 available, 2 version mismatch, 3 other reply, or 5 socket error.
 */
public class HostChecker {
    InetAddress address = null;
    private Runnable checkTask = new HostCheckTask(this);
    String host;
    InetAddress hostAddress = null;
    String info = "";
    volatile int status = -1;
    DatagramSocket socket = null;

    public HostChecker(String host) {
        this.host = host;
        new Thread(this.checkTask).start();
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isReachable(String host) {
        try {
            // Single ping with a 1-second timeout. Any failure to run ping counts as unreachable.
            return pingHost(host, 1.0d);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    boolean pingHost(String host, double timeout) throws IOException, InterruptedException {
        // Arguments are passed separately so the host cannot inject extra arguments
        Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", String.valueOf(timeout), host});
        // Blocks until ping exits. Exit code 0 means a reply came back. destroy then closes the
        // process's streams.
        p.waitFor();
        p.destroy();
        if (p.exitValue() == 0) {
            return true;
        }
        return false;
    }
}
