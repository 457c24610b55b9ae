package me.GarsaTra.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class DamageListener implements Listener {

	// Players in the match take no damage; everyone else does.
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if (EnchantWars.players.contains(e.getEntity())) {
			e.setCancelled(true);
		}
	}
}
