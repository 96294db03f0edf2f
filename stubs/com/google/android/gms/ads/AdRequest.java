/*
 * Stand-in for the ad service's request: there is no ad service here, so it carries nothing.
 */
package com.google.android.gms.ads;

/**
 * The real request is built through AdRequest.Builder; this one has a public constructor.
 */
public class AdRequest {
}
