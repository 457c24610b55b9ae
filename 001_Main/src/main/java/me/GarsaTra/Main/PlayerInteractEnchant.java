/*
 * Turns a click on an enchanting table into a roll. Once at least two players have joined, a match
 * player holding a book loses one book and gets an enchanted book of a random level from 1 to 5.
 * Each roll is written to EnchantWars.scores, scoresByName, rolled and count, state that /ew leave
 * also edits. When count reaches the number of players, rewardTop(1) ranks scoresByName, Leave
 * restores and sends back every rolled player, and the top player gets the configured reward.
 */
package me.GarsaTra.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerInteractEnchant implements Listener {
	
	/**
	 * Number of rolls by players still in the match. It rises by one per roll and falls in /ew
	 * leave and in Leave.
	 */
	public static int count = 0;
	
	/**
	 * Maps player name to rolled level. This is the only source rewardTop ranks, so a player with
	 * no entry here can't win.
	 */
	public static HashMap<String, Integer> scoresByName = new HashMap<String, Integer>();
	
	/**
	 * Players who have rolled. Leave removes everyone in it from the match and empties it.
	 */
	static ArrayList<Player> rolled = new ArrayList<Player>();
	
	 @EventHandler
	  public void onInteract(PlayerInteractEvent event) {

	    // Cancels every interaction by a match player, whatever they click, before the table
	    // checks run.
	    if (EnchantWars.players.contains(event.getPlayer())) {
	      event.setCancelled(true);
	    } 

	    // Any action other than clicking a block, such as clicking air, returns inside this
	    // branch, so only block clicks go on.
	    if (event.getAction() != Action.LEFT_CLICK_BLOCK
	        && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
	      if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
	        return;
	      if (event.getClickedBlock().getType() != Material.ENCHANTMENT_TABLE)
	        return;
	      if (!event.getPlayer().getItemInHand().getType()
	          .equals(Material.BOOK))
	        return;
	      if (!EnchantWars.players.contains(event.getPlayer())) {
	        return;
	      }
	      event.setCancelled(true);
	      return;
	    }
	    // Left and right clicks on the table both count as a roll attempt.
	    if (event.getClickedBlock().getType() != Material.ENCHANTMENT_TABLE)
	      return;
	    if (!event.getPlayer().getItemInHand().getType()
	        .equals(Material.BOOK))
	      return;
	    if (!EnchantWars.players.contains(event.getPlayer())) {
	      return;
	    }
	    // A player who has rolled can't roll again, even holding another book.
	    if (EnchantWars.scores.containsKey(event.getPlayer())) {
	      return;
	    }
	    // With only one player the roll is refused and nothing is recorded, so that player can
	    // still roll once someone else joins.
	    if (EnchantWars.players.size() < 2) {
	      event.setCancelled(true);
	      event.getPlayer()
	          .sendMessage(
	              ChatColor.RED
	                  + "You can't enchant now!\nYou need to wait for alteast a second player!");
	      return;
	    }
	    event.setCancelled(true);

	    Random r = new Random();
	    // Values 0 to 9 pick the level: 0-2 give 1, 3-4 give 2, 5-6 give 3, 7-8 give 4 and 9 gives
	    // 5. So level 1 comes up three times in ten and level 5 once.
	    int i = r.nextInt(10);
	    

	    Inventory pi = event.getPlayer().getInventory();
	    event.setCancelled(true);
	    if (i == 0) {
	      // Consumes one book.
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      // The enchantment level passed is one less than the displayed book level, here 0 for
	      // Level 1.
	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 0);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 1");

	      book1.setItemMeta(meta);
	      book1.setAmount(1);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      // The scores key blocks a second roll, count moves toward the end check, scoresByName
	      // feeds the ranking, and rolled marks who Leave sends back.
	      EnchantWars.scores.put(event.getPlayer(), 1);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 1);
	      rolled.add(event.getPlayer());
	    }

	    // Same reward as the i == 0 branch.
	    if (i == 1) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 0);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 1");

	      book1.setItemMeta(meta);
	      book1.setAmount(1);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 1);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 1);
	      rolled.add(event.getPlayer());
	    }

	    if (i == 2) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 0);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 1");

	      book1.setItemMeta(meta);
	      book1.setAmount(1);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 1);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 1);
	      rolled.add(event.getPlayer());
          }

	    // Level 2: enchantment level 1, two books in the stack and a score of 2.
	    if (i == 3) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 1);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 2");

	      book1.setItemMeta(meta);
	      book1.setAmount(2);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 2);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 2);
	      rolled.add(event.getPlayer());
	    }

	    if (i == 4) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 1);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 2");

	      book1.setItemMeta(meta);
	      book1.setAmount(2);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 2);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 2);
	      rolled.add(event.getPlayer());
	    }

	    // Level 3, from 5 or 6: three books and a score of 3.
	    if (i == 5) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 2);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 3");

	      book1.setItemMeta(meta);
	      book1.setAmount(3);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 3);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 3);
	      rolled.add(event.getPlayer());
	    }

	    if (i == 6) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 2);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 3");

	      book1.setItemMeta(meta);
	      book1.setAmount(3);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 3);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 3);
	      rolled.add(event.getPlayer());
	    }

	    // Level 4, from 7 or 8: four books and a score of 4.
	    if (i == 7) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 3);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 4");

	      book1.setItemMeta(meta);
	      book1.setAmount(4);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 4);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 4);
	      rolled.add(event.getPlayer());
	    }

	    if (i == 8) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 3);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 4");

	      book1.setItemMeta(meta);
	      book1.setAmount(4);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 4);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 4);
	      rolled.add(event.getPlayer());
	    }

	    // Level 5 comes only from 9: five books and the top score.
	    if (i == 9) {
	      pi.removeItem(new ItemStack[] { new ItemStack(Material.BOOK) });

	      ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);

	      book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 4);

	      ItemMeta meta = book1.getItemMeta();

	      meta.setDisplayName(ChatColor.AQUA + "Book Level 5");

	      book1.setItemMeta(meta);
	      book1.setAmount(5);

	      pi.addItem(new ItemStack[] { book1 });
	      event.getPlayer().updateInventory();
	      EnchantWars.scores.put(event.getPlayer(), 5);
	      count++;
	      scoresByName.put(event.getPlayer().getName(), 5);
	      rolled.add(event.getPlayer());
	    }



	    // Draws a ring of radius 1 one block above the player. y steps from 7 down to 0 by 0.05,
	    // about 140 points, and since 7 is more than 2π the ring goes round a little over once.
	    for (double y = 7; y >= 0; y -= 0.05D) {
	    	double x = Math.cos(y);
	    	double z = Math.sin(y);
	    	Location loc = event.getPlayer().getLocation();
	    	Location loc2 = new Location(loc.getWorld(), loc.getX() + x, loc.getY() + 1
	    		, loc.getZ() + z);
	    	loc.getWorld().playEffect(loc2, Effect.FLYING_GLYPH, 1);
	    }
	    // The match ends on the roll that brings count level with the number of players. With 3
	    // players, the first two rolls return here and the third calls rewardTop(1).
	    if (count < EnchantWars.players.size()) {
	      return;
	    }
	    rewardTop(1);
	  }
	  /**
	   * Ranks the rolled levels and rewards the top entries.
	   */
	  public static void rewardTop(int top) {
		    // Example: scoresByName {A=4, B=2} gives the lines "4 A" and "2 B" in HashMap order,
		    // and the sort turns them into "4 A", "2 B".
		    ArrayList<String> data = getValues();

		    // The sort is descending by the leading number, so index 0 holds the highest level.
		    Collections.sort(data, new Comparator<String>() {
		      public int compare(String a, String b) {
		        int aVal = Integer.parseInt(a.split(" ")[0]);
		        int bVal = Integer.parseInt(b.split(" ")[0]);
		        // Comparing b to a reverses the order. Collections.sort is stable, so players with
		        // equal levels keep their HashMap iteration order and the first of them takes
		        // index 0.
		        return Integer.compare(bVal, aVal);
		      }
		    });
		    // At most top entries are taken.
		    int max = data.size() > top ? top : data.size();

		    // Walks the selected entries from the lowest rank up to index 0. With top 1 and the
		    // example above, only "4 A" is handled, giving the name A.
		    for (int i = max - 1; i >= 0; i--) {
		      String line = data.get(i);
		      String player = line.split(" ")[1];
		      // Leave runs before the message and empties rolled, so only the first pass of this
		      // loop removes anyone. The winner is also sent back to lastloc before receiving the
		      // reward.
		      Leave(player);
		      Bukkit.getPlayer(player).sendMessage(ChatColor.GREEN + "You won the Enchant Wars!");
		      Player p = Bukkit.getPlayer(player);
		      try{
		      // The reward "264:5,266:2" splits into "264:5" and "266:2", giving an ItemStack of
		      // type id 264 with amount 5, then id 266 with amount 2. Any exception, such as a
		      // missing Reward or a pair without a colon, is printed and the remaining pairs are
		      // skipped.
		      String items = EnchantWars.Global_Settings.getConfig().getString("Reward");
		      String[] indiItems = items.split(",");
		      for (String s1 : indiItems) {
		        String[] itemAmounts = s1.split(":");
		        ItemStack is = new ItemStack(Integer.valueOf(itemAmounts[0]), 
		          Integer.valueOf(itemAmounts[1]));
		        p.getInventory().addItem(new ItemStack[] { is });
		      }
		      } catch (Exception e) { e.printStackTrace(); }
		      // Same ring as a roll but with a step of 0.005, about 1400 points.
		      for (double y = 7; y >= 0; y -= 0.005D) {
		    	  	double x = Math.cos(y);
		    	  	double z = Math.sin(y);
		    	  	Location loc = p.getLocation();
		    	  	Location loc2 = new Location(loc.getWorld(), loc.getX() + x, loc.getY() + 1, loc.getZ() + z);
		    	  	loc.getWorld().playEffect(loc2, Effect.FLYING_GLYPH, 1);
		      }
		    }
		  }

		  /**
		   * Builds one "level name" line per entry, for example "4 somePlayer". rewardTop splits on
		   * the single space, which relies on names having no spaces.
		   */
		  public static ArrayList<String> getValues() {
		    ArrayList<String> lines = new ArrayList<String>();
		    for (Map.Entry<String, Integer> e : scoresByName.entrySet()) {
		      lines.add(e.getValue() + " " + e.getKey());
		    }
		    return lines;
		  }
		  /**
		   * Same scan as EnchantWars.getPlayerData; returns null for a player without an entry.
		   */
		  static PlayerData getPlayerData(Player p)
		  {
		    for (PlayerData d : EnchantWars.data) {
		      if (d.isForPlayer(p)) {
		        return d;
		      }
		    }
		    return null;
		  }
		  /**
		   * Ends the match for everyone in rolled. Each one is restored, sent back to lastloc,
		   * removed from players, scores and scoresByName, has count lowered, and is told that the
		   * given name won. rolled is emptied at the end. The name is only used in that message.
		   */
		  public static void Leave(String player)
		  {
			  for (final Player end : rolled) {
				  // An exception for one player, such as a missing PlayerData entry, skips that
				  // player's later steps and the loop moves on to the next.
				  try{
		         PlayerData d = getPlayerData(end);
		         d.restorePlayer();
		         EnchantWars.data.remove(d);
		         Location leave = EnchantWars.lastloc.get(end);
		         EnchantWars.lastloc.remove(end);
				 end.teleport(leave);
				 EnchantWars.players.remove(end);
				 // One decrement per rolled player, so with three rolls count goes from 3 back to
				 // 0.
				 count--;
				 EnchantWars.scores.remove(end);
				 end.sendMessage(ChatColor.GREEN + player + " won the Enchant Wars!");
				 scoresByName.remove(end.getName());
				  }catch (Exception e) {}
			  }
			  rolled.clear();
		  }
}
