// Stand-in for the Bukkit API: the visual effects the plug-ins play.
package org.bukkit;

public enum Effect {
	FLYING_GLYPH
}
