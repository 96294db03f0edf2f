/*
 * Holds no state. Each UdpNetworkManager construction replaces the static session with a new
 * instance.
 */
package com.telnevio.doodlepaintrace.network;

public class Session {
}
