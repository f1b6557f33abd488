package com.mivorio.dev570801.app682601.ads;

/**
 * Where on a screen an ad stands.
 */
public enum AdPlacement {
    CONTENT
}
