/*
 * Runs the plugin's match: /ew join gives a player one book and moves them to a configured spawn,
 * and /ew leave sends them back where they stood. Static lists and maps hold the match state:
 * players in join order, PlayerData entries to restore, rolled levels in scores, and pre-join
 * places in lastloc. The enchant listener reads and clears this same state. onEnable must run
 * first, because it loads both config files and creates the data list before any command or
 * listener uses them.
 */
package me.GarsaTra.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class EnchantWars extends JavaPlugin {

	/**
	 * Global_Settings holds the "Players" limit and the "Reward" string. Spawns holds the
	 * Join_Spawn keys that /ew setspawn writes.
	 */
	public static ConfigAccessor Global_Settings, Spawns;
	
	/**
	 * Players in the match, in join order. Index 0 is the first joiner, who is told when a second
	 * player arrives.
	 */
	public static ArrayList<Player> players = new ArrayList<Player>();
	
	static ArrayList<PlayerData> data;
	
	/**
	 * Level each player rolled. Having a key means the player has rolled, which both the leave
	 * command and the enchant listener test.
	 */
	public static HashMap<Player, Integer> scores = new HashMap<Player, Integer>();
	
	/**
	 * Where each player stood before joining; used to send them back on leave, on a win and at
	 * shutdown.
	 */
	public static HashMap<Player, Location> lastloc = new HashMap<Player, Location>();
	
	public void onEnable(){
		// Enabling stops when the data folder neither exists nor can be made, so no configs or
		// listeners are set up.
		if (!createDataDirectory()) {
			getLogger().severe("Couldn't create Enchant Wars data folder. Shutting down...");
			setEnabled(false);
			return;
		}
		makeConfigs();
		data = new ArrayList<PlayerData>();
		getServer().getPluginManager().registerEvents(new PlayerInteractEnchant(), this);
		getServer().getPluginManager().registerEvents(new NoCmds(), this);
		getServer().getPluginManager().registerEvents(new DamageListener(), this);
	}
	
	public void onDisable(){
		for (Player player: players){
			PlayerData d = getPlayerData(player);
			d.restorePlayer();
			Location leave = lastloc.get(player);
			player.teleport(leave);
		}
	}
	
public boolean onCommand(CommandSender sender, Command command, String label,
			String[] args) {
		
		// Console and other non-player senders get no reply. Returning true also keeps Bukkit from
		// printing the usage text.
		if ( !(sender instanceof Player) ) {
			return true;
		}
		
		Player player = (Player) sender;
		
		if (command.getName().equalsIgnoreCase("enchantwars")) {
		if(args.length ==0){
			player.sendMessage(ChatColor.GOLD + "------Command List------");
			player.sendMessage(ChatColor.GOLD + "/ew join" + ChatColor.WHITE + ": Join the Enchant Wars!");
			player.sendMessage(ChatColor.GOLD + "/ew leave" + ChatColor.WHITE + ": Leave the Enchant Wars!");
			player.sendMessage(ChatColor.GOLD + "/ew setspawn" + ChatColor.WHITE + ": Set the Enchant Wars spawn!");
			player.sendMessage(ChatColor.GOLD + "/ew setplayers" + ChatColor.WHITE + ": Set the amount of players!");
			player.sendMessage(ChatColor.GOLD + "/ew setreward" + ChatColor.WHITE + ": Set the reward when you win the Enchant Wars!");
			
			
		}
		
		if (args.length == 1){
			// Join does nothing until a spawn has been set, because a missing Join_Spawn.x reads
			// as null.
			if (args[0].equalsIgnoreCase("join") && Spawns.getConfig().getString("Join_Spawn.x") != null){
				if (players.contains(player)){
					player.sendMessage(ChatColor.RED + "You are already in the Enchant Wars");
					return true;
				}
				// The limit is read as text and parsed, so "Players" must hold a number. With a
				// limit of 4, a fifth player is turned away.
				if (players.size() >= Integer.parseInt(Global_Settings.getConfig().getString("Players"))){
					player.sendMessage(ChatColor.RED + "The limit of players in the Enchant Wars is reached!");
					return true;
				}
				// The PlayerData entry and lastloc are recorded before the inventory is cleared
				// and before the teleport.
				data.add(new PlayerData(player));
				lastloc.put(player, player.getLocation());
				player.getInventory().clear();
				// Coordinates, yaw and pitch are read with getInt, so a spawn stored at x 12.7 is
				// used as 12.
				Location join = new Location(Bukkit.getServer().getWorld(Spawns.getConfig().getString("Join_Spawn.world")), Spawns.getConfig().getInt("Join_Spawn.x"), Spawns.getConfig().getInt("Join_Spawn.y"), Spawns.getConfig().getInt("Join_Spawn.z"));
				join.setPitch(Spawns.getConfig().getInt("Join_Spawn.pitch"));
				join.setYaw(Spawns.getConfig().getInt("Join_Spawn.yaw"));
				player.teleport(join);
				player.getInventory().addItem(new ItemStack(Material.BOOK, 1));
				players.add(player);
				// The player is added before this check, so a size of 1 means the match was empty.
				// At 2, the first joiner is also told that rolling is open.
				if (players.size() == 1){
					player.sendMessage(ChatColor.GREEN + "You have succesfull joined the Enchant Wars!");
					player.sendMessage(ChatColor.RED + "You need to wait for the second player to enchant your book!");
					return true;
				}
				else{
					if (players.size() == 2){
						Player p1 = players.get(0);
						player.sendMessage(ChatColor.GREEN + "You have succesfull joined the Enchant Wars!");
						player.sendMessage(ChatColor.GREEN + "You can now enchant your book and wait!");
						p1.sendMessage(ChatColor.GREEN + "You can now enchant your book and wait!");
						return true;
						
					}
					else{
						player.sendMessage(ChatColor.GREEN + "You have succesfull joined the Enchant Wars!");
						player.sendMessage(ChatColor.GREEN + "You can now enchant your book and wait!");
					}
				}
			}
			if (args[0].equalsIgnoreCase("leave")){
				if (!players.contains(player)){
					player.sendMessage(ChatColor.RED + "You are not in the Enchant Wars!");
					return true;
				}
				
				// Tears down in reverse of join: restore the saved entry, drop it, then send the
				// player back to lastloc.
				PlayerData d = getPlayerData(player);
	            d.restorePlayer();
	            data.remove(d);
		        Location leave = lastloc.get(player);
		        lastloc.remove(player);
				player.teleport(leave);
				players.remove(player);
				// Only a player who has rolled takes a roll off the count, and their level leaves the
				// ranking.
				if (scores.containsKey(player)){
					PlayerInteractEnchant.count--;
				}
				// Removing the scores key lets the player roll again after rejoining. Dropping
				// them from rolled keeps a later win from tearing them down a second time.
				scores.remove(player);
				PlayerInteractEnchant.scoresByName.remove(player.getName());
				PlayerInteractEnchant.rolled.remove(player);
			}
		
			// Without the permission the command is ignored, with no message.
			if (args[0].equalsIgnoreCase("setspawn") && player.hasPermission("enchantwars.setspawn")){
				Spawns.getConfig().set("Join_Spawn.world", player.getLocation().getWorld().getName());
				// Exact decimal coordinates are stored, while the reply and join read them back as
				// whole numbers.
				Spawns.getConfig().set("Join_Spawn.x", player.getLocation().getX());
				Spawns.getConfig().set("Join_Spawn.y", player.getLocation().getY());
				Spawns.getConfig().set("Join_Spawn.z", player.getLocation().getZ());
				Spawns.getConfig().set("Join_Spawn.yaw", player.getLocation().getYaw());
				Spawns.getConfig().set("Join_Spawn.pitch", player.getLocation().getPitch());
				Spawns.saveConfig();
				player.sendMessage(ChatColor.GREEN + "Succesfull set the join spawn: " + Spawns.getConfig().getString("Join_Spawn.world") + ", " + Spawns.getConfig().getInt("Join_Spawn.x") + ", " + Spawns.getConfig().getInt("Join_Spawn.y") + ", " + Spawns.getConfig().getInt("Join_Spawn.z"));
			}
		}
		if (args.length == 2){
			if (args[0].equalsIgnoreCase("setplayers") && player.hasPermission("enchantwars.setplayers")){
				// A non-numeric value throws before anything is stored.
				Global_Settings.getConfig().set("Players", Integer.parseInt(args[1]));
				Global_Settings.saveConfig();
				player.sendMessage(ChatColor.GREEN + "Succesfull set the max. players to " + args[1]);
			}
			if (args[0].equalsIgnoreCase("setreward") && player.hasPermission("enchantwars.setreward")){
				// Stored verbatim. rewardTop reads it as comma-separated "id:amount" pairs, such as
				// "264:5,266:2".
				Global_Settings.getConfig().set("Reward", args[1]);
				Global_Settings.saveConfig();
				player.sendMessage(ChatColor.GREEN + "Succesfull set the reward to " + args[1]);
			}
			
		}
		}
		return true;
	}

private boolean createDataDirectory() {
	File file = getDataFolder();
	
	if ( !(file.isDirectory()) && !(file.mkdirs()) ) {
		return false;
	}
	
	return true;
}

public void makeConfigs(){
	// Both accessors are created and reloaded at enable, before any command reads "Players",
	// "Reward" or the spawn.
	Global_Settings = new ConfigAccessor(this, "Global Settings.yml");
	Global_Settings.reloadConfig();
	Spawns = new ConfigAccessor(this, "Spawns.yml");
	Spawns.reloadConfig();
}

/**
 * Scans data linearly using isForPlayer. Returns null when the player has no entry, such as a
 * player who never joined.
 */
static PlayerData getPlayerData(Player p) {
    for ( PlayerData d : data ) {
        if ( d.isForPlayer(p) ) {
            return d;
        }
    }
    return null;
}
}
