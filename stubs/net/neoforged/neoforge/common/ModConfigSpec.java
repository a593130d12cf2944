// Stand-in for net.neoforged.neoforge.common.ModConfigSpec (NeoForge): integer values in a plain TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<IntValue> values;

    private ModConfigSpec(List<IntValue> values) {
        this.values = values;
    }

    /** Reads [section] headers and key = value lines; a missing, unreadable or out-of-range value takes its default. */
    public void load(Path file) {
        // Here the caller loads the file directly; NeoForge loads a spec itself once it is
        // registered with the mod container.
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.write(file, defaults());
            }
            values.forEach(v -> v.value = v.defaultValue);
            String section = "";
            for (String raw : Files.readAllLines(file)) {
                String line = raw.strip();
                if (line.startsWith("[")) {
                    section = line.substring(1, line.indexOf(']')).strip();
                } else if (line.contains("=") && !line.startsWith("#")) {
                    String key = section + "." + line.substring(0, line.indexOf('=')).strip();
                    String text = line.substring(line.indexOf('=') + 1).strip();
                    for (IntValue value : values) {
                        if (value.path.equals(key)) {
                            value.set(text);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<String> defaults() {
        List<String> lines = new ArrayList<>();
        String section = null;
        for (IntValue value : values) {
            String valueSection = value.path.substring(0, value.path.lastIndexOf('.'));
            if (!valueSection.equals(section)) {
                section = valueSection;
                lines.add("[" + section + "]");
            }
            for (String comment : value.comment) {
                lines.add("    # " + comment);
            }
            lines.add("    # Range: " + value.min + " ~ " + value.max);
            lines.add("    " + value.path.substring(section.length() + 1) + " = " + value.defaultValue);
            lines.add("");
        }
        return lines;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<IntValue> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            IntValue value = new IntValue(String.join(".", full), defaultValue, min, max, comment);
            comment = new String[0];
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class IntValue implements IntSupplier {
        private final String path;
        private final int defaultValue;
        private final int min;
        private final int max;
        private final String[] comment;
        /**
         * The value starts at its default, so reading before load gives the default; NeoForge
         * throws when a value is read before its config has loaded.
         */
        private int value;

        IntValue(String path, int defaultValue, int min, int max, String[] comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
            this.value = defaultValue;
        }

        private void set(String text) {
            try {
                int parsed = Integer.parseInt(text);
                if (parsed >= min && parsed <= max) {
                    value = parsed;
                    return;
                }
            } catch (NumberFormatException ignored) {
                // Falls through to the default below.
            }
            // A bad value is only logged and falls back to the default reset at the start of load,
            // and the file is left as it was; NeoForge corrects the file and saves it.
            LOGGER.warn("Config value {} = {} is not an integer from {} to {}; using {}", path, text, min, max, defaultValue);
        }

        @Override
        public int getAsInt() {
            return value;
        }
    }
}
