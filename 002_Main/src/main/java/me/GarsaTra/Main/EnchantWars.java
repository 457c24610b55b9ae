/*
 * Runs a two-player enchanting contest as a Bukkit plugin. onEnable creates the data folder, loads
 * the Global Settings and Spawns YAML files into static accessors, and registers three listeners.
 * onCommand then handles the /enchantwars subcommands. Joining records a PlayerData entry, clears
 * the inventory, teleports the player to the saved join spawn and gives one book. Leaving restores
 * the player, moves them to the leave spawn if one is set, and drops their roster and score
 * entries. The static players list and scores map are shared with PlayerInteractEnchant, which
 * reads them to run and settle each round.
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
	 * Static so the enchant listener can read the reward setting; set by makeConfigs, so it is
	 * null until onEnable has run.
	 */
	public static ConfigAccessor Global_Settings;
	public static ConfigAccessor Spawns;
	
	/**
	 * Contestants in join order; join keeps it at two at most, and index 0 is the first joiner.
	 */
	public static ArrayList<Player> players = new ArrayList<Player>();
	
	/**
	 * One entry per current contestant, added on join and removed on leave, and found through
	 * getPlayerData.
	 */
	private ArrayList<PlayerData> data;
	
	/**
	 * Roll score per contestant for the current round; a present key means that player has already
	 * enchanted.
	 */
	public static HashMap<Player, Integer> scores = new HashMap<Player, Integer>();
	
	@Override
	public void onEnable() {
		// If the folder can't be made, the plugin disables itself before any config or listener is
		// set up.
		if(!createDataDirectory()) {
			getLogger().severe("Couldn't create Enchant Wars data folder. Shutting down...");
			setEnabled(false);
			return;
		}
		
		this.makeConfigs();
		
		data = new ArrayList<PlayerData>();
		
		this.getServer().getPluginManager().registerEvents(new PlayerInteractEnchant(), this);
		this.getServer().getPluginManager().registerEvents(new NoCmds(), this);
		this.getServer().getPluginManager().registerEvents(new DamageListener(), this);
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Console and other non-player senders get no reply. Every path returns true, which also
		// keeps Bukkit from printing the command's usage text.
		if(!(sender instanceof Player)) return true;
		Player player = (Player) sender;
		if(command.getName().equalsIgnoreCase("enchantwars")) {
			// With no arguments only the help lines are sent; the later length checks fail, so
			// control reaches the final return.
			if(args.length == 0) {
				player.sendMessage(ChatColor.GOLD + "------" + "Command List" + "------");
				player.sendMessage(ChatColor.GOLD + "/ew join" + ChatColor.WHITE + ": Join the Enchant Wars!");
				player.sendMessage(ChatColor.GOLD + "/ew leave" + ChatColor.WHITE + ": Leave the Enchant Wars!");
				player.sendMessage(ChatColor.GOLD + "/ew setjoinspawn" + ChatColor.WHITE + ": Set the Enchant Wars spawn!");
				player.sendMessage(ChatColor.GOLD + "/ew setleavespawn" + ChatColor.WHITE + ": Set the Enchant Wars spawn!");
				player.sendMessage(ChatColor.GOLD + "/ew setreward" + ChatColor.WHITE + ": Set the reward when you win the Enchant Wars!");
			}
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("join")) {
					// Without a saved join spawn the join is refused silently.
					if(Spawns.getConfig().getString("Join_Spawn.x") == null) {
						return true;
					}
					if(players.contains(player)) {
						player.sendMessage(ChatColor.RED + "You are already in the Enchant Wars");
						return true;
					}
					// The limit is fixed at two here, matching the two-player settlement in
					// PlayerInteractEnchant.
					if(players.size() == 2) {
						player.sendMessage(ChatColor.RED + "The limit of players in the Enchant Wars is reached!");
						return true;
					}
					// The PlayerData entry is made before the inventory is cleared; leave later
					// calls restorePlayer on it.
					data.add(new PlayerData(player));
					player.getInventory().clear();
					// Coordinates are saved as doubles but read back with getInt, which truncates,
					// so a saved x of 12.7 teleports to 12 and -3.4 to -3.
					Location join = new Location(Bukkit.getServer().getWorld(Spawns.getConfig().getString("Join_Spawn.world")), Spawns.getConfig().getInt("Join_Spawn.x"), Spawns.getConfig().getInt("Join_Spawn.y"), Spawns.getConfig().getInt("Join_Spawn.z"));
					join.setPitch(Spawns.getConfig().getInt("Join_Spawn.pitch"));
					join.setYaw(Spawns.getConfig().getInt("Join_Spawn.yaw"));
					player.teleport(join);
					player.getInventory().addItem(new ItemStack[] {new ItemStack(Material.BOOK, 1)});
					
					players.add(player);
					// The size right after the add tells the first joiner from the second: 1 means
					// wait, 2 means both may enchant now.
					if(players.size() == 1) {
						player.sendMessage(ChatColor.GREEN + "You have succesfull joined the Enchant Wars!");
						player.sendMessage(ChatColor.RED + "You need to wait for the second player to enchant your book!");
						// Particle errors are caught and printed so they can't undo a join that is
						// already complete.
						try {
							ParticleEffects.ENCHANTMENT_TABLE.sendToPlayer(player, player.getLocation(), 1, 1, 1, 1, 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
					Player p1 = players.get(0);
					player.sendMessage(ChatColor.GREEN + "You have succesfull joined the Enchant Wars!");
					player.sendMessage(ChatColor.GREEN + "You can now enchant your book and wait!");
					p1.sendMessage(ChatColor.GREEN + "You can now enchant your book and wait!");
					try {
						ParticleEffects.ENCHANTMENT_TABLE.sendToPlayer(player, player.getLocation(), 1, 1, 1, 1, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("leave")) {
					if(!players.contains(player)) {
						player.sendMessage(ChatColor.RED + "You are not in the Enchant Wars!");
						return true;
					}
					PlayerData d = this.getPlayerData(player);
					d.restorePlayer();
					data.remove(d);
					// Until a leave spawn is saved, the player stays where they are.
					if(Spawns.getConfig().getString("Leave_Spawn.world") != null) {
						Location leave = new Location(Bukkit.getServer().getWorld(Spawns.getConfig().getString("Leave_Spawn.world")), Spawns.getConfig().getInt("Leave_Spawn.x"), Spawns.getConfig().getInt("Leave_Spawn.y"), Spawns.getConfig().getInt("Leave_Spawn.z"));
						leave.setPitch(Spawns.getConfig().getInt("Leave_Spawn.pitch"));
						leave.setYaw(Spawns.getConfig().getInt("Leave_Spawn.yaw"));
						player.teleport(leave);
					}
					players.remove(player);
					// A player who enchanted takes one off the shared enchant tally. When both
					// contestants enchanted and then leave, this brings the tally from 2 back to 0.
					if(scores.containsKey(player)) PlayerInteractEnchant.count--;
					scores.remove(player);
					try {
						ParticleEffects.ENCHANTMENT_TABLE.sendToPlayer(player, player.getLocation(), 1, 1, 1, 1, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(args[0].equalsIgnoreCase("setjoinspawn")) {
					if(!player.hasPermission("enchantwars.setspawn")) {
						return true;
					}
					// Stores the exact double position and float angles; join and the confirmation
					// message read them back as integers.
					Spawns.getConfig().set("Join_Spawn" + ".world", player.getLocation().getWorld().getName());
					Spawns.getConfig().set("Join_Spawn" + ".x", player.getLocation().getX());
					Spawns.getConfig().set("Join_Spawn" + ".y", player.getLocation().getY());
					Spawns.getConfig().set("Join_Spawn" + ".z", player.getLocation().getZ());
					Spawns.getConfig().set("Join_Spawn" + ".yaw", player.getLocation().getYaw());
					Spawns.getConfig().set("Join_Spawn" + ".pitch", player.getLocation().getPitch());
					Spawns.saveConfig();
					player.sendMessage(ChatColor.GREEN + "Succesfull set the join spawn: " + Spawns.getConfig().getString("Join_Spawn" + ".world") + ", " + Spawns.getConfig().getInt("Join_Spawn" + ".x") + ", " + Spawns.getConfig().getInt("Join_Spawn" + ".y") + ", " + Spawns.getConfig().getInt("Join_Spawn" + ".z"));
				}
				if(args[0].equalsIgnoreCase("setleavespawn")) {
					if(!player.hasPermission("enchantwars.setspawn")) {
						return true;
					}
					Spawns.getConfig().set("Leave_Spawn" + ".world", player.getLocation().getWorld().getName());
					Spawns.getConfig().set("Leave_Spawn" + ".x", player.getLocation().getX());
					Spawns.getConfig().set("Leave_Spawn" + ".y", player.getLocation().getY());
					Spawns.getConfig().set("Leave_Spawn" + ".z", player.getLocation().getZ());
					Spawns.getConfig().set("Leave_Spawn" + ".yaw", player.getLocation().getYaw());
					Spawns.getConfig().set("Leave_Spawn" + ".pitch", player.getLocation().getPitch());
					Spawns.saveConfig();
					player.sendMessage(ChatColor.GREEN + "Succesfull set the leave spawn: " + Spawns.getConfig().getString("Leave_Spawn" + ".world") + ", " + Spawns.getConfig().getInt("Leave_Spawn" + ".x") + ", " + Spawns.getConfig().getInt("Leave_Spawn" + ".y") + ", " + Spawns.getConfig().getInt("Leave_Spawn" + ".z"));
				}
			}
			if(args.length == 2) {
				if(args[0].equalsIgnoreCase("setplayers")) {
					if(!player.hasPermission("enchantwars.setplayers")) {
						return true;
					}
					// A non-numeric value makes parseInt throw, so nothing is saved.
					Global_Settings.getConfig().set("Players", Integer.parseInt(args[1]));
					Global_Settings.saveConfig();
					player.sendMessage(ChatColor.GREEN + "Succesfull set the max. players to " + args[1]);
				}
				if(args[0].equalsIgnoreCase("setreward")) {
					if(!player.hasPermission("enchantwars.setreward")) {
						return true;
					}
					// Stored as raw text; PlayerInteractEnchant later splits it into
					// comma-separated id:amount pairs.
					Global_Settings.getConfig().set("Reward", args[1]);
					Global_Settings.saveConfig();
					player.sendMessage(ChatColor.GREEN + "Succesfull set the reward to " + args[1]);
				}
			}
		}
		return true;
	}
	
	//Create the data directory if it doesn't exist.
	
	private boolean createDataDirectory() {
		File file = this.getDataFolder();
		
		// If the path exists as a plain file, isDirectory is false and mkdirs returns false, which
		// disables the plugin.
		if(!file.isDirectory()) {
			if(!file.mkdirs()) return false;
		}
		
		return true;
	}
	
	//Create and configure the custom config files.
	
	public void makeConfigs() {
		// Must run before any command or enchant, since both read these static accessors.
		Global_Settings = new ConfigAccessor(this, "Global Settings.yml");
		Global_Settings.reloadConfig();
		
		Spawns = new ConfigAccessor(this, "Spawns.yml");
		Spawns.reloadConfig();
	}
	
	private PlayerData getPlayerData(Player p) {
		// Linear search by isForPlayer; returns null when the player has no entry.
		for(PlayerData d : data) {
			if(d.isForPlayer(p)) return d;
		}
		
		return null;
	}
}
