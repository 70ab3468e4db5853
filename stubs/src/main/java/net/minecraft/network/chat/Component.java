// Stands in for the host: a piece of chat text.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text a player reads. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
