/*
 * A spinning food pellet that koi can claim. foodForFish looks through the manager's "food" items
 * and picks an uneaten pellet within one unit of the fish's depth. eat marks the pellet eaten and
 * shrinks it to zero, and its next update deletes it. Pellets still uneaten after 30 units of
 * sTimeElapsed remove themselves.
 */
package beltalor.koipond;

import beltalor._engine20.GlobalRand;
import beltalor._engine20.Thing;
import beltalor._engine20.ThingManager;

public class ThingFood extends Thing {
	private boolean hasBeenEaten = false;
	/**
	 * Changed by register and unregister; eat also decreases it.
	 */
	private int numFish = 0;
	
	public ThingFood(float x, float y, float z) {
		super();
		meshName = "food";
		shaderName = "simple";
		texName = "food";
		float a = GlobalRand.floatRange(0.0f, 360.0f);
		// The spin axis lies in the xy plane, with a random starting angle.
		angles.set(GlobalRand.floatRange(-1.0f, 1.0f), GlobalRand.floatRange(-1.0f, 1.0f), 0.0f, a);
		float s = GlobalRand.floatRange(0.6f, 0.9f);
		scale.set(s);
		origin.set(x, y, z);
		targetName = "food";
	}
	
	@Override
	public void update(float timeDelta) {
		super.update(timeDelta);
		
		// An eaten pellet is removed on its next update, not inside eat().
		if (hasBeenEaten)
			super.delete();
		
		// Spin speed grows with size: a scale of 0.75 turns 270 degrees per unit of timeDelta.
		angles.a += 360.0f * timeDelta * scale.x;
		
		if (sTimeElapsed > 30.0f) {
			hasBeenEaten = true;
			super.delete();
		}
	}

	public boolean eaten() {
		return hasBeenEaten;
	}

	public void eat() {
		hasBeenEaten = true;
		unregister();
		scale.set(0.0f, 0.0f, 0.0f);
	}

	public void register() {
		numFish++;
	}

	public void unregister() {
		numFish--;
	}
	
	public static ThingFood foodForFish(ThingManager tm, ThingKoi fish) {
		Thing foodList[] = tm.getByTargetname("food");
		ThingFood selectedFood = null;
		for (Thing f : foodList) {
			if (f == null)
				continue;
			ThingFood food = (ThingFood)f;
			if (food.eaten() == true)
				continue;
			if (Math.abs(food.origin.z - fish.origin.z) < 1.0f) {
				if (selectedFood == null)
					selectedFood = food;
				else {
					// Randomly switch to a later candidate at the same depth.
					if (!GlobalRand.flipCoin())
						selectedFood = food;
				}
			}
		}
		return selectedFood;
	}
}
