/*
 * Tests ThingKoi, ThingFood and SceneSpawner by stepping ThingManager.update the way the renderer
 * does, without drawing anything. They check that a koi turns toward food and eats it, that food
 * is matched to fish by depth and expires, that the spawner keeps or rebuilds the koi slots, and
 * that plants are spaced apart.
 */
package beltalor.koipond;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import beltalor._engine20.Thing;
import beltalor._engine20.ThingManager;

/**
 * The rules the pond's things follow, through ThingManager as the renderer runs them.
 */
public class PondRulesTest
{
	@Test
	public void koiTurnsTheShortWayAndSwimsToItsFood()
	{
		ThingManager tm = new ThingManager();
		ThingKoi koi = new ThingKoi(0.0f, 0.0f, 0.0f);
		tm.add(koi);
		// The koi starts with a heading of 350, so turning the short way means passing upward
		// through 0.
		koi.angles.a = 350.0f;
		// The food lies at a heading of 10 degrees: 20 degrees on from 350, not 340 back.
		ThingFood food = new ThingFood(-10.0f, -1.763f, 0.0f);
		tm.add(food);
		koi.eat(food);

		float lowest = koi.angles.a;
		// 30 * 20 steps of 1/30 s each give up to 20 s of simulated time to reach the food.
		for (int i = 0; i < 30 * 20 && !food.eaten(); ++i)
		{
			tm.update(1.0f / 30.0f);
			// Once fed, the koi picks a new destination anywhere.
			if (food.eaten())
				break;
			lowest = Math.min(lowest, koi.angles.a);
			// Every heading seen stays under 40 and the lowest stays within 0.5 of -10. So 350
			// reads as -10 and never swings lower, which rules out the long turn down through 340.
			assertTrue("heading " + koi.angles.a, koi.angles.a < 40.0f);
		}
		assertEquals(-10.0f, lowest, 0.5f);
		assertTrue("reached the food", food.eaten());
		assertTrue(koi.origin.distanceTo(food.origin) < 1.5f);
		// The pellet was marked eaten in the last step, and ThingManager.update removes deleted
		// things only after updating them all, so one more update clears it.
		tm.update(0.01f);
		assertEquals("eaten food goes on the next update", 0, tm.countByTargetname("food"));
	}

	@Test
	public void foodIsForFishAtItsDepthAndExpires()
	{
		ThingManager tm = new ThingManager();
		ThingKoi koi = new ThingKoi(0.0f, 0.0f, 2.0f);
		ThingFood eaten = new ThingFood(0.0f, 0.0f, 2.0f);
		ThingFood tooDeep = new ThingFood(0.0f, 0.0f, 3.0f);
		ThingFood near = new ThingFood(5.0f, 0.0f, 2.9f);
		tm.add(eaten);
		tm.add(tooDeep);
		tm.add(near);
		eaten.eat();
		// The eaten pellet is skipped. tooDeep sits right on the koi but 1.0 deeper and is passed
		// over for near, which is 5 units away and only 0.9 deeper.
		assertSame(near, ThingFood.foodForFish(tm, koi));

		// After 1 s only the eaten pellet is gone. By 29 s the other two remain, and by 30.5 s
		// both have expired, so the lifetime lies between those times.
		tm.update(1.0f);
		assertEquals(2, tm.countByTargetname("food"));
		for (int i = 0; i < 28; ++i)
			tm.update(1.0f);
		assertEquals(2, tm.countByTargetname("food"));
		tm.update(1.5f);
		assertEquals("food expires after 30 s", 0, tm.countByTargetname("food"));
		assertNull(ThingFood.foodForFish(tm, koi));
	}

	@Test
	public void spawnerFillsSlotsAndRespawnsOnlyWhenForced()
	{
		ThingManager tm = new ThingManager();
		String[] textures = { "koi1", "nofish", "koi3", "nofish", "koi5", "nofish", "nofish", "nofish", "koi9" };
		int[] scales = { 0, 0, 10, 0, 0, 0, 0, 0, 5 };
		// Of the nine slots, the four whose texture isn't nofish become koi, in slot order, so
		// koi[1] is slot 2 with depth 2.0. Its scale setting of 10 gives 2.0 in x and 1.32 in z.
		SceneSpawner.spawnPond(tm, textures, scales, false);
		Thing[] koi = tm.getByTargetname("koi");
		assertEquals(4, koi.length);
		assertEquals("koi3", koi[1].texName);
		assertEquals(2.0f, koi[1].origin.z, 0.0f);
		assertEquals(2.0f, koi[1].scale.x, 0.001f);
		assertEquals(1.32f, koi[1].scale.z, 0.001f);

		textures[1] = "koi2";
		// Without the force flag, a slot that now holds a fish still leaves the existing koi
		// untouched. With the flag, all five are spawned again as new things.
		SceneSpawner.spawnPond(tm, textures, scales, false);
		assertArrayEquals(koi, tm.getByTargetname("koi"));
		SceneSpawner.spawnPond(tm, textures, scales, true);
		Thing[] respawned = tm.getByTargetname("koi");
		assertEquals(5, respawned.length);
		assertFalse(Arrays.asList(respawned).contains(koi[0]));
	}

	@Test
	public void plantsKeepTheirDistanceAndUseTheShippedMeshes()
	{
		ThingManager tm = new ThingManager();
		SceneSpawner.spawnPlants(tm, 8, 4);
		Thing[] plants = tm.getByTargetname("plant");
		assertEquals(12, plants.length);
		for (int i = 0; i < plants.length; ++i)
		{
			// The first 8 things are lilypads and the last 4 are flowers. The inner loop checks
			// every pair once and requires a distance of at least 4 between them.
			assertTrue(plants[i].meshName, plants[i].meshName.matches(i < 8 ? "lilypad[1-4]" : "flower[12]"));
			for (int j = 0; j < i; ++j)
				assertTrue(plants[i].origin.distanceTo(plants[j].origin) >= 4.0f);
		}
	}
}
