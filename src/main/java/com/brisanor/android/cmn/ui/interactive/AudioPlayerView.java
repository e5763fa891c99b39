/*
 * Plays one audio clip whose source is the bound TextVO's text, through a ZoomMediaPlayer driven
 * by a small state machine. bind creates the player, or takes one back from PlaybackManager along
 * with its state, then attaches the three MediaPlayer listeners. A single tap toggles between
 * startPlayback and stopPlayback, and the prepared, completion and error callbacks move the state
 * on asynchronously. The TextVO flags steer behaviour: underline starts playback on bind, italic
 * loops, and both together make the clip pause rather than stop. wrapping makes start and stop
 * notify the exclusive playback monitor so other views yield or resume.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brisanor.android.cmn.events.SoundEvent;
import com.brisanor.android.cmn.managers.PlaybackManager;
import com.brisanor.android.cmn.models.interactivity.TextVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.PageTarget;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.ui.ZoomMediaPlayer;
import com.brisanor.android.cmn.ui.interactivity.ExclusivePlaybackNotifier;
import com.brisanor.android.cmn.utils.ResourcesUtil;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioPlayerView extends InteractiveView {

    private final static Logger log = LoggerFactory.getLogger(AudioPlayerView.class);

    public static enum PlaybackState {
        IDLE, PLAYING, PAUSED, STOPPED, PREPARING;

        /**
         * Maps an ordinal back to a constant, so 1 gives PLAYING and 2 gives PAUSED. Any value
         * outside 0 to 4, negatives included, falls back to IDLE instead of throwing.
         */
        public static PlaybackState fromInt(int val) {
            for (PlaybackState t : values()) {
                if (t.ordinal() == val) {
                    return t;
                }
            }
            return IDLE;
        }
    }

    protected PlaybackState state = PlaybackState.IDLE;
    protected ZoomMediaPlayer player;
    /**
     * Set when a pause arrives before preparation finishes, so that a later start returns to
     * PREPARING rather than calling start on an unprepared player. The prepared callback and clear
     * reset it.
     */
    private boolean pausedWhilePreparing;

    @Override
    protected GestureDetector.OnGestureListener createGestureListener() {
        return createListener();
    }

    public AudioPlayerView(Context context) {
        super(context);
    }

    public TextVO getSoundData() {
        // Returns null whenever the bound data is not a TextVO, so callers can test for null
        // rather than risk a cast exception.
        return data != null && data instanceof TextVO ? (TextVO) data : null;
    }

    /**
     * An auto-start clip has both underline (start on bind) and italic (loop) set. Such clips are
     * paused and later resumed by onPause, onResume and exclusive playback, instead of being
     * stopped.
     */
    public boolean isAutoStart() {
        ParsedElement e = getData();
        if (e == null) {
            return false;
        }
        TextVO v = (TextVO) getData();
        return v.underline && v.italic;
    }

    @Override
    public void clear() {
        // The listeners are detached first so that a player handed to PlaybackManager no longer
        // calls back into this view once it is unbound.
        if (player != null) {
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnPreparedListener(null);


            if (getSoundData() != null && getSoundData().style != null) {
                // For any style target type other than PAGE or NONE, the player and its current
                // state are kept by PlaybackManager, which lets bind for the same TextVO take them
                // back. Otherwise the player is released.
                if (getSoundData().style.type != PageTarget.TargetType.PAGE && getSoundData().style.type != PageTarget.TargetType.NONE) {
                    PlaybackManager.getInstance().addEntry(player, getSoundData(), state);
                } else {
                    player.release();
                }
            } else {
                player.release();
            }

            player = null;
        }
        super.clear();
        // The state is reset after super.clear so the view restarts from IDLE when it is bound
        // again.
        state = PlaybackState.IDLE;
        pausedWhilePreparing = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setExclusivePlaybackMonitor(ExclusivePlaybackNotifier monitor) {
        super.setExclusivePlaybackMonitor(monitor);
    }

    @Override
    public void bind(ParsedElement data, Frame origin) {
        super.bind(data, origin);
        TextVO vo = (TextVO) data;

        // A kept entry gives back its player and state, so playback that was parked by clear
        // carries on without being prepared again.
        PlaybackManager.PlaybackEntry entry = PlaybackManager.getInstance().removeEntry(vo);
        if (entry != null) {
            player = entry.player;
            state = entry.state;
            updateIcon();
        }

        if (player == null) {
            player = new ZoomMediaPlayer();
        }

        try {
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnPreparedListener(preparedListener);


            // Only a new player, which is still IDLE, gets a data source. A reused player already
            // has one, and setting it again would be out of order for MediaPlayer.
            if (state == PlaybackState.IDLE) {
                player.setDataSource(vo.text);
            }

            player.setLooping(vo.italic);

            if (vo.underline) {
                // Passing true here also dispatches exclusive playback start, so views that are
                // already playing yield to this one.
                startPlayback(true);
            }
        } catch (Exception e) {
            log.error("Prepare error", e);
            // After a failure the player is discarded, and every later playback call becomes a
            // no-op through its null checks.
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Auto-start clips are only paused, so that onResume can pick them up where they left
            // off. All other clips are stopped and rewound.
            if (isAutoStart()) {
                pausePlayback();
            } else {
                stopPlayback(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && getData() != null) {
            if (state == PlaybackState.PAUSED && isAutoStart()) {
                startPlayback(false);
            }
        }
    }

    @Override
    public void onExclusivePlaybackStart(InteractiveView source) {
        // The monitor can notify every view, including the one that started playback, which must
        // not stop itself.
        if (equals(source)) {
            return;
        }

        TextVO vo = (TextVO) getData();

        log.debug("onExclusivePlaybackStart " + (vo != null ? vo.uid : null));
        if (player != null && vo != null && (state == PlaybackState.PLAYING || state == PlaybackState.PREPARING)) {
            if (isAutoStart()) {
                pausePlayback();
            } else {
                stopPlayback(false);
            }
        }

        if (vo != null) {
            PlaybackManager.getInstance().onExclusivePlaybackStart(vo);
        }
    }

    @Override
    public void onExclusivePlaybackStop(InteractiveView source) {
        if (equals(source)) {
            return;
        }

        TextVO vo = (TextVO) getData();

        log.debug("onExclusivePlaybackStop " + (vo != null ? vo.uid : null));
        // Only auto-start clips that were paused by another view's exclusive start are resumed
        // here. Clips that were stopped stay stopped.
        if (player != null && vo != null && state == PlaybackState.PAUSED && isAutoStart()) {
            startPlayback(false);
        }

        if (vo != null) {
            PlaybackManager.getInstance().onExclusivePlaybackStop(vo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    protected void dispatchExclusivePlaybackStart() {
        // The monitor is told only when the clip's wrapping flag is set. PlaybackManager is
        // informed in every case.
        if (((TextVO) getData()).wrapping && exclusivePlaybackMonitor != null) {
            log.debug("dispatchExclusivePlayback start " + ((TextVO) getData()).uid);
            exclusivePlaybackMonitor.notifyExclusivePlaybackStart(this);
        }

        PlaybackManager.getInstance().onExclusivePlaybackStart((TextVO) getData());
    }

    protected void dispatchExclusivePlaybackStop() {
        if (((TextVO) getData()).wrapping && exclusivePlaybackMonitor != null) {
            log.debug("dispatchExclusivePlayback stop " + ((TextVO) getData()).uid);
            exclusivePlaybackMonitor.notifyExclusivePlaybackStop(this);
        }

        PlaybackManager.getInstance().onExclusivePlaybackStop((TextVO) getData());
    }

    /**
     * IDLE and STOPPED need an asynchronous prepare, and preparedListener moves PREPARING to
     * PLAYING. PAUSED resumes immediately, or once prepared if it was paused while preparing.
     * Calls while PLAYING or PREPARING are ignored.
     */
    public void startPlayback(boolean userInitiated) {
        if (player == null || state == PlaybackState.PLAYING || state == PlaybackState.PREPARING) {
            return;
        }
        log.debug("startPlayback " + ((TextVO) getData()).uid);
        if (state == PlaybackState.IDLE || state == PlaybackState.STOPPED) {
            player.prepareAsync();
            state = PlaybackState.PREPARING;
        } else if (pausedWhilePreparing) {
            state = PlaybackState.PREPARING;
        } else {
            player.start();
            state = PlaybackState.PLAYING;
        }

        updateIcon();

        if (getSoundData() != null) {
            // The event carries the new state, which is either PREPARING or PLAYING.
            EventBus.getDefault().post(new SoundEvent(getSoundData(), state));
        }

        // Resumes from onResume and exclusive stop pass false, so they do not send another
        // exclusive start to the other views.
        if (userInitiated) {
            dispatchExclusivePlaybackStart();
        }
    }

    protected void stopPlayback(boolean userInitiated) {
        if (player == null) {
            return;
        }

        if (state == PlaybackState.PLAYING || state == PlaybackState.PAUSED || state == PlaybackState.PREPARING) {

            // A player that is still preparing gets no stop call, because preparation is still
            // pending. The prepared callback sees STOPPED and stops it then.
            if (state == PlaybackState.PLAYING || state == PlaybackState.PAUSED) {
                player.seekTo(0);
                player.stop();
            }
            // Once stopped, a MediaPlayer must be prepared again, which is why startPlayback sends
            // STOPPED back through prepareAsync.
            state = PlaybackState.STOPPED;
            updateIcon();

            if (userInitiated) {
                dispatchExclusivePlaybackStop();
            }
        }
    }

    protected void pausePlayback() {
        if (player == null) {
            return;
        }
        if (state == PlaybackState.PLAYING || state == PlaybackState.PREPARING) {
            // Example: a pause during PREPARING sets the flag and skips pause(). onPrepared then
            // clears it while the state is PAUSED, so the next start calls start() directly.
            pausedWhilePreparing = state == PlaybackState.PREPARING;
            // pause is only called when the player reports that it is playing, which is never the
            // case while it is still preparing.
            if (player.isPlaying()) {
                player.pause();
            }
            state = PlaybackState.PAUSED;
            updateIcon();
            log.debug("pausePlayback " + ((TextVO) getData()).uid);
        }
    }

    protected void updateIcon() {
        if (iconView != null) {
            iconView.setImageResource(getIconResource());
        }
    }

    @Override
    protected int getDoubleIconResources() {
        // PREPARING counts as active, so the icon already offers stop while loading, which matches
        // the single-tap toggle.
        switch (state) {
            case PLAYING:
            case PREPARING:
                return ResourcesUtil.getResId(getContext(), "audio_stop_icon_double", ResourcesUtil.Type.DRAWABLE);
            default:
                return ResourcesUtil.getResId(getContext(), "audio_play_icon_double", ResourcesUtil.Type.DRAWABLE);
        }
    }

    @Override
    protected int getNormalIconResources() {
        switch (state) {
            case PLAYING:
            case PREPARING:
                return ResourcesUtil.getResId(getContext(), "audio_stop_icon", ResourcesUtil.Type.DRAWABLE);
            default:
                return ResourcesUtil.getResId(getContext(), "audio_play_icon", ResourcesUtil.Type.DRAWABLE);
        }
    }

    @Override
    protected void layoutIcon(int w, int h) {
        super.layoutIcon(w, h);
        if (iconView != null) {
            // Centres the icon using integer division. Example: w = 200 and iconSize.x = 48 give x
            // = 76.
            iconView.setX((w - iconSize.x) / 2);
            iconView.setY((h - iconSize.y) / 2);
        }
    }

    protected GestureListener createListener() {
        return new PlaybackGestureListener();
    }

    class PlaybackGestureListener extends GestureListener {

        PlaybackGestureListener() {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (player == null) {
                return false;
            }
            // The toggle treats PREPARING as playing, so a tap during loading stops playback. A
            // tap when PAUSED or STOPPED starts it.
            if (state == PlaybackState.PLAYING || state == PlaybackState.PREPARING) {
                stopPlayback(true);
            } else {
                startPlayback(true);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false on the down event means the detector does not claim the gesture, so
            // a non-interactive clip gets no taps.
            return ((TextVO) getData()).interactive;
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Looping players do not stop here. A finished clip is stopped as if by the user, so
            // exclusive stop is dispatched and paused auto-start clips in other views resume.
            if (!mp.isLooping()) {
                stopPlayback(true);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (getData() != null) {
                log.error("onError " + ((TextVO) getData()).uid);
            }

            if (player != null) {
                // reset returns the player to its idle state, so the source must be set again and
                // prepared before it can be used. Setting PREPARING makes onPrepared start
                // playback.
                player.reset();
                try {
                    player.setDataSource(((TextVO) getData()).text);
                    player.prepareAsync();
                    state = PlaybackState.PREPARING;
                } catch (Exception e) {
                    log.error("Prepare error", e);
                }
            }
            // Returning false tells MediaPlayer that the error was not handled, so it also calls
            // the completion listener.
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            pausedWhilePreparing = false;
            // Only a start that is still pending begins playback. A PAUSED player stays prepared
            // until the next start.
            if (state == PlaybackState.PREPARING) {
                player.start();
                state = PlaybackState.PLAYING;
                if (getSoundData() != null) {
                    EventBus.getDefault().post(new SoundEvent(getSoundData(), state));
                }
            } else if (state == PlaybackState.STOPPED) {
                // A stop requested during preparation takes effect now that the player is
                // prepared.
                player.stop();
            }
        }
    };
}
