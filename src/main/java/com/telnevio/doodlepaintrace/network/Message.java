/*
 * A queued outgoing message; its only state is the package-private text.
 */
package com.telnevio.doodlepaintrace.network;

/**
 * Entry in sendQueue. text is sent as is to the server address.
 */
public class Message {
    String text;
}
