package me.GarsaTra.Main;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A player's inventory as it was when joining the match, so leaving can give it back.
 */
public class PlayerData {

	private final Player player;
	private final ItemStack[] contents;

	public PlayerData(Player player) {
		this.player = player;
		this.contents = player.getInventory().getContents();
	}

	/**
	 * Gives back the saved contents in place of what the player holds now.
	 */
	public void restorePlayer() {
		player.getInventory().setContents(contents);
	}

	public boolean isForPlayer(Player p) {
		return player.equals(p);
	}
}
