package beltalor._engine20;

import java.util.ArrayList;

/**
 * Holds the scene's things. The renderer thread changes them; other threads may ask.
 */
public class ThingManager
{
	private final ArrayList<Thing> things = new ArrayList<Thing>();

	public synchronized void add(Thing t)
	{
		t.owner = this;
		things.add(t);
	}

	/**
	 * Updates every thing, then drops the ones deleted.
	 */
	public synchronized void update(float timeDelta)
	{
		for (int i = 0; i < things.size(); ++i)
			things.get(i).update(timeDelta);
		for (int i = things.size() - 1; i >= 0; --i)
			if (things.get(i).isDeleted())
				things.remove(i);
	}

	public synchronized void render(RenderManager rm)
	{
		for (Thing t : things)
			t.render(rm);
	}

	public synchronized int countByTargetname(String targetName)
	{
		return getByTargetname(targetName).length;
	}

	public synchronized void clearByTargetname(String targetName)
	{
		for (Thing t : getByTargetname(targetName))
		{
			t.delete();
			things.remove(t);
		}
	}

	public synchronized Thing[] getByTargetname(String targetName)
	{
		ArrayList<Thing> found = new ArrayList<Thing>();
		for (Thing t : things)
			if (targetName.equals(t.targetName))
				found.add(t);
		return found.toArray(new Thing[found.size()]);
	}

	/**
	 * The thing of that target name nearest to (x, y, z) and within radius of it, or null.
	 */
	public synchronized Thing nearest(float x, float y, float z, float radius, String targetName)
	{
		Vector3 p = new Vector3();
		p.set(x, y, z);
		Thing best = null;
		float bestDistance = radius;
		for (Thing t : getByTargetname(targetName))
		{
			float d = t.origin.distanceTo(p);
			if (d < bestDistance)
			{
				best = t;
				bestDistance = d;
			}
		}
		return best;
	}
}
