/*
 * A lily pad that bobs around a fixed point: each update resets origin to the anchor, then adds
 * small sine offsets driven by elapsed time.
 */
package beltalor.koipond;

import beltalor._engine20.GlobalRand;
import beltalor._engine20.GlobalTime;
import beltalor._engine20.Thing;
import beltalor._engine20.Vector3;

public class ThingPlant extends Thing
{
	private Vector3 anchor;
	
	public ThingPlant(float x, float y, float z)
	{
		texName = "lilypad";
		shaderName = "simple";
		targetName = "plant";
		
		origin.set(x, y, z);
		// Copy of the starting position, so offsets never add up from frame to frame.
		anchor = new Vector3(origin);
		angles.set(1.0f, 0.0f, 0.0f, 180.f);
		
		// desync wind direction
		sTimeElapsed += GlobalRand.floatRange(0.0f, 45.0f);
	}
	
	public void update(float timeDelta)
	{
		super.update(timeDelta);
		
		float xOffset = GlobalTime.waveSin(sTimeElapsed, 0.0f, 0.65f, 0.0f, 0.051f);
		float yOffset = GlobalTime.waveSin(sTimeElapsed, 0.0f, 0.65f, 0.0f, 0.042f);
		
		origin.set(anchor);
		origin.add(xOffset, yOffset, 0.0f);
	}
}
