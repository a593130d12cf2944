/*
 * Defines the server-to-client payload that carries the positions of tracked targets. Each Entry
 * holds a UUID, x and z as doubles, a yaw as a float, and a TargetState. The Entry codec encodes
 * one target, and the outer codec wraps it as a list. type() returns TYPE, the identifier the
 * payload is registered under.
 */
package com.pridavex.network;

import com.pridavex.target.TargetState;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server-to-client batch of tracked target positions in absolute world-block coordinates.
 */
public record TargetPositionsPayload(List<TargetPositionsPayload.Entry> entries) implements CustomPacketPayload {
    public static final Type<TargetPositionsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("player_maps", "target_positions"));

    public record Entry(UUID id, double x, double z, float yaw, TargetState state) {
        /**
         * The state goes on the wire as its ordinal var-int and is rebuilt with TargetState.byId,
         * so both sides must share the same enum constant order.
         */
        static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Entry::id,
                ByteBufCodecs.DOUBLE, Entry::x,
                ByteBufCodecs.DOUBLE, Entry::z,
                ByteBufCodecs.FLOAT, Entry::yaw,
                ByteBufCodecs.VAR_INT.map(TargetState::byId, TargetState::ordinal), Entry::state,
                Entry::new
        );
    }

    /**
     * Writes the entry count first, then each Entry in list order with the field layout above.
     */
    public static final StreamCodec<ByteBuf, TargetPositionsPayload> STREAM_CODEC = StreamCodec.composite(
            Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), TargetPositionsPayload::entries,
            TargetPositionsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
