/*
 * Keeps per-chunk surface colours for the server, grouped into regions of 32×32 chunks that are
 * loaded from gzipped files on demand and written back through temporary files. One global
 * revision counter stamps every changed chunk, so a chunk's version shows the order in which all
 * chunks changed. Callers put and get chunk colours, call save to write dirty regions, and call
 * unloadIdle to drop regions nobody has used. The revision lives in its own file, and reading any
 * region raises it to that region's highest version, so versions keep increasing across restarts.
 */
package com.pridavex.terrain;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.world.level.ChunkPos;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The server's durable store of surface terrain. The world is divided into 512-block regions
 * (32×32 chunks); each holds 256 bytes of surface colour per chunk, gzipped on disk
 * with a version per chunk. Regions gzip to almost nothing where there is nothing to store.
 */
public final class TerrainStore {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int MAGIC = 0x504D5452; // "PMTR"
    private static final int FORMAT = 2;
    public static final int REGION_CHUNKS = 1024;
    private static final long IDLE_UNLOAD_NANOS = 300_000_000_000L; // 5 minutes

    /**
     * One region's data, indexed by slot: a version of 0 marks a slot that was never written, and
     * maxVersion is the highest version in the region.
     */
    public static final class Region {
        final byte[] colors = new byte[REGION_CHUNKS * TerrainColors.CHUNK_PIXELS];
        final int[] versions = new int[REGION_CHUNKS];
        int maxVersion;
        /**
         * Set by put; save clears it only after a successful write, so a failed write is retried
         * on the next save.
         */
        boolean dirty;
        /**
         * Refreshed on every cache hit in region(); unloadIdle compares it against
         * IDLE_UNLOAD_NANOS.
         */
        long lastUsed = System.nanoTime();

        public int maxVersion() {
            return maxVersion;
        }

        public int version(int slot) {
            return versions[slot];
        }

        public void copyColors(int slot, byte[] out, int outOffset) {
            System.arraycopy(colors, slot * TerrainColors.CHUNK_PIXELS, out, outOffset, TerrainColors.CHUNK_PIXELS);
        }
    }

    private final Path directory;
    private final Long2ObjectMap<Region> regions = new Long2ObjectOpenHashMap<>();
    /**
     * Keys of regions already found to have no usable file, so read-only lookups don't touch the
     * disk again; put ignores this set and creates the region.
     */
    private final LongSet missing = new LongOpenHashSet();
    /**
     * Last version handed out; each put takes the next value, so versions are unique across all
     * regions.
     */
    private int revision;

    public TerrainStore(Path directory) {
        this.directory = directory;
        this.revision = readRevision();
    }

    /**
     * Stores a chunk's surface colours, bumping its version if they differ from what is stored.
     */
    public boolean put(ChunkPos pos, byte[] colors) {
        // An arithmetic shift floors toward negative infinity, so chunk x = -1 falls in region -1,
        // not region 0.
        Region region = region(pos.x() >> 5, pos.z() >> 5, true);
        int slot = slot(pos);
        int offset = slot * TerrainColors.CHUNK_PIXELS;
        // The version check matters because a slot that was never written holds zeros, and zero
        // colours still have to be stored once with a real version.
        if (region.versions[slot] != 0
                && Arrays.equals(region.colors, offset, offset + TerrainColors.CHUNK_PIXELS,
                        colors, 0, TerrainColors.CHUNK_PIXELS)) {
            return false;
        }
        System.arraycopy(colors, 0, region.colors, offset, TerrainColors.CHUNK_PIXELS);
        region.versions[slot] = ++revision;
        // Safe because revision is never below any version already stored, so it is the region's
        // new maximum.
        region.maxVersion = revision;
        region.dirty = true;
        return true;
    }

    /**
     * Copies a chunk's surface colours into the start of {@code out}, returning its
     * version in the map, or 0 when nothing is stored.
     */
    public int get(ChunkPos pos, byte[] out) {
        Region region = region(pos.x() >> 5, pos.z() >> 5, false);
        if (region == null) {
            return 0;
        }
        int slot = slot(pos);
        // Leaves out untouched when nothing is stored, so callers must check for a 0 return before
        // using the buffer.
        if (region.versions[slot] != 0) {
            region.copyColors(slot, out, 0);
        }
        return region.versions[slot];
    }

    /** The region for the given region coordinates, loading it if needed, or {@code null} if none is stored. */
    @Nullable
    public Region regionIfPresent(int rx, int rz) {
        return region(rx, rz, false);
    }

    /** Writes every dirty region to disk. */
    public void save() {
        boolean wroteAny = false;
        // Each region is written separately, so one failed file doesn't stop the others from being
        // saved.
        for (Long2ObjectMap.Entry<Region> entry : regions.long2ObjectEntrySet()) {
            Region region = entry.getValue();
            if (!region.dirty) {
                continue;
            }
            int rx = ChunkPos.getX(entry.getLongKey());
            int rz = ChunkPos.getZ(entry.getLongKey());
            try {
                write(rx, rz, region);
                region.dirty = false;
                wroteAny = true;
            } catch (IOException e) {
                LOGGER.error("Failed to save Player Maps terrain region {}, {}", rx, rz, e);
            }
        }
        // The revision file is skipped when nothing was written, because no new version has
        // reached the disk.
        if (wroteAny) {
            writeRevision();
        }
    }

    /** Drops regions untouched for a while, saving them first, to bound memory use. */
    public void unloadIdle() {
        long now = System.nanoTime();
        boolean wroteAny = false;
        var it = regions.long2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            Long2ObjectMap.Entry<Region> entry = it.next();
            Region region = entry.getValue();
            // Regions used within the idle window stay loaded.
            if (now - region.lastUsed < IDLE_UNLOAD_NANOS) {
                continue;
            }
            if (region.dirty) {
                int rx = ChunkPos.getX(entry.getLongKey());
                int rz = ChunkPos.getZ(entry.getLongKey());
                try {
                    write(rx, rz, region);
                    wroteAny = true;
                } catch (IOException e) {
                    LOGGER.error("Failed to save Player Maps terrain region {}, {}; keeping it loaded", rx, rz, e);
                    // Skipping the removal keeps the unsaved changes in memory; the region stays
                    // dirty and is retried later.
                    continue;
                }
            }
            it.remove();
        }
        if (wroteAny) {
            writeRevision();
        }
        // Forget which regions were missing so their files are checked again.
        missing.clear();
    }

    /** Regions currently held in memory. */
    public int loadedRegionCount() {
        return regions.size();
    }

    /**
     * Row-major index within the region; & 31 also maps negative coordinates. For example, chunk
     * (-1, 33) gives (1 * 32) + 31 = 63.
     */
    public static int slot(ChunkPos pos) {
        return (pos.z() & 31) * 32 + (pos.x() & 31);
    }

    @Nullable
    private Region region(int rx, int rz, boolean create) {
        long key = ChunkPos.pack(rx, rz);
        Region region = regions.get(key);
        if (region != null) {
            region.lastUsed = System.nanoTime();
            return region;
        }
        // Only read-only lookups trust the missing set; a create request still checks the disk
        // first so it doesn't hide an existing file behind an empty region.
        if (!create && missing.contains(key)) {
            return null;
        }
        region = read(rx, rz);
        if (region == null) {
            if (!create) {
                missing.add(key);
                return null;
            }
            // A newly created region is not dirty; it becomes dirty only when put actually stores
            // colours in it.
            region = new Region();
        }
        missing.remove(key);
        regions.put(key, region);
        return region;
    }

    private Path file(int rx, int rz) {
        return directory.resolve("r." + rx + "." + rz + ".bin");
    }

    @Nullable
    private Region read(int rx, int rz) {
        Path file = file(rx, rz);
        // Returning null on a bad format or a read error makes the caller start the region empty;
        // the file stays in place until a later write replaces it.
        if (!Files.exists(file)) {
            return null;
        }
        Region region = new Region();
        try (InputStream raw = Files.newInputStream(file);
                DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(raw)))) {
            if (in.readInt() != MAGIC) {
                throw new IOException("bad magic");
            }
            int format = in.readInt();
            if (format != FORMAT) {
                LOGGER.warn("Ignoring Player Maps terrain region {}, {} in old format {}", rx, rz, format);
                return null;
            }
            for (int i = 0; i < REGION_CHUNKS; i++) {
                region.versions[i] = in.readInt();
                region.maxVersion = Math.max(region.maxVersion, region.versions[i]);
            }
            // Throws if the file is truncated, which the catch below also treats as a missing
            // region.
            in.readFully(region.colors);
        } catch (IOException e) {
            LOGGER.error("Failed to read Player Maps terrain region {}, {}; starting it empty", rx, rz, e);
            return null;
        }
        // Keeps new versions above anything on disk, even when revision.dat is older than the
        // region files.
        revision = Math.max(revision, region.maxVersion);
        return region;
    }

    private void write(int rx, int rz, Region region) throws IOException {
        Files.createDirectories(directory);
        Path file = file(rx, rz);
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        // Data goes to a sibling temp file first, so a crash during the write leaves the previous
        // region file intact.
        try (OutputStream raw = Files.newOutputStream(temp);
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(raw)))) {
            out.writeInt(MAGIC);
            out.writeInt(FORMAT);
            for (int version : region.versions) {
                out.writeInt(version);
            }
            out.write(region.colors);
        }
        // Runs only after the try block has closed the streams, which finishes the gzip trailer;
        // moving earlier would publish an incomplete file.
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private Path revisionFile() {
        return directory.resolve("revision.dat");
    }

    private int readRevision() {
        Path file = revisionFile();
        if (!Files.exists(file)) {
            return 0;
        }
        // On failure the revision is raised again by the highest version found as regions load.
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            // Stored as a single uncompressed int.
            return in.readInt();
        } catch (IOException e) {
            LOGGER.error("Failed to read Player Maps terrain revision; recovering from region files", e);
            return 0;
        }
    }

    private void writeRevision() {
        Path file = revisionFile();
        Path temp = file.resolveSibling("revision.dat.tmp");
        // Uses the same temp-then-atomic-move pattern as region files; if the temp write fails,
        // the existing revision file is left untouched.
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(temp))) {
            out.writeInt(revision);
        } catch (IOException e) {
            LOGGER.error("Failed to save Player Maps terrain revision", e);
            return;
        }
        try {
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            LOGGER.error("Failed to save Player Maps terrain revision", e);
        }
    }
}
