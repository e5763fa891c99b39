/*
 * Tracks the media players of audio interactivities and coordinates them: addEntry wraps each
 * player in a PlaybackEntry tied to its TextVO, and the manager passes pause, resume and
 * exclusive-playback notices on to every entry. Each entry keeps its own PlaybackState in step
 * with the MediaPlayer callbacks it installs, so start, pause and stop requests can arrive while
 * the player is still preparing. setCurrentPage drops and releases the entries whose page-range or
 * category rule excludes the new page. Entries flagged as auto-play (underline and italic both
 * set) pause and can later resume; the others stop.
 */
package com.brisanor.android.cmn.managers;

import android.media.MediaPlayer;

import com.brisanor.android.cmn.events.SoundEvent;
import com.brisanor.android.cmn.models.interactivity.TextVO;
import com.brisanor.android.cmn.models.publication.PageVO;
import com.brisanor.android.cmn.ui.ZoomMediaPlayer;
import com.brisanor.android.cmn.ui.interactive.AudioPlayerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackManager {
    /**
     * Ordered list of tracked entries; addEntry keeps at most one entry per TextVO uid.
     */
    private List<PlaybackEntry> entries = new ArrayList<>();
    private static PlaybackManager instance;
    private PageVO currentPage;

    public PlaybackManager() {
    }

    /**
     * Lazily created shared instance; the constructor is public as well, so separately built
     * managers keep their own entry lists.
     */
    public static PlaybackManager getInstance() {
        if (instance == null)
            instance = new PlaybackManager();
        return instance;
    }

    /**
     * Auto-play entries pause and can be restarted by resumeAll; the others stop (see
     * pauseOrStop).
     */
    public void pauseAll() {
        for (PlaybackEntry e : entries) {
            e.pauseOrStop();
        }
    }

    public void resumeAll() {
        for (PlaybackEntry e : entries) {
            e.resumeIfPaused();
        }
    }

    /**
     * Every entry other than the one for vo (matched by uid) pauses or stops if it is playing or
     * preparing, so only the new item is heard.
     */
    public void onExclusivePlaybackStart(TextVO vo) {
        for (PlaybackEntry e : entries) {
            e.onExclusivePlaybackStart(vo);
        }
    }

    public void onExclusivePlaybackStop(TextVO vo) {
        for (PlaybackEntry e : entries) {
            e.onExclusivePlaybackStop(vo);
        }
    }

    /**
     * Accepts a TextVO or a ZoomMediaPlayer because PlaybackEntry.equals matches either. Unlike
     * removeAt, the entry is not released here; the caller owns it and its player.
     */
    public PlaybackEntry removeEntry(Object entryObject) {
        int i = indexOfEntry(entryObject);
        if (i != -1)
            return entries.remove(i);
        return null;
    }

    public void setCurrentPage(PageVO vo) {
        // Comparison is by reference, so setting the same page object again leaves the entries as
        // they are.
        if (this.currentPage == vo)
            return;

        this.currentPage = vo;

        // Release the entries that do not belong to the new page
        List<PlaybackEntry> todoDelete = new ArrayList<PlaybackEntry>();
        // Entries are collected first and removed afterwards, so removing them does not shift
        // indices in the loop that is still scanning the list.
        for (int i = 0; i < entries.size(); i++) {
            if (isApplicable(entries.get(i))) {
                todoDelete.add(entries.get(i));
            }
        }

        for (PlaybackEntry e : todoDelete) {
            int i = entries.indexOf(e);
            if (i != -1)
                removeAt(i);
        }
    }

    public void addEntry(ZoomMediaPlayer player, TextVO vo, AudioPlayerView.PlaybackState state) {
        // A TextVO without a style is refused because isApplicable reads style.type for every
        // entry.
        if (vo == null || vo.style == null)
            return;

        // When an entry with the same uid already exists it is kept, and the new player gets no
        // listeners and is not tracked.
        if (indexOfEntry(vo) == -1)
            entries.add(new PlaybackEntry(vo, player, state));
    }

    public void clear() {
        while (entries.size() > 0) {
            // Removing from index 0 until the list is empty releases every entry and its player.
            removeAt(0);
        }
    }

    /**
     * Returns true when the entry must be removed for the current page. Entries whose style type
     * is neither PAGE_RANGE nor CATEGORY are never removed on a page change.
     */
    private boolean isApplicable(PlaybackEntry entry) {
        switch (entry.interactivity.style.type) {
            case PAGE_RANGE:
                return entry.isOutOfPageRange(currentPage);
            case CATEGORY:
                return entry.isWrongCategory(currentPage);
        }
        return false;
    }

    private int indexOfEntry(Object o) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).equals(o))
                return i;
        }
        return -1;
    }

    private void removeAt(int i) {
        PlaybackEntry o = entries.remove(i);
        if (o != null)
            o.release();
    }

    /**
     * Binds one TextVO to its player and its playback state. The constructor installs the
     * completion, error and prepared listeners, which drive the state changes together with the
     * playback methods.
     */
    public static class PlaybackEntry {

        private static final Logger logger = LoggerFactory.getLogger(PlaybackEntry.class);

        public ZoomMediaPlayer player;
        public TextVO interactivity;
        public AudioPlayerView.PlaybackState state;
        /**
         * Set when a pause arrives during PREPARING, so that preparedListener does not start
         * playback and a later startPlayback waits for preparation to finish.
         */
        private boolean pausedWhilePreparing;

        public PlaybackEntry(TextVO vo, ZoomMediaPlayer player, AudioPlayerView.PlaybackState state) {
            this.interactivity = vo;
            this.player = player;
            this.player.setOnCompletionListener(completionListener);
            this.player.setOnErrorListener(errorListener);
            this.player.setOnPreparedListener(preparedListener);
            this.state = state;
        }

        private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A looping player never finishes by itself; a non-looping one is moved to STOPPED
                // when it reaches the end.
                if (!mp.isLooping())
                    stopPlayback();
            }
        };

        private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (interactivity != null)
                    logger.error("onError " + interactivity.uid);

                // Recovers by resetting the player, loading interactivity.text again as the data
                // source and preparing asynchronously; PREPARING makes preparedListener start
                // playback once it is ready.
                if (player != null) {
                    player.reset();
                    try {
                        player.setDataSource(interactivity.text);
                        player.prepareAsync();
                        state = AudioPlayerView.PlaybackState.PREPARING;
                    } catch (Exception e) {
                        logger.error("Prepare error", e);
                    }
                }
                // Returning false tells MediaPlayer the error was not handled, so it then also
                // calls the completion listener.
                return false;
            }
        };

        private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // PREPARING starts playback; STOPPED means stopPlayback ran during preparation, so
                // the player is stopped now. PAUSED leaves it prepared, and with the flag cleared,
                // a later startPlayback calls start directly.
                pausedWhilePreparing = false;
                if (state == AudioPlayerView.PlaybackState.PREPARING) {
                    player.start();
                    state = AudioPlayerView.PlaybackState.PLAYING;
                } else if (state == AudioPlayerView.PlaybackState.STOPPED) {
                    player.stop();
                }
            }
        };

        /**
         * Auto-play entries pause so they can be resumed later; the others stop and rewind.
         */
        public void pauseOrStop() {
            if (player != null) {
                if (isAutoPlay())
                    pausePlayback();
                else
                    stopPlayback();
            }
        }

        public void resumeIfPaused() {
            if (player != null && interactivity != null) {
                if (state == AudioPlayerView.PlaybackState.PAUSED && isAutoPlay())
                    startPlayback();
            }
        }

        public void onExclusivePlaybackStart(TextVO vo) {
            if (vo.uid == interactivity.uid)
                return;

            logger.debug("onExclusivePlaybackStart " + interactivity.uid);

            if (player != null && interactivity != null) {
                if (state == AudioPlayerView.PlaybackState.PLAYING || state == AudioPlayerView.PlaybackState.PREPARING) {
                    if (isAutoPlay())
                        pausePlayback();
                    else
                        stopPlayback();
                }
            }
        }

        /**
         * Mirror of onExclusivePlaybackStart: once another item finishes, auto-play entries that
         * were paused start again.
         */
        public void onExclusivePlaybackStop(TextVO vo) {
            if (vo.uid == interactivity.uid)
                return;

            logger.debug("onExclusivePlaybackStop " + interactivity.uid);

            if (player != null && interactivity != null) {
                if (state == AudioPlayerView.PlaybackState.PAUSED && isAutoPlay())
                    startPlayback();
            }
        }

        /**
         * Listeners are detached before releasing so no late callback reaches this entry; with
         * player null, every playback method then returns early.
         */
        public void release() {
            interactivity = null;
            if (player != null) {
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.setOnPreparedListener(null);
                player.release();
                player = null;
            }
        }

        /**
         * The range is inclusive: with rangeStart 3 and rangeEnd 5, page 5 gives false and page 6
         * gives true.
         */
        public boolean isOutOfPageRange(PageVO vo) {
            return vo.pageNumber < interactivity.style.rangeStart ||
                    vo.pageNumber > interactivity.style.rangeEnd;

        }

        public boolean isWrongCategory(PageVO vo) {
            // Compares the page's section title with the style value, ignoring case.
            return !vo.section.title.equalsIgnoreCase(interactivity.style.value);
        }

        @Override
        public boolean equals(Object o) {
            // TextVOs match on uid and players on identity, which lets indexOfEntry and
            // removeEntry look up an entry by either object.
            if (o == null)
                return false;

            if (o instanceof TextVO) {
                TextVO i = (TextVO) o;
                return i.uid == interactivity.uid;
            } else if (o instanceof ZoomMediaPlayer) {
                ZoomMediaPlayer p = (ZoomMediaPlayer) o;
                return p == player;
            }

            return super.equals(o);
        }

        /**
         * IDLE and STOPPED need prepareAsync, and preparedListener then starts playback. PAUSED
         * resumes directly, or once prepared if it was paused while preparing. A SoundEvent
         * carries the new state.
         */
        public void startPlayback() {
            if (player == null)
                return;

            if (state == AudioPlayerView.PlaybackState.PLAYING || state == AudioPlayerView.PlaybackState.PREPARING)
                return;

            logger.debug("startPlayback " + interactivity.uid);
            if (state == AudioPlayerView.PlaybackState.IDLE || state == AudioPlayerView.PlaybackState.STOPPED) {
                player.prepareAsync();
                state = AudioPlayerView.PlaybackState.PREPARING;
            } else if (pausedWhilePreparing) {
                state = AudioPlayerView.PlaybackState.PREPARING;
            } else {
                player.start();
                state = AudioPlayerView.PlaybackState.PLAYING;
            }

            if (interactivity != null)
                EventBus.getDefault().post(new SoundEvent(interactivity, state));
        }

        protected void stopPlayback() {
            if (player == null)
                return;

            // Only PLAYING, PAUSED and PREPARING can be stopped. While PREPARING the player is not
            // stopped here; preparedListener sees STOPPED and stops it once prepared.
            if (state != AudioPlayerView.PlaybackState.PLAYING &&
                    state != AudioPlayerView.PlaybackState.PAUSED &&
                    state != AudioPlayerView.PlaybackState.PREPARING)
                return;

            if (state == AudioPlayerView.PlaybackState.PLAYING || state == AudioPlayerView.PlaybackState.PAUSED) {
                // Rewinding before stop puts the position back at the start for the next prepare
                // and play.
                player.seekTo(0);
                player.stop();
            }

            state = AudioPlayerView.PlaybackState.STOPPED;
        }

        protected void pausePlayback() {
            if (player == null)
                return;

            if (state != AudioPlayerView.PlaybackState.PLAYING &&
                    state != AudioPlayerView.PlaybackState.PREPARING)
                return;

            // While preparing nothing is playing yet, so only the state and flag change, and
            // preparedListener will not start it.
            pausedWhilePreparing = state == AudioPlayerView.PlaybackState.PREPARING;
            // A player that is still preparing is not playing, so pause is called only when audio
            // is actually running.
            if (player.isPlaying())
                player.pause();
            state = AudioPlayerView.PlaybackState.PAUSED;

            logger.debug("pausePlayback " + interactivity.uid);
        }

        private boolean isAutoPlay() {
            if (interactivity == null) return false;

            return interactivity.underline && interactivity.italic;
        }
    }
}
