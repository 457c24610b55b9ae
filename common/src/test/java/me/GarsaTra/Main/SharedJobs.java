/*
 * Base of the plug-in tests. Before each test it sends standard output into a buffer, where the
 * test server prints what players are shown. It also clears the static match state, starts a
 * server on a fresh temporary folder, and connects an op and the players A and B at 0.5 64 0.5.
 * Subclasses supply saveSettings, and ready adds an enchanting table at 0 65 2 in the players'
 * line of sight. shown drains the buffer, so each call returns only later output; level parses
 * that output, and match produces it by playing a whole match.
 */
package me.GarsaTra.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the plug-in of the module under test in the stand-in server, reads what the players were
 * shown, and holds the tests of the jobs that both versions share.
 */
public abstract class SharedJobs {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The real standard output, kept so it can be put back after each test.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	protected Server server;
	protected Player op, a, b;

	/** Saves the spawn(s) and the reward "264:3,1:16"; the join spawn is where players stand at connect. */
	protected abstract void saveSettings();

	/** The settings saved and an enchanting table in sight of the join spawn. */
	protected void ready() {
		saveSettings();
		server.getWorld("world").setType(0, 65, 2, Material.ENCHANTMENT_TABLE);
	}

	@Before
	public void startServer() throws Exception {
		System.setOut(new PrintStream(printed, true));
		// These fields are static and outlive a test within the same run, so each test starts from
		// an empty match.
		EnchantWars.players.clear();
		EnchantWars.scores.clear();
		PlayerInteractEnchant.count = 0;
		server = new Server(folder.getRoot());
		server.load();
		op = server.connect("Op", true);
		a = server.connect("A", false);
		b = server.connect("B", false);
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	/** What was printed since the last call. */
	protected String shown() {
		String text = printed.toString();
		// Resetting the buffer means the next call sees only output printed after this one.
		printed.reset();
		return text;
	}

	protected String file(String name) throws IOException {
		// The plug-in keeps its files under plugins/EnchantWars in the server folder.
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/EnchantWars/" + name).toPath()), "UTF-8");
	}

	protected int glyphs() {
		// A running total for the world; tests subtract a reading taken earlier.
		return server.getWorld("world").getEffectCount(Effect.FLYING_GLYPH);
	}

	protected Location at(double x, double y, double z) {
		return new Location(server.getWorld("world"), x, y, z);
	}

	/** The level of the last enchanted book the player was shown: its Silk Touch level plus one. */
	protected static int level(String shown, String name) {
		// (?m) lets ^ match at each line start. A line "A slot 0: ENCHANTED_BOOK x1 SILK_TOUCH 3"
		// gives 4. Only a single-digit level is read.
		Matcher book = Pattern.compile("(?m)^" + name + " slot \\d+: ENCHANTED_BOOK .*SILK_TOUCH (\\d)").matcher(shown);
		int level = 0;
		// The loop keeps the last book shown and returns 0 when the player was shown none.
		while (book.find()) {
			level = Integer.parseInt(book.group(1)) + 1;
		}
		return level;
	}

	/** The players join, each holding 5 stone before, then each left-clicks the table; returns what was shown. */
	protected String match(Player... players) {
		// Everyone joins before anyone clicks, so no roll is refused for lack of a second player.
		for (Player p : players) {
			p.getInventory().addItem(new ItemStack(Material.STONE, 5));
			p.chat("/ew join");
		}
		// Each player left-clicks once, and the last roll ends the match.
		for (Player p : players) {
			server.click(p, true);
		}
		return shown();
	}

	@Test
	public void startLoadsTheSavedFilesAndRegistersTheListeners() throws Exception {
		saveSettings();
		// Stopping and starting over on the same folder makes the new plug-in read the saved files
		// back.
		server.stop();
		server = new Server(folder.getRoot());
		server.load();
		a = server.connect("A", false);
		// The new server has a new world, so the table must be placed again.
		server.getWorld("world").setType(0, 65, 2, Material.ENCHANTMENT_TABLE);
		assertTrue(new File(folder.getRoot(), "plugins/EnchantWars").isDirectory());
		a.chat("/ew join");
		assertTrue(shown().contains("[A] You have succesfull joined the Enchant Wars!"));
		assertTrue(server.click(a, true).isCancelled());
		assertTrue(server.getPluginManager().callEvent(new EntityDamageEvent(a)).isCancelled());
		a.chat("/spawn");
		assertTrue(shown().contains("[A] You can't use commands in the Enchant Wars!"));
	}

	@Test
	public void setplayersStoresTheNumber() throws Exception {
		op.chat("/ew setplayers 4");
		assertTrue(shown().contains("[Op] Succesfull set the max. players to 4"));
		assertTrue(file("Global Settings.yml").contains("Players: 4"));
	}

	@Test
	public void setrewardStoresTheRewardAsTyped() throws Exception {
		op.chat("/ew setreward 264:3,1:16");
		assertTrue(shown().contains("[Op] Succesfull set the reward to 264:3,1:16"));
		assertTrue(file("Global Settings.yml").contains("Reward: 264:3,1:16"));
	}

	@Test
	public void noCmdsCancelsOtherCommandsOfMatchPlayersOnly() {
		ready();
		a.chat("/ew join");
		shown();
		a.chat("/spawn");
		assertEquals("[A] You can't use commands in the Enchant Wars!\n", shown());
		// The command name is matched in any case, and the plug-in's own command still gets
		// through the block.
		a.chat("/EW");
		assertTrue(shown().contains("[A] ------Command List------"));
		b.chat("/spawn");
		// B is not in the match, so B's unknown command gets the normal answer.
		assertEquals("[B] Unknown command.\n", shown());
	}

	@Test
	public void damageListenerCancelsDamageToMatchPlayersOnly() {
		ready();
		a.chat("/ew join");
		assertTrue(server.getPluginManager().callEvent(new EntityDamageEvent(a)).isCancelled());
		assertFalse(server.getPluginManager().callEvent(new EntityDamageEvent(b)).isCancelled());
	}

	@Test
	public void setupCommandsNeedThePermissionAndANumber() {
		for (String command : new String[] { "setspawn", "setjoinspawn", "setleavespawn", "setplayers 3", "setreward 1:1" }) {
			a.chat("/ew " + command);
		}
		assertEquals("", shown());
		// A non-number is refused, and after it no settings file exists.
		op.chat("/ew setplayers x");
		assertFalse(new File(folder.getRoot(), "plugins/EnchantWars/Global Settings.yml").exists());
		assertFalse(new File(folder.getRoot(), "plugins/EnchantWars/Spawns.yml").exists());
	}

	@Test
	public void aRollNeedsASecondPlayer() {
		ready();
		a.chat("/ew join");
		shown();
		server.click(a, true);
		assertTrue(shown().startsWith("[A] You can't enchant now!\n[A] You need to wait for"));
		assertEquals("BOOK x1", a.getInventory().getItem(0).toString());
	}

	@Test
	public void aMatchEndsOnceEveryoneInItRolledOnce() {
		ready();
		a.chat("/ew join");
		b.chat("/ew join");
		// A gets two books, so A could click twice; the match still waits for B, because each
		// player counts only once.
		a.getInventory().getItem(0).setAmount(2);
		server.click(a, true);
		server.click(a, true);
		assertEquals(Arrays.asList(a, b), EnchantWars.players);
		server.click(b, true);
		assertTrue(shown().contains("won the Enchant Wars!"));
		// In the second match, A leaves and rejoins before anyone rolls, and the match still ends
		// once both have rolled.
		a.chat("/ew join");
		b.chat("/ew join");
		a.chat("/ew leave");
		a.chat("/ew join");
		shown();
		server.click(a, true);
		server.click(b, true);
		assertTrue(shown().contains("won the Enchant Wars!"));
		assertTrue(EnchantWars.players.isEmpty());
	}

	@Test
	public void aClickOnAnotherBlockOrWithAnotherItemRollsNothing() {
		ready();
		a.chat("/ew join");
		b.chat("/ew join");
		server.getWorld("world").setType(0, 65, 2, Material.STONE);
		server.click(a, true);
		assertEquals("BOOK x1", a.getInventory().getItem(0).toString());
		server.getWorld("world").setType(0, 65, 2, Material.ENCHANTMENT_TABLE);
		a.getInventory().clear();
		// The table is back, but A now holds stone instead of a book, so there is still no roll
		// and the counter stays 0.
		a.getInventory().addItem(new ItemStack(Material.STONE, 1));
		server.click(a, true);
		assertEquals("STONE x1", a.getInventory().getItem(0).toString());
		assertEquals(0, PlayerInteractEnchant.count);
	}

	@Test
	public void aMalformedRewardPairGivesThePairsBeforeIt() {
		ready();
		// Pairs are read in order: 264:3 is given, but the malformed x:1 stops the reading, so
		// 1:16 after it is never given and slot 2 stays empty.
		op.chat("/ew setreward 264:3,x:1,1:16");
		String shown = match(a, b);
		assertTrue(shown, shown.contains("won the Enchant Wars!"));
		int rewarded = 0;
		for (Player p : new Player[] { a, b }) {
			assertEquals("STONE x5", p.getInventory().getItem(0).toString());
			if (p.getInventory().getItem(1) != null) {
				assertEquals("id 264 x3", p.getInventory().getItem(1).toString());
				assertEquals(null, p.getInventory().getItem(2));
				rewarded++;
			}
		}
		// Only requires that at least one player was rewarded.
		assertTrue(rewarded > 0);
	}
}
