// Stand-in for com.mojang.authlib.GameProfile (Mojang authlib).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
