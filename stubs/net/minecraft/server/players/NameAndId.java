// Stand-in for net.minecraft.server.players.NameAndId (Minecraft).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;

public record NameAndId(UUID id, String name) {
    public static final Codec<NameAndId> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(NameAndId::id),
            Codec.STRING.fieldOf("name").forGetter(NameAndId::name)
    ).apply(i, NameAndId::new));

    public NameAndId(GameProfile profile) {
        this(profile.id(), profile.name());
    }
}
