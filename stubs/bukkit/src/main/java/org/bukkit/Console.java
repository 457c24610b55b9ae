// Stand-in for a Minecraft server's console: starts the stand-in server with the plug-in on the classpath
// in the working directory and runs one line of standard input at a time.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class Console {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			try {
				run(server, words);
			} catch (RuntimeException e) {
				System.out.println("Can't run: " + line + " (" + e + ")");
			}
		}
		server.stop();
	}

	private static void run(Server server, String[] words) {
		World world = server.getWorld("world");
		switch (words[0]) {
		case "":
			return;
		case "connect":
			server.connect(words[1], words.length > 2 && words[2].equals("op"));
			System.out.println(words[1] + " joined the game");
			return;
		case "block":
			world.setType(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Material.valueOf(words[4].toUpperCase()));
			return;
		case "effects":
			for (Effect effect : Effect.values()) {
				System.out.println(effect + ": " + world.getEffectCount(effect));
			}
			return;
		case "tp": case "chat": case "give": case "click": case "damage": case "inv":
			break;
		default:
			System.out.println("Unknown verb: " + words[0]);
			return;
		}
		Player player = server.getPlayer(words[1]);
		if (player == null) {
			System.out.println("Unknown player: " + words[1]);
			return;
		}
		switch (words[0]) {
		case "tp":
			Location location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			if (words.length > 6) {
				location.setYaw(Float.parseFloat(words[5]));
				location.setPitch(Float.parseFloat(words[6]));
			}
			player.teleport(location);
			return;
		case "chat":
			player.chat(String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
			return;
		case "give":
			player.getInventory().addItem(new ItemStack(Integer.parseInt(words[2]), Integer.parseInt(words[3])));
			return;
		case "click":
			server.click(player, words[2].equals("left"));
			return;
		case "damage":
			// The amount typed after the name is only echoed back. This event carries no damage
			// value and nothing lowers the player's health, unlike Bukkit, whose EntityDamageEvent
			// holds the damage and applies it when the event is not cancelled.
			boolean cancelled = server.getPluginManager().callEvent(new EntityDamageEvent(player)).isCancelled();
			System.out.println(words[1] + (cancelled ? " took no damage (cancelled)" : " took " + words[2] + " damage"));
			return;
		default:
			System.out.println(words[1] + " at " + player.getLocation());
			player.updateInventory();
		}
	}
}
