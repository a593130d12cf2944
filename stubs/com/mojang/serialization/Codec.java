// Stand-in for com.mojang.serialization.Codec (Mojang DataFixerUpper).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/** Converts values to and from JSON; decode throws IllegalArgumentException on bad input. */
public interface Codec<A> {
    Codec<String> STRING = of(JsonPrimitive::new, json -> primitive(json, "string", JsonPrimitive::isString).getAsString());
    Codec<Integer> INT = of(JsonPrimitive::new, Codec::decodeInt);
    Codec<Float> FLOAT = of(JsonPrimitive::new, json -> primitive(json, "number", JsonPrimitive::isNumber).getAsFloat());
    Codec<Double> DOUBLE = of(JsonPrimitive::new, json -> primitive(json, "number", JsonPrimitive::isNumber).getAsDouble());

    JsonElement encode(A value);

    /**
     * Works on Gson JSON and throws on failure, whereas DataFixerUpper's Codec goes through
     * DynamicOps and reports failures in a DataResult.
     */
    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, Integer> check = value -> {
            if (value < min || value > max) {
                throw new IllegalArgumentException("Value " + value + " outside of range [" + min + ", " + max + "]");
            }
            return value;
        };
        return of(value -> INT.encode(check.apply(value)), json -> check.apply(INT.decode(json)));
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    /** The size bounds are checked when decoding. */
    default Codec<List<A>> listOf(int minSize, int maxSize) {
        return of(list -> {
            JsonArray array = new JsonArray(list.size());
            for (A element : list) {
                array.add(encode(element));
            }
            return array;
        }, json -> {
            if (json == null || !json.isJsonArray()) {
                throw new IllegalArgumentException("Not a list: " + json);
            }
            JsonArray array = json.getAsJsonArray();
            if (array.size() < minSize || array.size() > maxSize) {
                throw new IllegalArgumentException("List size " + array.size() + " outside of range [" + minSize + ", " + maxSize + "]");
            }
            List<A> out = new ArrayList<>(array.size());
            for (JsonElement element : array) {
                out.add(decode(element));
            }
            return Collections.unmodifiableList(out);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, JsonObject into) {
                into.add(name, Codec.this.encode(value));
            }

            @Override
            public A decode(JsonObject from) {
                JsonElement json = from.get(name);
                if (json == null || json.isJsonNull()) {
                    throw new IllegalArgumentException("Missing field '" + name + "' in " + from);
                }
                return decodeField(Codec.this, name, json);
            }
        };
    }

    /** Absent (or null) decodes to empty; empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public void encode(Optional<A> value, JsonObject into) {
                value.ifPresent(v -> into.add(name, Codec.this.encode(v)));
            }

            @Override
            public Optional<A> decode(JsonObject from) {
                JsonElement json = from.get(name);
                if (json == null || json.isJsonNull()) {
                    return Optional.empty();
                }
                return Optional.of(decodeField(Codec.this, name, json));
            }
        };
    }

    /** Absent (or null) decodes to the default; a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, JsonObject into) {
                if (!Objects.equals(value, defaultValue)) {
                    into.add(name, Codec.this.encode(value));
                }
            }

            @Override
            public A decode(JsonObject from) {
                JsonElement json = from.get(name);
                if (json == null || json.isJsonNull()) {
                    return defaultValue;
                }
                return decodeField(Codec.this, name, json);
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    private static <A> A decodeField(Codec<A> codec, String name, JsonElement json) {
        try {
            return codec.decode(json);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Field '" + name + "': " + e.getMessage(), e);
        }
    }

    private static JsonPrimitive primitive(JsonElement json, String kind, Predicate<JsonPrimitive> test) {
        if (json == null || !json.isJsonPrimitive() || !test.test(json.getAsJsonPrimitive())) {
            throw new IllegalArgumentException("Not a " + kind + ": " + json);
        }
        return json.getAsJsonPrimitive();
    }

    private static Integer decodeInt(JsonElement json) {
        JsonPrimitive p = primitive(json, "number", JsonPrimitive::isNumber);
        try {
            // Fractions and out-of-range numbers are rejected here; DataFixerUpper's INT codec
            // over JsonOps converts them with Number.intValue instead.
            return new BigDecimal(p.getAsString()).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new IllegalArgumentException("Not an int: " + json);
        }
    }
}
