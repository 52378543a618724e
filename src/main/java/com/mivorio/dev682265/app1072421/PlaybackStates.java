/*
 * Holds a nested enum naming four playback states: stopped, preparing, playing, paused.
 */
package com.mivorio.dev682265.app1072421;

public final class PlaybackStates {

	enum PlaybackState {
		Stopped, Preparing, Playing, Paused
	}
}
