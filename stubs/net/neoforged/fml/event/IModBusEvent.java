// Stand-in for net.neoforged.fml.event.IModBusEvent (NeoForge): marks events posted on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
