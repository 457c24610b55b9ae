// Stand-in for the Bukkit API: an online player of the stand-in server; what the player is shown is printed.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements Entity, CommandSender {

	private final String name;
	private final boolean op;
	private Location location;
	private final Inventory inventory = new Inventory();

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location.clone();
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location location) {
		this.location = location.clone();
		return true;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		ItemStack held = inventory.getItem(0);
		return held == null ? new ItemStack(Material.AIR) : held;
	}

	/** Shows the player the inventory: one line for each non-empty slot. */
	public void updateInventory() {
		ItemStack[] contents = inventory.getContents();
		for (int slot = 0; slot < contents.length; slot++) {
			if (contents[slot] != null) {
				System.out.println(name + " slot " + slot + ": " + contents[slot]);
			}
		}
	}

	/** Players that are op have every permission; the others have none. */
	public boolean hasPermission(String permission) {
		return op;
	}

	/** Types the text: a command when it starts with "/", else a chat line. */
	public void chat(String text) {
		Bukkit.getServer().chat(this, text);
	}

	/**
	 * Walks the line of sight from the eyes in steps of 0.1 block through air and returns the first
	 * other block, or the block at maxDistance.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		double yaw = Math.toRadians(location.getYaw());
		double pitch = Math.toRadians(location.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
		Block block = null;
		for (int step = 0; step <= maxDistance * 10; step++) {
			double distance = step / 10.0;
			block = location.getWorld().getBlockAt((int) Math.floor(location.getX() + dx * distance),
					(int) Math.floor(location.getY() + 1.62 + dy * distance), (int) Math.floor(location.getZ() + dz * distance));
			if (block.getType() != Material.AIR) {
				return block;
			}
		}
		return block;
	}

	public void sendMessage(String message) {
		for (String line : message.split("\n")) {
			System.out.println("[" + name + "] " + ChatColor.stripColor(line));
		}
	}

	/** Plays the effect for this player alone. */
	public void playEffect(Location location, Effect effect, int data) {
		location.getWorld().playEffect(location, effect, data);
	}
}
