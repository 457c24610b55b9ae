/*
 * Cancels, with a message, any command a match player types unless its lowercased text starts with
 * /ew, so /EW leave goes through while /spawn is blocked.
 */
package me.GarsaTra.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class NoCmds implements Listener {
    

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        String msg = e.getMessage().toLowerCase();
        
        if ( (EnchantWars.players.contains(e.getPlayer())) && (! (msg.startsWith("/ew")  ) )  ) {
        	e.getPlayer().sendMessage(ChatColor.RED + "You can't use commands in the Enchant Wars!");
        	e.setCancelled(true);
        }
    }
	
}
