// Stand-in for the Bukkit API: a player's 36 inventory slots; slot 0 is the held one.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {

	private ItemStack[] slots = new ItemStack[36];

	/** The stack in that slot, or null when it is empty. */
	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	/** Puts each stack into the first empty slot; a stack with no room is dropped. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = Arrays.asList(slots).indexOf(null);
			if (slot >= 0) {
				slots[slot] = item.clone();
			}
		}
	}

	/** Takes away as many items of each stack's type as its amount, from the first slots on. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int slot = 0; slot < slots.length && left > 0; slot++) {
				if (slots[slot] != null && slots[slot].getTypeId() == item.getTypeId()) {
					int taken = Math.min(left, slots[slot].getAmount());
					left -= taken;
					slots[slot].setAmount(slots[slot].getAmount() - taken);
					if (slots[slot].getAmount() == 0) {
						slots[slot] = null;
					}
				}
			}
		}
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	public ItemStack[] getContents() {
		return copy(slots);
	}

	public void setContents(ItemStack[] items) {
		slots = copy(items);
	}

	private static ItemStack[] copy(ItemStack[] items) {
		ItemStack[] copy = new ItemStack[36];
		for (int slot = 0; slot < copy.length; slot++) {
			copy[slot] = items[slot] == null ? null : items[slot].clone();
		}
		return copy;
	}
}
