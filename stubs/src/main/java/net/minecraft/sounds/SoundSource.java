// Stands in for the host: the volume category a sound plays under.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, AMBIENT, BLOCKS, HOSTILE, PLAYERS;

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
