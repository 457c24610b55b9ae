// Stand-in for a Minecraft server running Bukkit: it loads one plug-in from plugin.yml, keeps the online
// players and the world "world", and passes their commands and clicks to the plug-in.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, String> commands = new HashMap<String, String>();
	private JavaPlugin plugin;

	/** A server whose plug-ins keep their data under folder/plugins. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	/** Creates the main class that plugin.yml names, with its commands and aliases, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load() throws Exception {
		Map<String, Object> description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			commands.put(command.getKey().toLowerCase(), command.getKey());
			for (Object alias : (List<Object>) command.getValue().get("aliases")) {
				commands.put(alias.toString().toLowerCase(), command.getKey());
			}
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		if (plugin.isEnabled()) {
			plugin.onDisable();
		}
	}

	/** NAME comes online in "world" at 0.5 64 0.5 with an empty inventory; an op has every permission. */
	public Player connect(String name, boolean op) {
		Player player = new Player(name, op, new Location(world, 0.5, 64, 0.5));
		players.put(name, player);
		return player;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** A null name is refused. */
	public World getWorld(String name) {
		if (name == null) {
			throw new IllegalArgumentException("A world name is needed");
		}
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * A command is announced with PlayerCommandPreprocessEvent and, unless cancelled, runs the
	 * plug-in's onCommand; other text goes to every online player.
	 */
	public void chat(Player player, String text) {
		if (!text.startsWith("/")) {
			for (Player online : players.values()) {
				online.sendMessage("<" + player.getName() + "> " + text);
			}
			return;
		}
		if (pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) {
			return;
		}
		String[] words = text.substring(1).split(" ");
		String name = commands.get(words[0].toLowerCase());
		if (name == null) {
			player.sendMessage("Unknown command.");
			return;
		}
		try {
			plugin.onCommand(player, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (Exception e) {
			e.printStackTrace();
			player.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
	}

	/** Clicks the first non-air block within 5 blocks of the player's line of sight, else the air. */
	public PlayerInteractEvent click(Player player, boolean left) {
		Block block = player.getTargetBlock(null, 5);
		if (block.getType() == Material.AIR) {
			return pluginManager.callEvent(new PlayerInteractEvent(player, left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR, null));
		}
		return pluginManager.callEvent(new PlayerInteractEvent(player, left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block));
	}
}
