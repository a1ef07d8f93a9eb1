// Stand-in for the Paper server API: only the members that EvviLix calls, not the real server.
package org.bukkit.event;

public interface Listener {
}
