/*
 * Settles an Enchant Wars round when contestants left-click an enchanting table while holding a
 * plain book. Each contestant's single enchant rolls a random score, swaps the book for an
 * enchanted one and adds to the static count. When count reaches two, the higher score wins the
 * configured reward, or both players get it on a tie. Both players then go through /ew leave,
 * whose handler in EnchantWars clears their roster and score entries and lowers the tally.
 */
package me.GarsaTra.Main;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEnchant implements Listener {
	
	/**
	 * Enchants made so far this round across both contestants; settlement runs when it reaches 2.
	 */
	public static int count = 0;
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		if(event.getAction() == Action.LEFT_CLICK_BLOCK) {
			// The table is found along the player's line of sight within 50 blocks, not from the
			// clicked block.
			if(event.getPlayer().getTargetBlock(null, 50).getType() != Material.ENCHANTMENT_TABLE) return;
			if(!event.getPlayer().getItemInHand().getType().equals(Material.BOOK)) return;
			if(!EnchantWars.players.contains(event.getPlayer())) return;
			// Each contestant enchants once a round, even holding another book.
			if(EnchantWars.scores.containsKey(event.getPlayer())) return;
			// With only one contestant the click is cancelled and no roll or score is stored, so
			// the player can try again once the second player joins.
			if(EnchantWars.players.size() != 2) {
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.RED + "You can't enchant now!" + "\n" + "You need to wait for the second player!");
				return;
			}
			Random r = new Random();
			// Rolls 0 to 9: 0–2 give level 0 and score 1; 3–4 give level 1 and score 2; 5–6 give
			// level 2 and score 3; 7–8 give level 3 and score 4; 9 gives level 4 and score 5. The
			// score is always the level plus one, and exactly one branch matches, so each click
			// adds exactly one to count.
			int i = r.nextInt(10);
			Inventory pi = event.getPlayer().getInventory();
			event.setCancelled(true);
			if(i == 0) {
				// Removing a one-book stack takes a single book from the inventory before the
				// enchanted one is added.
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				// addUnsafeEnchantment skips the level range check, so level 0 is accepted.
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 0);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 1);
				count++;
			}
			if(i == 1) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 0);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 1);
				count++;
			}
			if(i == 2) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 0);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 1);
				count++;
			}
			if(i == 3) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 1);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 2);
				count++;
			}
			if(i == 4) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 1);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 2);
				count++;
			}
			if(i == 5) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 2);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 3);
				count++;
			}
			if(i == 6) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 2);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 3);
				count++;
			}
			if(i == 7) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 3);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 4);
				count++;
			}
			if(i == 8) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 3);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 4);
				count++;
			}
			if(i == 9) {
				pi.removeItem(new ItemStack[] {new ItemStack(Material.BOOK)});
				ItemStack book1 = new ItemStack(Material.ENCHANTED_BOOK);
				book1.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 4);
				pi.addItem(new ItemStack[] {book1});
				event.getPlayer().updateInventory();
				EnchantWars.scores.put(event.getPlayer(), 5);
				count++;
			}
			// Scores are compared before the leave commands run, since leave removes each player's
			// entry from scores.
			if(count == 2) {
				// Both are captured now because leave removes them from players.
				Player p1 = EnchantWars.players.get(0);
				Player p2 = EnchantWars.players.get(1);
				if(EnchantWars.scores.get(p1) > EnchantWars.scores.get(p2)) {
					// chat with a leading slash runs the command as that player, so the full leave
					// handling in EnchantWars runs for each of them.
					p1.chat("/ew leave");
					p2.chat("/ew leave");
					try {
						// The reward is added after both players have left. A Reward of "1:5,3:2"
						// gives two stacks: id 1 with amount 5 and id 3 with amount 2. An unset
						// Reward or a bad pair throws inside the try, which stops the rest of the
						// list and only prints the error.
						String items = EnchantWars.Global_Settings.getConfig().getString("Reward");
						String[] indiItems = items.split(",");
						for(String s1 : indiItems){
							String[] itemAmounts = s1.split(":");
							ItemStack is = new ItemStack(Integer.valueOf(itemAmounts[0]),	Integer.valueOf(itemAmounts[1]));
							p1.getInventory().addItem(new ItemStack[] { is });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					p1.sendMessage(ChatColor.GREEN + p1.getName() + " won the Enchant Wars!");
					p2.sendMessage(ChatColor.GREEN + p1.getName() + " won the Enchant Wars!");
				} else if(EnchantWars.scores.get(p2) > EnchantWars.scores.get(p1)) {
					p2.chat("/ew leave");
					p1.chat("/ew leave");
					try {
						String items = EnchantWars.Global_Settings.getConfig().getString("Reward");
						String[] indiItems = items.split(",");
						for(String s1 : indiItems){
							String[] itemAmounts = s1.split(":");
							ItemStack is = new ItemStack(Integer.valueOf(itemAmounts[0]),
									Integer.valueOf(itemAmounts[1]));
							p2.getInventory().addItem(new ItemStack[] { is });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					p1.sendMessage(ChatColor.GREEN + p2.getName() + " won the Enchant Wars!");
					p2.sendMessage(ChatColor.GREEN + p2.getName() + " won the Enchant Wars!");
				} else if(EnchantWars.scores.get(p1) == EnchantWars.scores.get(p2)) {
					p1.chat("/ew leave");
					p2.chat("/ew leave");
					try {
						String items = EnchantWars.Global_Settings.getConfig().getString("Reward");
						String[] indiItems = items.split(",");
						for(String s1 : indiItems){
							String[] itemAmounts = s1.split(":");
							ItemStack is = new ItemStack(Integer.valueOf(itemAmounts[0]),
									Integer.valueOf(itemAmounts[1]));
							p1.getInventory().addItem(new ItemStack[] { is });
							p2.getInventory().addItem(new ItemStack[] { is });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					p1.sendMessage(ChatColor.GREEN + "You both won the Enchant Wars!");
					p2.sendMessage(ChatColor.GREEN + "You both won the Enchant Wars!");
				}
			}
		} else if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(event.getPlayer().getTargetBlock(null, 50).getType() != Material.ENCHANTMENT_TABLE) return;
			if(!event.getPlayer().getItemInHand().getType().equals(Material.BOOK)) return;
			if(!EnchantWars.players.contains(event.getPlayer())) return;
				// Contestants holding a book can't use the table normally; only left-clicks
				// enchant.
				event.setCancelled(true);
		}
	}
}
