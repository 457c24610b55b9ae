package me.GarsaTra.Main;

import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Particles shown to one player.
 */
public enum ParticleEffects {
	ENCHANTMENT_TABLE;

	/**
	 * Shows that player alone amount enchanting-table glyphs spread at random within the offsets around the
	 * location.
	 */
	public void sendToPlayer(Player player, Location location, float offsetX, float offsetY, float offsetZ, float speed, int amount) {
		Random r = new Random();
		for (int i = 0; i < amount; i++) {
			Location at = new Location(location.getWorld(), location.getX() + (r.nextDouble() * 2 - 1) * offsetX,
					location.getY() + (r.nextDouble() * 2 - 1) * offsetY, location.getZ() + (r.nextDouble() * 2 - 1) * offsetZ);
			player.playEffect(at, Effect.FLYING_GLYPH, 0);
		}
	}
}
