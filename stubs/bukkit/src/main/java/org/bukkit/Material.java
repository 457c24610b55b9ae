// Stand-in for the Bukkit API: the block and item types the plug-ins use, with their numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), ENCHANTMENT_TABLE(116), BOOK(340), ENCHANTED_BOOK(403);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The type with this numeric id, or null when none is named here. */
	public static Material getMaterial(int id) {
		for (Material type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
