// Stands in for the host: literal or translated chat text with a colour.
package net.minecraft.network.chat;

import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** The English lines of the game's language file that this stand-in shows. */
    private static final Map<String, String> EN_US = Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game");

    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The stand-in prints plain text, so the colour is not kept. */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        return String.format(EN_US.getOrDefault(key, key), shown);
    }

    @Override
    public String toString() {
        return getString();
    }
}
