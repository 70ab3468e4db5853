// Stands in for the host: the background music, which comes back a while after it stops.
package net.minecraft.client.sounds;

public class MusicManager {
    /** Half a minute of quiet before the next track. */
    private static final int SONG_DELAY = 600;

    private boolean playing;
    private int nextSongDelay;

    public void tick() {
        if (!playing && --nextSongDelay <= 0) {
            playing = true;
            System.out.println("[music] minecraft:music.game starts");
        }
    }

    public void stopPlaying() {
        if (playing) {
            playing = false;
            nextSongDelay = SONG_DELAY;
            System.out.println("[music] stops");
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
