// Stand-in for net.neoforged.neoforge.event.server.ServerStoppedEvent (NeoForge).
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
}
