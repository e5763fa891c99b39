/*
 * MediaPlayer subclass that declares no members of its own.
 */
package com.brisanor.android.cmn.ui;

import android.media.MediaPlayer;

public class ZoomMediaPlayer extends MediaPlayer {
}
