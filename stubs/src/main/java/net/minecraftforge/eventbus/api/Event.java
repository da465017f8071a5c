// Stand-in for Forge's event bus (not Forge): the base of every event.
package net.minecraftforge.eventbus.api;

public class Event {
}
