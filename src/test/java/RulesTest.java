/*
 * Checks single rules by calling the game's own methods through Phone's reflection on a fresh
 * MIDlet, then reading the fields they change. Each test stores its phone in the field so the
 * @After method ends it even when an assertion fails.
 */
import java.lang.reflect.Array;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/* The rules that the jobs rest on, each through the game's own classes as they run in MicroEmulator. */
public class RulesTest {
	private Phone phone;

	@After
	public void stop() throws Exception {
		if (phone != null)
			phone.stop();
	}

	@Test
	public void highScoresKeepTheTopFiveHighestFirst() throws Exception {
		// Seven scores go in and five stay, highest first: after 300, 100, 500, 200 and 400 the
		// list runs 500 down to 100; 50 does not make the five; 600 goes on top and pushes 100
		// out.
		final Phone p = phone = Phone.start(true);
		Object scores = p.get(p.get(p.menu(), "game"), "highScores");
		int[] added = {300, 100, 500, 200, 400, 50, 600};
		for (int i = 0; i < added.length; i++)
			p.call(scores, "addScore", Integer.valueOf(added[i]), "Player");
		assertArrayEquals(new int[] {600, 500, 400, 300, 200}, (int[]) p.call(scores, "getScores"));
	}

	@Test
	public void waveSchedulerFiresOneDueEntryACallInTimeOrder() throws Exception {
		final Phone p = phone = Phone.start(true);
		p.set("GameScreen", "entities", Array.newInstance(p.loader.loadClass("Actor"), 50));
		p.call("WaveScheduler", "load", Integer.valueOf(0));
		assertEquals(16, p.integer("WaveScheduler", "count"));
		// Stage 0 has 16 entries and nothing is due at tick 33; at 100000 every entry is due, yet
		// only one more spawns, so each call fires at most one.
		p.call("WaveScheduler", "fireDue", Integer.valueOf(33));
		assertEquals("nothing before its time", 0, p.integer("GameScreen", "entityCount"));
		p.call("WaveScheduler", "fireDue", Integer.valueOf(34));
		p.call("WaveScheduler", "fireDue", Integer.valueOf(100000));
		assertEquals("one entry a call", 2, p.integer("GameScreen", "entityCount"));
		Object[] entities = (Object[]) p.get("GameScreen", "entities");
		assertEquals(1, p.integer(entities[0], "kind"));
		assertEquals(2, p.integer(entities[1], "kind"));
	}

	@Test
	public void imageCacheReusesTheLeastRecentlyUsedSlot() throws Exception {
		final Phone p = phone = Phone.start(true);
		// Frames 0 and 1 fill the two slots and reading 0 again makes 1 the older; after frame 2,
		// frame 0 is the same object while frame 1 comes back new.
		Object cache = p.loader.loadClass("ImageCache").getConstructor(char.class, int.class, int.class)
				.newInstance(Character.valueOf('m'), Integer.valueOf(16), Integer.valueOf(2));
		Object first = frame(p, cache, 0), second = frame(p, cache, 1);
		assertSame("a cached frame", first, frame(p, cache, 0));
		frame(p, cache, 2);	//takes the slot of frame 1, the least recently used
		assertSame(first, frame(p, cache, 0));
		assertNotSame(second, frame(p, cache, 1));
	}

	private static Object frame(Phone p, Object cache, int frame) throws Exception {
		p.call(cache, "setFrame", Integer.valueOf(frame));
		return p.get(cache, "currentImage");
	}

	@Test
	public void hitsCostHealthThenALifeAndItemsHelp() throws Exception {
		final Phone p = phone = Phone.start(true);
		p.toMenu(true);
		p.play();
		final Object player = p.player();
		p.key(Phone.LEFT_SOFT);	//the game stands still while the menu shows
		p.until("the menu", () -> p.menuState() == 1);
		// Damage 1 takes health from 5 to 4 and leaves the 3 lives.
		p.call(player, "damage", Integer.valueOf(1));
		assertEquals(4, p.integer(player, "health"));
		assertEquals(3, p.integer(player, "lives"));
		int[] items = {101, 102, 100};	//heal, extra life, weapon
		for (int i = 0; i < items.length; i++)
			p.call("GameScreen", "spawnEffect", Integer.valueOf(items[i]), p.get(player, "posX"), p.get(player, "posY"),
					Integer.valueOf(0), Integer.valueOf(0));
		p.key(Phone.FIRE);
		p.until("the items taken", () -> p.integer(player, "health") == 5 && p.integer(player, "lives") == 4
				&& p.integer(player, "weaponLevel") == 1);

		p.key(Phone.LEFT_SOFT);
		p.until("the menu", () -> p.menuState() == 1);
		// Damage 5 from full health sets stateCode 10 and takes the fourth life; after play
		// resumes the submarine returns with stateCode 0 and health 5.
		p.call(player, "damage", Integer.valueOf(5));
		assertEquals(10, p.integer(player, "stateCode"));
		assertEquals(3, p.integer(player, "lives"));
		p.key(Phone.FIRE);
		p.until("the submarine back", () -> p.integer(player, "stateCode") == 0 && p.integer(player, "health") == 5);
		assertEquals(1, p.gameState());
	}

	@Test
	public void installationsAreNotHitByThemselvesAndShotsKeepTheirKind() throws Exception {
		final Phone p = phone = Phone.start(true);
		p.toMenu(true);
		p.play();
		p.key(Phone.LEFT_SOFT);	//the game stands still while the menu shows
		p.until("the menu", () -> p.menuState() == 1);
		for (int kind = 11; kind <= 12; kind++) {
			// Kinds 11 and 12 spawn in lane 0 and a collision check runs at once; each keeps its
			// health of 20.
			p.call("GameScreen", "spawnEntity", Integer.valueOf(kind), Integer.valueOf(0));
			p.call(p.get(p.menu(), "game"), "checkCollisions");
			assertEquals("installation " + kind, 20, p.integer(p.entity(kind), "health"));
		}

		// A kind 2 shot at the centre of 176 by 208 must keep 2 as its first frame and
		// tracksPlayer false as passed.
		p.call("GameScreen", "spawnProjectile", Integer.valueOf(2), Integer.valueOf(88), Integer.valueOf(104),
				Integer.valueOf(1), Integer.valueOf(6), Boolean.FALSE);
		Object shot = ((Object[]) p.get("GameScreen", "projectiles"))[p.integer("GameScreen", "projectileCount") - 1];
		assertEquals(2, ((int[]) p.get(shot, "frames"))[0]);
		assertEquals(Boolean.FALSE, p.get(shot, "tracksPlayer"));
	}

	@Test
	public void stageBoundsKeepTheSubmarineOnScreen() throws Exception {
		final Phone p = phone = Phone.start(true);
		p.toMenu(true);
		p.play();
		Object player = p.player();
		// Long holds push the submarine into each wall; each edge, from posX or posY less the
		// anchor, must end inside 176 by 208 and within 8 of the wall.
		p.hold(Phone.LEFT, 16);
		int left = p.integer(player, "posX") - p.integer(player, "anchorX");
		assertTrue("left edge " + left, left >= 0 && left < 8);
		p.hold(Phone.UP, 18);
		int top = p.integer(player, "posY") - p.integer(player, "anchorY");
		assertTrue("top " + top, top >= 0 && top < 8);
		p.hold(Phone.RIGHT, 22);
		int right = p.integer(player, "posX") - p.integer(player, "anchorX") + p.integer(player, "width");
		assertTrue("right edge " + right, right <= 176 && right > 168);
		p.hold(Phone.DOWN, 26);
		int bottom = p.integer(player, "posY") - p.integer(player, "anchorY") + p.integer(player, "height");
		assertTrue("bottom " + bottom, bottom <= 208 && bottom > 200);
	}

	@Test
	public void saveStoreKeepsOneRecordThatLoadsBack() throws Exception {
		final Phone p = phone = Phone.start(true);
		// Saving with remaining 7 then 9, clearing it and loading brings 9 back, so each save
		// replaces the one record; payCounter loads as 10 because the saves stored the unbought
		// value.
		Object store = p.get(p.canvas(), "saveStore");
		assertEquals(Boolean.FALSE, p.call(store, "hasRecords"));
		p.set("GameCanvas", "remaining", Integer.valueOf(7));
		p.call(store, "saveRecord");
		assertEquals(Boolean.TRUE, p.call(store, "hasRecords"));
		p.set("GameCanvas", "remaining", Integer.valueOf(9));
		p.call(store, "saveRecord");
		p.set("GameCanvas", "remaining", Integer.valueOf(0));
		p.call(store, "loadRecord");
		assertEquals("the second save replaced the first", 9, p.integer("GameCanvas", "remaining"));
		assertEquals(10, p.integer("GameCanvas", "payCounter"));
	}
}
