/*
 * Holds only the playback state enum and is never instantiated.
 */
package com.mivorio.dev570801.app682601;

public final class AudioPlayer {

    public enum PlaybackState {
        Playing, Paused, Stopped, Preparing
    }

    private AudioPlayer() {
    }
}
