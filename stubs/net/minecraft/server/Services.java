// Stand-in for net.minecraft.server.Services (Minecraft).
package net.minecraft.server;

import net.minecraft.server.players.UserNameToIdResolver;

/**
 * Only the name cache; Minecraft's record also holds the session service.
 */
public record Services(UserNameToIdResolver nameToIdCache) {
}
