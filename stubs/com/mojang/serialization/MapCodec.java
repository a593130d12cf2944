// Stand-in for com.mojang.serialization.MapCodec (Mojang DataFixerUpper).
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Reads and writes a value as one or more fields of an enclosing JSON object. */
public interface MapCodec<A> {
    void encode(A value, JsonObject into);

    A decode(JsonObject from);

    /** The value on its own, as a JSON object holding just these fields. */
    default Codec<A> codec() {
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            encode(value, object);
            return object;
        }, json -> {
            if (json == null || !json.isJsonObject()) {
                throw new IllegalArgumentException("Not an object: " + json);
            }
            return decode(json.getAsJsonObject());
        });
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
