// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext (NeoForge): who a payload came from or went to.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
