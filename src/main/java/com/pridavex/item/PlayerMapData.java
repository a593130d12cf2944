/*
 * Defines the immutable value held by the player map component: a disk codec and a network codec
 * for the same three fields, plus copy methods that return new instances instead of changing this
 * one.
 */
package com.pridavex.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * What a player map item means: whose icon to draw, what to call them, and how far out the
 * image is zoomed (0 = closest; each step doubles the scale).
 */
public record PlayerMapData(UUID target, String targetName, int scale) {
    /**
     * Upper bound for scale: zoomedOut clamps to it, CODEC rejects saved values outside
     * 0..MAX_SCALE, and the tooltip prints it as the maximum level.
     */
    public static final int MAX_SCALE = 4;

    public static final Codec<PlayerMapData> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("target").forGetter(PlayerMapData::target),
            Codec.STRING.fieldOf("target_name").forGetter(PlayerMapData::targetName),
            Codec.intRange(0, MAX_SCALE).fieldOf("scale").forGetter(PlayerMapData::scale)
    ).apply(i, PlayerMapData::new));

    /**
     * Field order here is the wire order: UUID, then the name as UTF-8, then scale as a var-int.
     */
    public static final StreamCodec<ByteBuf, PlayerMapData> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, PlayerMapData::target,
            ByteBufCodecs.STRING_UTF8, PlayerMapData::targetName,
            ByteBufCodecs.VAR_INT, PlayerMapData::scale,
            PlayerMapData::new
    );

    public PlayerMapData withTarget(UUID target, String targetName) {
        return new PlayerMapData(target, targetName, scale);
    }

    /**
     * Scale goes up by one and stops at the cap, so 3 becomes 4 and 4 stays 4.
     */
    public PlayerMapData zoomedOut() {
        return new PlayerMapData(target, targetName, Math.min(scale + 1, MAX_SCALE));
    }
}
