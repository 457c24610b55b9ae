// Stand-in for the Bukkit API: a stack of items, kept by numeric id, with a display name and enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

	private final int id;
	private int amount;
	private String displayName;
	private LinkedHashMap<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type.getId(), amount);
	}

	public ItemStack(int id, int amount) {
		this.id = id;
		this.amount = amount;
	}

	/** The type of this stack, or null when its id names none here. */
	public Material getType() {
		return Material.getMaterial(id);
	}

	public int getTypeId() {
		return id;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	/**
	 * Only the display name is carried in this stub, unlike Bukkit, whose item meta also holds
	 * lore and other data.
	 */
	public ItemMeta getItemMeta() {
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName(displayName);
		return meta;
	}

	/**
	 * Here only the name is copied and nothing is returned, unlike Bukkit, which returns a
	 * boolean.
	 */
	public void setItemMeta(ItemMeta meta) {
		displayName = meta.getDisplayName();
	}

	@Override
	@SuppressWarnings("unchecked")
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.enchantments = (LinkedHashMap<Enchantment, Integer>) enchantments.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(getType() == null ? "id " + id : getType().name()).append(" x").append(amount);
		if (displayName != null) {
			text.append(" \"").append(ChatColor.stripColor(displayName)).append('"');
		}
		for (Map.Entry<Enchantment, Integer> enchantment : enchantments.entrySet()) {
			text.append(' ').append(enchantment.getKey()).append(' ').append(enchantment.getValue());
		}
		return text.toString();
	}
}
