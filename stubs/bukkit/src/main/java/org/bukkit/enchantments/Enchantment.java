// Stand-in for the Bukkit API: the enchantments the plug-ins put on books.
package org.bukkit.enchantments;

public enum Enchantment {
	SILK_TOUCH
}
