/*
 * Pairs a TextVO with an AudioPlayerView playback state in two public fields, both set by the
 * constructor.
 */
package com.brisanor.android.cmn.events;

import com.brisanor.android.cmn.models.interactivity.TextVO;
import com.brisanor.android.cmn.ui.interactive.AudioPlayerView.PlaybackState;

public class SoundEvent {

    public TextVO interactivity;
    public PlaybackState soundOption;

    public SoundEvent(TextVO interractivity, PlaybackState soundOption) {
        this.interactivity = interractivity;
        this.soundOption = soundOption;
    }
}
