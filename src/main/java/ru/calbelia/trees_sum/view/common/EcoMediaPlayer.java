package ru.calbelia.trees_sum.view.common;

import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * A player that remembers the url and id of the sound link it was made for.
 */
public class EcoMediaPlayer extends MediaPlayer {

    private final String url;
    private final String id;

    public EcoMediaPlayer(String url, String id) {
        this.url = url;
        this.id = id;
    }

    public boolean isPlayingSameUrl(String url, String id) {
        return isPlaying() && TextUtils.equals(this.url, url) && TextUtils.equals(this.id, id);
    }
}
