// Stand-in for the Bukkit API: a world holding the blocks that were set and a count of each effect played in it.
package org.bukkit;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

	private final String name;
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	private final Map<Effect, Integer> effects = new EnumMap<Effect, Integer>(Effect.class);

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		Material type = blocks.get(x + " " + y + " " + z);
		return new Block(type == null ? Material.AIR : type);
	}

	public void setType(int x, int y, int z, Material type) {
		blocks.put(x + " " + y + " " + z, type);
	}

	public void playEffect(Location location, Effect effect, int data) {
		effects.put(effect, getEffectCount(effect) + 1);
	}

	public int getEffectCount(Effect effect) {
		Integer count = effects.get(effect);
		return count == null ? 0 : count;
	}
}
