/*
 * Tests the plug-in with separate join and leave spawns. saveSettings saves the join spawn at the
 * op's connect place and the leave spawn at 10.5 64 10.5, then moves the op back and sets the
 * reward. The tests join and leave players, count the glyph effects in the world, and read scores
 * either from EnchantWars.scores or from the books printed to the console. Rolls are random, so
 * round keeps playing fresh pairs until it gets the tie or clear winner a test asks for.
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
import org.junit.Test;

public class EnchantWarsTest extends SharedJobs {

	@Override
	protected void saveSettings() {
		op.chat("/ew setjoinspawn");
		op.teleport(at(10.5, 64, 10.5));
		op.chat("/ew setleavespawn");
		// The op goes back to where players connect, after the leave spawn was saved away from it.
		op.teleport(at(0.5, 64, 0.5));
		op.chat("/ew setreward 264:3,1:16");
		shown();
	}

	/**
	 * Only the yaw is set, so the saved pitch stays 0.0. The two spawn tests differ only in the
	 * command, the YAML key and the word in the message.
	 */
	private void savesTheSpawn(String command, String key, String name) throws Exception {
		Location place = at(12.7, 65, -3.2);
		place.setYaw(90.5f);
		op.teleport(place);
		op.chat("/ew " + command);
		assertEquals("[Op] Succesfull set the " + name + " spawn: world, 12, 65, -3\n", shown());
		assertEquals(key + ":\n  world: world\n  x: 12.7\n  y: 65.0\n  z: -3.2\n  yaw: 90.5\n  pitch: 0.0\n", file("Spawns.yml"));
	}

	@Test
	public void ewListsTheCommandsWithBothSpawns() {
		a.chat("/enchantwars");
		String list = shown();
		assertEquals(6, list.split("\n").length);
		assertTrue(list.startsWith("[A] ------Command List------\n"));
		// Both spawn commands carry the same description text.
		assertTrue(list.contains("[A] /ew setjoinspawn: Set the Enchant Wars spawn!\n[A] /ew setleavespawn: Set the Enchant Wars spawn!\n"));
	}

	@Test
	public void setjoinspawnSavesTheJoinSpawn() throws Exception {
		savesTheSpawn("setjoinspawn", "Join_Spawn", "join");
	}

	@Test
	public void setleavespawnSavesTheLeaveSpawn() throws Exception {
		savesTheSpawn("setleavespawn", "Leave_Spawn", "leave");
	}

	@Test
	public void joinSendsToTheJoinSpawnWithABookAndParticles() {
		saveSettings();
		a.getInventory().addItem(new ItemStack(Material.STONE, 5));
		int glyphs = glyphs();
		a.chat("/ew join");
		assertEquals("[A] You have succesfull joined the Enchant Wars!\n[A] You need to wait for the second player to enchant your book!\n", shown());
		assertEquals("BOOK x1", a.getInventory().getItem(0).toString());
		assertEquals(null, a.getInventory().getItem(1));
		// Join places the player at 0.0 64.0 0.0, not at the saved 0.5, and it also shows 1000
		// glyphs.
		assertEquals("world 0.0 64.0 0.0 yaw 0.0 pitch 0.0", a.getLocation().toString());
		assertEquals(1000, glyphs() - glyphs);
		b.chat("/ew join");
		assertEquals("[B] You have succesfull joined the Enchant Wars!\n[B] You can now enchant your book and wait!\n[A] You can now enchant your book and wait!\n", shown());
	}

	@Test
	public void joinAndLeaveRefusals() {
		a.chat("/ew join");
		assertEquals("", shown());
		saveSettings();
		op.chat("/ew setplayers 5");
		a.chat("/ew join");
		b.chat("/ew join");
		shown();
		a.chat("/ew join");
		op.chat("/ew join");
		op.chat("/ew leave");
		// The op's join here is answered with the limit message even though only A and B are in
		// under a cap of 5.
		assertEquals("[A] You are already in the Enchant Wars\n[Op] The limit of players in the Enchant Wars is reached!\n[Op] You are not in the Enchant Wars!\n", shown());
		assertEquals(Arrays.asList(a, b), EnchantWars.players);
	}

	@Test
	public void leaveRestoresTheInventoryAtTheLeaveSpawn() {
		ready();
		a.getInventory().addItem(new ItemStack(Material.STONE, 5));
		a.chat("/ew join");
		b.chat("/ew join");
		server.click(a, true);
		// The count starts after A's roll, so only the 1000 glyphs of the leave are measured.
		int glyphs = glyphs();
		a.chat("/ew leave");
		assertEquals("STONE x5", a.getInventory().getItem(0).toString());
		assertEquals(null, a.getInventory().getItem(1));
		// The player lands at 10.0 64.0 10.0 for a leave spawn saved at 10.5 64 10.5.
		assertEquals("world 10.0 64.0 10.0 yaw 0.0 pitch 0.0", a.getLocation().toString());
		assertFalse(EnchantWars.players.contains(a));
		assertFalse(EnchantWars.scores.containsKey(a));
		assertEquals(0, PlayerInteractEnchant.count);
		assertEquals(1000, glyphs() - glyphs);
	}

	@Test
	public void leaveWithoutALeaveSpawnKeepsThePlace() {
		// Only the join spawn is saved, so leave gives the stone back but leaves A where the join
		// put it.
		op.chat("/ew setjoinspawn");
		a.getInventory().addItem(new ItemStack(Material.STONE, 5));
		a.chat("/ew join");
		a.chat("/ew leave");
		assertEquals("STONE x5", a.getInventory().getItem(0).toString());
		assertEquals("world 0.0 64.0 0.0 yaw 0.0 pitch 0.0", a.getLocation().toString());
		assertFalse(EnchantWars.players.contains(a));
	}

	@Test
	public void aLeftClickRollsAScoreAndARightClickIsOnlyCancelled() {
		ready();
		a.chat("/ew join");
		b.chat("/ew join");
		// A right click is cancelled without a roll, and the plain book stays.
		assertTrue(server.click(a, false).isCancelled());
		assertEquals("BOOK x1", a.getInventory().getItem(0).toString());
		server.click(a, true);
		int score = EnchantWars.scores.get(a);
		assertTrue(score >= 1 && score <= 5);
		// The score is 1 to 5 and the book stays single: a score of 4, for example, gives
		// "ENCHANTED_BOOK x1 SILK_TOUCH 3".
		assertEquals("ENCHANTED_BOOK x1 SILK_TOUCH " + (score - 1), a.getInventory().getItem(0).toString());
	}

	/** Plays rounds of two new players until their scores are equal or not, as asked; returns the last round's players and what was shown. */
	private Object[] round(boolean tie) {
		for (int round = 0; round < 100; round++) {
			// New names each round (A0, B0, A1, ...) keep players from earlier rounds out of later
			// matches.
			Player p = server.connect("A" + round, false), q = server.connect("B" + round, false);
			String shown = match(p, q);
			// The levels are compared, and the result must match the tie flag: true means the
			// round is kept only when both levels are equal.
			if ((level(shown, p.getName()) == level(shown, q.getName())) == tie) {
				return new Object[] { p, q, shown };
			}
		}
		// fail throws, so the return below is reached only as far as the compiler is concerned.
		fail("no such round in 100");
		return null;
	}

	@Test
	public void theHigherScoreWinsAndBothLeave() {
		ready();
		Object[] round = round(false);
		Player p = (Player) round[0], q = (Player) round[1];
		String shown = (String) round[2];
		Player winner = level(shown, p.getName()) > level(shown, q.getName()) ? p : q;
		for (Player x : new Player[] { p, q }) {
			assertTrue(shown, shown.contains("[" + x.getName() + "] " + winner.getName() + " won the Enchant Wars!"));
			assertEquals("STONE x5", x.getInventory().getItem(0).toString());
			assertEquals(x == winner ? "id 264 x3" : "null", String.valueOf(x.getInventory().getItem(1)));
			assertEquals(x == winner ? "STONE x16" : "null", String.valueOf(x.getInventory().getItem(2)));
			// Winner and loser alike are moved to the leave spawn with their five stone.
			assertEquals("world 10.0 64.0 10.0 yaw 0.0 pitch 0.0", x.getLocation().toString());
		}
	}

	@Test
	public void aTieRewardsBoth() {
		ready();
		Object[] round = round(true);
		for (Object x : Arrays.asList(round[0], round[1])) {
			Player p = (Player) x;
			// On a tie, each player gets the shared-win message and the first reward item.
			assertTrue(round[2].toString().contains("[" + p.getName() + "] You both won the Enchant Wars!"));
			assertEquals("id 264 x3", p.getInventory().getItem(1).toString());
		}
	}
}
