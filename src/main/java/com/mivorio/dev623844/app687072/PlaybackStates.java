/*
 * Holds the enum of playback states: stopped, preparing, playing, paused.
 */
package com.mivorio.dev623844.app687072;

public final class PlaybackStates {

    enum PlaybackState {Stopped, Preparing, Playing, Paused}
}
