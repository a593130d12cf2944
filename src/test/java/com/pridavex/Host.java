package com.pridavex;

import com.pridavex.example.PlayerMapsExample;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The mod on the stand-in host, started as the example starts it, on a world folder of its own. */
public final class Host implements AutoCloseable {
    /**
     * Each Host runs a fresh example on its own world folder. Two Hosts in turn on one folder act
     * as a restart.
     */
    public final PlayerMapsExample example;
    public final MinecraftServer server;

    public Host(Path world) {
        example = new PlayerMapsExample(world);
        server = example.server();
    }

    /** Starts on a world whose server config holds the given TOML lines. */
    public static Host withConfig(Path world, String... toml) {
        // The config is written before the server starts, so the server reads it at startup.
        try {
            Files.createDirectories(world.resolve("serverconfig"));
            Files.write(world.resolve("serverconfig/player_maps-server.toml"), List.of(toml));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Host(world);
    }

    /** Runs the lines as typed at the example and returns what they printed. */
    public String run(String... lines) {
        // System.out is swapped to capture what the lines print. The finally block restores it
        // even if a line throws, and the captured text is then echoed to the real output.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                example.run(line);
            }
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        out.print(printed);
        return printed;
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    @Override
    public void close() {
        // Stops the server. After that the example ignores any further line.
        run("stop");
    }
}
