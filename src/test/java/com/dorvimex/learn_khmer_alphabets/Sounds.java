package com.dorvimex.learn_khmer_alphabets;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives every sound a clip of CLIP_MS under Robolectric, whose MediaPlayer.create returns null
 * without one, and keeps the players the app creates, in order.
 */
public final class Sounds {

    public static final int CLIP_MS = 500;

    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private Sounds() {
    }

    public static void record() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    /**
     * The state of the index-th player created, in order.
     */
    public static ShadowMediaPlayer.State state(int index) {
        return players.get(index).getState();
    }

    /**
     * The raw resources of the players created so far, in order.
     */
    public static List<Integer> played() {
        List<Integer> resIds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            resIds.add(player.getSourceResId());
        }
        return resIds;
    }
}
