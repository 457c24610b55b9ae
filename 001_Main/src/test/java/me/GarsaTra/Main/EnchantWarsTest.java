/*
 * Drives the Enchant Wars plug-in through the chat commands and clicks of test players, then
 * checks what they were shown, what was saved to Spawns.yml and the static match state in
 * EnchantWars and PlayerInteractEnchant. That state is static, so resetMatch empties the saved
 * places, the scores by name and the set of rollers before each test. saveSettings puts the one
 * spawn where the op connected, caps a match at three players and sets the reward. Each player
 * joins from 5 70 5 holding five stone, so a test can check that both come back.
 */
package me.GarsaTra.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

public class EnchantWarsTest extends SharedJobs {

	@Before
	public void resetMatch() {
		EnchantWars.lastloc.clear();
		PlayerInteractEnchant.scoresByName.clear();
		PlayerInteractEnchant.rolled.clear();
	}

	@Override
	protected void saveSettings() {
		// The op still stands at the connect place 0.5 64 0.5, which also puts the spawn in sight
		// of the table that ready places.
		op.chat("/ew setspawn");
		op.chat("/ew setplayers 3");
		// Comma-separated id:amount pairs: the winner later holds "id 264 x3" and "STONE x16", id
		// 1 being STONE.
		op.chat("/ew setreward 264:3,1:16");
		shown();
	}

	/** Joins from 5 70 5 holding 5 stone. */
	private void join(Player p) {
		p.getInventory().addItem(new ItemStack(Material.STONE, 5));
		p.teleport(at(5, 70, 5));
		p.chat("/ew join");
	}

	private static void assertSentBackWithTheirInventory(Player p) {
		assertEquals("STONE x5", p.getInventory().getItem(0).toString());
		// Yaw and pitch stay 0 because join only teleported to 5 70 5 and never set the facing.
		assertEquals("world 5.0 70.0 5.0 yaw 0.0 pitch 0.0", p.getLocation().toString());
	}

	@Test
	public void ewListsTheCommands() {
		a.chat("/ew");
		String list = shown();
		a.chat("/enchantwars");
		assertEquals(list, shown());
		assertEquals(6, list.split("\n").length);
		assertTrue(list.startsWith("[A] ------Command List------\n[A] /ew join: Join the Enchant Wars!\n"));
	}

	@Test
	public void setspawnSavesThePlaceAndFacing() throws Exception {
		Location place = at(12.7, 65, -3.2);
		place.setYaw(90.5f);
		place.setPitch(10);
		op.teleport(place);
		op.chat("/ew setspawn");
		// The message cuts the coordinates toward zero (-3.2 gives -3, not -4), while the file
		// keeps the exact values and the facing.
		assertEquals("[Op] Succesfull set the join spawn: world, 12, 65, -3\n", shown());
		assertEquals("Join_Spawn:\n  world: world\n  x: 12.7\n  y: 65.0\n  z: -3.2\n  yaw: 90.5\n  pitch: 10.0\n", file("Spawns.yml"));
	}

	@Test
	public void joinSendsToTheSpawnWithOneBook() {
		saveSettings();
		Player c = server.connect("C", false);
		join(a);
		// The first joiner is told to wait. B's join tells both players they may enchant, and C,
		// the third, is the only one told on C's join.
		assertEquals("[A] You have succesfull joined the Enchant Wars!\n[A] You need to wait for the second player to enchant your book!\n", shown());
		assertEquals("BOOK x1", a.getInventory().getItem(0).toString());
		// The five stone were taken off on joining, and one book now fills the inventory.
		assertEquals(null, a.getInventory().getItem(1));
		assertEquals("world 0.0 64.0 0.0 yaw 0.0 pitch 0.0", a.getLocation().toString());
		join(b);
		assertEquals("[B] You have succesfull joined the Enchant Wars!\n[B] You can now enchant your book and wait!\n[A] You can now enchant your book and wait!\n", shown());
		join(c);
		assertEquals("[C] You have succesfull joined the Enchant Wars!\n[C] You can now enchant your book and wait!\n", shown());
	}

	@Test
	public void joinAndLeaveRefusals() {
		// With no spawn saved yet, join answers nothing at all.
		a.chat("/ew join");
		assertEquals("", shown());
		op.chat("/ew setspawn");
		a.chat("/ew join");
		op.chat("/ew setplayers 1");
		a.chat("/ew join");
		shown();
		// A is already in from the join after setspawn, so this join is a duplicate. With the cap
		// now at 1, B is refused, and B's leave is refused too.
		a.chat("/ew join");
		b.chat("/ew join");
		b.chat("/ew leave");
		assertEquals("[A] You are already in the Enchant Wars\n[B] The limit of players in the Enchant Wars is reached!\n[B] You are not in the Enchant Wars!\n", shown());
		assertEquals(Arrays.asList(a), EnchantWars.players);
	}

	@Test
	public void leaveRestoresTheInventoryAndPlaceAndDropsTheRoll() {
		ready();
		join(a);
		join(b);
		// A rolls before leaving, so the leave must also drop that roll from the scores, the name
		// map, the roll set and the counter.
		server.click(a, true);
		a.chat("/ew leave");
		assertSentBackWithTheirInventory(a);
		assertEquals(null, a.getInventory().getItem(1));
		assertFalse(EnchantWars.players.contains(a));
		assertFalse(EnchantWars.scores.containsKey(a));
		assertFalse(PlayerInteractEnchant.scoresByName.containsKey("A") || PlayerInteractEnchant.rolled.contains(a));
		assertEquals(0, PlayerInteractEnchant.count);
	}

	@Test
	public void aLeftOrRightClickRollsALevelledBook() {
		ready();
		Player c = server.connect("C", false);
		join(a);
		join(b);
		join(c);
		// Three players join, so the match stays open after A and B roll. A left and a right click
		// each give a roll.
		int glyphs = glyphs();
		server.click(a, true);
		server.click(b, false);
		for (Player p : new Player[] { a, b }) {
			int level = EnchantWars.scores.get(p);
			// A level-3 roll, for example, gives "ENCHANTED_BOOK x3 "Book Level 3" SILK_TOUCH 2":
			// the stack size equals the level and Silk Touch is one lower.
			assertEquals("ENCHANTED_BOOK x" + level + " \"Book Level " + level + "\" SILK_TOUCH " + (level - 1), p.getInventory().getItem(0).toString());
			assertEquals(level, (int) PlayerInteractEnchant.scoresByName.get(p.getName()));
		}
		// Each roll shows 141 glyphs, so two rolls add 282.
		assertEquals(2 * 141, glyphs() - glyphs);
	}

	@Test
	public void theHighestRollerWinsAndEveryRollerIsSentBack() {
		ready();
		// Rolls are random, so this tries up to 50 rounds of fresh players and skips any round
		// where two levels tie and the winner is not unique.
		for (int round = 0; round < 50; round++) {
			Player[] p = { server.connect("A" + round, false), server.connect("B" + round, false), server.connect("C" + round, false) };
			for (Player x : p) {
				// Players connect at 0.5 64 0.5, so they are moved to 5 70 5, the place
				// assertSentBackWithTheirInventory expects.
				x.teleport(at(5, 70, 5));
			}
			int glyphs = glyphs();
			String shown = match(p);
			int[] level = { level(shown, p[0].getName()), level(shown, p[1].getName()), level(shown, p[2].getName()) };
			if (level[0] == level[1] || level[1] == level[2] || level[0] == level[2]) {
				continue;
			}
			// This picks the largest of three distinct levels: levels 2, 5, 3 give p[1].
			Player winner = level[0] > level[1] ? (level[0] > level[2] ? p[0] : p[2]) : (level[1] > level[2] ? p[1] : p[2]);
			for (Player x : p) {
				assertTrue(shown, shown.contains("[" + x.getName() + "] " + winner.getName() + " won the Enchant Wars!"));
				assertEquals(shown, x == winner, shown.contains("[" + x.getName() + "] You won the Enchant Wars!"));
				assertSentBackWithTheirInventory(x);
				assertEquals(x == winner ? "id 264 x3" : "null", String.valueOf(x.getInventory().getItem(1)));
				assertEquals(x == winner ? "STONE x16" : "null", String.valueOf(x.getInventory().getItem(2)));
			}
			// Three rolls of 141 glyphs plus 1401 at the end of the match: 423 + 1401 = 1824 in
			// all.
			assertEquals(3 * 141 + 1401, glyphs() - glyphs);
			assertTrue(PlayerInteractEnchant.rolled.isEmpty());
			return;
		}
		fail("no match of three different levels in 50");
	}

	@Test
	public void otherInteractionsOfMatchPlayersAreCancelled() {
		ready();
		join(a);
		// The table becomes stone, so A's click lands on a plain block. Looking straight up then
		// gives a click into the air. Both are cancelled for a player in the match, but not for
		// the op.
		server.getWorld("world").setType(0, 65, 2, Material.STONE);
		assertTrue(server.click(a, true).isCancelled());
		Location up = at(0, 64, 0);
		up.setPitch(-90);
		a.teleport(up);
		assertTrue(server.click(a, false).isCancelled());
		assertFalse(server.click(op, true).isCancelled());
	}

	@Test
	public void shutdownSendsMatchPlayersBackWithTheirInventory() {
		saveSettings();
		join(a);
		// Stopping the server disables the plug-in, and that must hand back the inventory and the
		// place.
		server.stop();
		assertSentBackWithTheirInventory(a);
		assertEquals(null, a.getInventory().getItem(1));
	}
}
