// Stand-in for the Bukkit API: the display name of an item stack.
package org.bukkit.inventory.meta;

public class ItemMeta {

	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
