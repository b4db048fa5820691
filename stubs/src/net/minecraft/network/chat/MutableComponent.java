// Stand-in for Minecraft's MutableComponent, written for this project: a literal text, or a key
// resolved from assets/<namespace>/lang/en_us.json on the class path with its %s arguments filled
// in; a missing key shows the raw key, as in the game.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();

    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String pattern = translation(key);
        if (pattern == null) {
            return key;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(Locale.ROOT, pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    private static String translation(String key) {
        // Reads only the en_us.json of the segment after the first dot: gui.mymod.title looks in
        // assets/mymod, and a key with no dot uses itself as namespace. Minecraft's Language
        // merges every namespace's files, so such keys resolve there but may not here.
        int dot = key.indexOf('.');
        int second = dot < 0 ? -1 : key.indexOf('.', dot + 1);
        String namespace = second < 0 ? key.substring(dot + 1) : key.substring(dot + 1, second);
        synchronized (LANGUAGES) {
            return LANGUAGES.computeIfAbsent(namespace, MutableComponent::load).get(key);
        }
    }

    private static Map<String, String> load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Map.of();
            }
            Map<String, String> map = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            return map == null ? Map.of() : map;
        } catch (java.io.IOException e) {
            return Map.of();
        }
    }
}
