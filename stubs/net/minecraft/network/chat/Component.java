// Stand-in for net.minecraft.network.chat.Component (Minecraft).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

/** Chat text, standing in for Component and MutableComponent: a literal or a translation key. */
public class Component {
    /** Translation key -> format, filled by loadLanguage. */
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text; // the literal text, or the key when args is non-null
    private final Object[] args; // null for a literal

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** Styles are not shown by the stand-in's printed chat. */
    public Component withStyle(ChatFormatting style) {
        return this;
    }

    public String getString() {
        if (args == null) {
            return text;
        }
        String format = LANGUAGE.get(text);
        if (format == null) {
            return text;
        }
        Object[] rendered = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            rendered[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        // A bad pattern makes String.format throw here, where Minecraft falls back to the raw
        // text.
        return String.format(format, rendered);
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Reads assets/<namespace>/lang/en_us.json from the classpath; a missing file is ignored. */
    public static void loadLanguage(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        InputStream in = Component.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                LANGUAGE.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + path, e);
        }
    }
}
