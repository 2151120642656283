/*
 * Stand-in for the live-video service's SDK (Gensee FastSDK, com.gensee), not rebuilt: the kind of room
 * (a live webcast or a recording). Called members only.
 */
package com.gensee.common;

public enum ServiceType {
    WEBCAST
}
