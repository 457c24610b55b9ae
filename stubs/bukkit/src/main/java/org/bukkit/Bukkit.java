// Stand-in for the Bukkit API: the static access point to the running stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/** The online player with exactly this name, or null. */
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
