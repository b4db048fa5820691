// Stand-in for Minecraft's Component, written for this project: literal and translatable texts.
package net.minecraft.network.chat;

public interface Component {
    // getString: the text as shown, keys resolved from the language file
    String getString();

    // literal
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    // translatable
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    // translatable with arguments
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
