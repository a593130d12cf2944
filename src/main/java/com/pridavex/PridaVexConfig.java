/*
 * Defines the server config values in one static initializer, grouped under "scanning" and
 * "network" sections that push and pop open and close. Range bounds are enforced by the spec. The
 * positionSyncIntervalTicks helper turns the configured update rate into a tick interval.
 */
package com.pridavex;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class PridaVexConfig {
    /**
     * Built at the end of the static block, so it covers every value defined before it.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue SCAN_RADIUS_CHUNKS;
    public static final ModConfigSpec.IntValue SCAN_BUDGET_CHUNKS_PER_TICK;
    public static final ModConfigSpec.IntValue POSITION_SYNC_HZ;
    public static final ModConfigSpec.IntValue MAX_CHUNKS_PER_REQUEST;
    public static final ModConfigSpec.IntValue MAX_BYTES_PER_TICK_PER_PLAYER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("scanning");
        SCAN_RADIUS_CHUNKS = builder
                .comment("Radius in chunks around each tracked player (in the Overworld) that is scanned into the",
                        "shared map terrain. Only already-loaded chunks are ever read, so values beyond the",
                        "server's view distance have no effect. 8 matches a vanilla map's reveal radius.")
                .defineInRange("scanRadiusChunks", 8, 1, 32);
        SCAN_BUDGET_CHUNKS_PER_TICK = builder
                .comment("Most chunks scanned per server tick, shared by all tracked players. This caps the",
                        "scanner's CPU cost no matter how many players are being tracked.")
                .defineInRange("scanBudgetChunksPerTick", 16, 1, 256);
        builder.pop();

        builder.push("network");
        POSITION_SYNC_HZ = builder
                .comment("How many times per second tracked players' positions are sent to everyone.",
                        "Maps slide smoothly between updates.")
                .defineInRange("positionSyncHz", 5, 1, 20);
        MAX_CHUNKS_PER_REQUEST = builder
                .comment("Most terrain chunks sent in reply to one client request.")
                .defineInRange("maxChunksPerRequest", 256, 1, 1024);
        MAX_BYTES_PER_TICK_PER_PLAYER = builder
                .comment("Terrain bytes (before network compression) one player may receive per tick, with",
                        "short bursts of up to 4 ticks' worth. 16384 is about 320 KB/s at most.")
                .defineInRange("maxBytesPerTickPerPlayer", 16 * 1024, 1024, 1024 * 1024);
        builder.pop();

        SPEC = builder.build();
    }

    private PridaVexConfig() {}

    /**
     * Example: 5 Hz gives 20/5 = 4 ticks, 3 Hz gives 6.67, which rounds to 7, and 20 Hz gives 1.
     * The floor of 1 keeps a caller's tickCount % interval from dividing by zero.
     */
    public static int positionSyncIntervalTicks() {
        return Math.max(1, Math.round(20F / POSITION_SYNC_HZ.getAsInt()));
    }
}
