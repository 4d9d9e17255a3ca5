package beltalor.koipond;

import javax.microedition.khronos.opengles.GL10;

import beltalor._engine20.AnimPlayer;
import beltalor._engine20.GlobalRand;
import beltalor._engine20.RenderManager;
import beltalor._engine20.ShaderProgram;
import beltalor._engine20.Thing;
import beltalor._engine20.Vector3;

/**
 * A koi alternates between swimming to random destinations and chasing food; update() runs the
 * current behavior and picks a new one when it reports completion.
 */
public class ThingKoi extends Thing
{
	/**
	 * Scales the per-frame velocity impulse in velocityTowardsDestination.
	 */
	private static final float MOVE_SPEED = 1.25f;
	/**
	 * Upper bound on the per-frame rotation decay term; aVelocity is multiplied by between 0.25
	 * and 1.0 each frame.
	 */
	private static final float ROTDECAY_CAP = 0.75f;
	private static final float ONE_MINUS_ROTDECAY_CAP = 1.0f - ROTDECAY_CAP;
	/**
	 * Clamp for aVelocity, in degrees per second as used by updateAngleZ.
	 */
	private static final float TURN_SPEED = 80.0f;
	
	/**
	 * Lagging copy of angles.a; the gap between the two drives the tail bend in the shader.
	 */
	private float _tailAngleAccum = 0.0f;
	
	private Behavior currentBehavior;
	private SwimToDestination swimToDestination;
	private EatFood eatFood;
	
	private boolean _fishDoMovement;
	private float _fishDestAngle;
	private Vector3 _fishNewDestPos;
	private Vector3 _fishDestPos;
	private float _fishMoveTime;
	
	private Vector3 lightDirection;
	
	private float aVelocity;
	
	public ThingKoi(float x, float y, float z)
	{
		currentBehavior = null;
		swimToDestination = new SwimToDestination();
		eatFood = new EatFood(this);
		
		_fishDoMovement = false;
		_fishDestAngle = 0.0f;
		_fishNewDestPos = new Vector3();
		_fishDestPos = new Vector3();
		_fishMoveTime = 0.0f;
		
		lightDirection = new Vector3();
		
		aVelocity = 0.0f;
		
		meshName = "koi";
		texName = "koi1";
		shaderName = "koi";
		targetName = "koi";
		
		origin.set(x, y, z);
		// A fresh vector is used so this fish does not share a velocity with other things.
		velocity = new Vector3(); // use own velocity, because subthings can inherit!
		// Random loop length keeps the fish from flapping in sync.
		float animDuration = GlobalRand.floatRange(1.6f, 2.4f); 
		anim = new AnimPlayer(0, 23, animDuration, true);
		
		selectNewBehavior();
	}
	
	public void update(float timeDelta)
	{
		super.update(timeDelta);
		
		if (currentBehavior != null)
			if (currentBehavior.update(timeDelta))
				// returns true when a behavior has completed
				selectNewBehavior();
	}
	
	/**
	 * Abandon the current behavior and seek food
	 * @param foodThing null is ignored and the current behavior continues
	 */
	public void eat(ThingFood foodThing)
	{
		// Taking food replaces whatever behavior was running, and EatFood restarts from the new
		// target.
		if (foodThing != null)
		{
			eatFood.setFood(foodThing);
			currentBehavior = eatFood;
			currentBehavior.start();
		}
	}
	
	/**
	 * Only SwimToDestination is ever chosen here; EatFood is entered only through eat().
	 */
	private void selectNewBehavior()
	{
		currentBehavior = swimToDestination;
		currentBehavior.start();
	}
	
	@Override
	// Additional shader info for this particular thing type
	protected void renderAdditions(RenderManager rm, ShaderProgram sp)
	{
		// tail delta is shader info like the texture.  We pass the difference between it and the
		// fish's rotation so that it has extra inertia and forms an S-curve.
		float delta = angles.a - _tailAngleAccum;
		// Uniform slot numbers must match the koi shader's layout.
		sp.setUniform(rm.gl, ShaderProgram.SLOT_TAILBEND, delta);
		
		// lighting
		sp.setUniform(rm.gl, ShaderProgram.SLOT_LIGHTCOLOR0, 1.5f, 1.5f, 1.5f, 1.0f);
		sp.setUniform(rm.gl, ShaderProgram.SLOT_LIGHTCOLOR1, 0.5f, 0.5f, 0.5f, 1.0f);
		
	    // lighting vector
	    lightDirection.set(IsolatedRenderer.lightDirection);
	    // The world light is rotated by the fish heading so the shader can light the mesh in its
	    // own frame.
	    lightDirection.rotateAroundZ(angles.a);
	    sp.setUniform(rm.gl, ShaderProgram.SLOT_LIGHTDIR, lightDirection);
		
	    // Premultiplied-alpha blending; this state persists after this fish is drawn.
	    rm.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	private void updateMove(float timeDelta)
	{
		// The tail follows the body faster while swimming (0.07) than while turning in place
		// (0.0125).
		updateAngleZ(timeDelta, _fishDoMovement ? 0.07f : 0.0125f);
		
		// The fish first turns on the spot and only starts moving once it faces within 20 degrees
		// of the target heading.
		if (!_fishDoMovement && Math.abs(angles.a - _fishDestAngle) < 20.0f)
		{
			_fishDestPos.set(_fishNewDestPos);
			_fishMoveTime = 0.0f;
			_fishDoMovement = true;
		}
		
		_fishMoveTime += timeDelta;
		
		// Move time is reset on departure, so the ramp-up in velocityTowardsDestination restarts
		// each trip.
		velocityTowardsDestination(_fishDestPos, 1.0f, _fishMoveTime);
	}
	
	// velocity towards destination, slowing down near the target and speeding up after a start
	private void velocityTowardsDestination(Vector3 dest, float speedMult, float moveTime)
	{
		// find difference between the two locations
		float xDelta = dest.x - origin.x;
		float yDelta = dest.y - origin.y;

	    // compute distance
	    float length = (float)Math.sqrt(xDelta * xDelta + yDelta * yDelta);
	    float speedMod = 6.0f;
	    
	    speedMod *= speedMult;
	    
	    // Inside 1.75 units speed shrinks with distance, e.g. length 1.0 gives 6 * 0.625 = 3.75.
	    if (length < 1.75f)
	    	speedMod *= 0.125f + (length / 2.0f);
	    // start slow
	    else if (moveTime < 3.0f)
	    	speedMod *= 0.125 + moveTime * 0.875 / 3.0;

	    // normalize slope's x, y deltas
	    if (length > 0.0f)
	    {
	        xDelta /= length;
	        yDelta /= length;
	    }
	    else
	    {
	        // Zero distance leaves only friction acting, avoiding a divide by zero.
	        xDelta = 0.0f;
	        yDelta = 0.0f;
	    }

	    // basic friction
	    velocity.x *= 0.9f;
	    velocity.y *= 0.9f;

	    // new velocity vector controls zipspeed of this thing/actor and direction
	    velocity.x += MOVE_SPEED * xDelta * speedMod * 0.1f;
	    velocity.y += MOVE_SPEED * yDelta * speedMod * 0.1f;
	    velocity.z = 0.0f;
	}
	
	/**
	 * Writes the chosen target into destVector and aims the fish at it; maintainFacing bends the
	 * current course by 15 to 45 degrees either way instead of choosing a fresh point.
	 */
	public void selectNewDestination(Vector3 startVector, Vector3 destVector,
			Vector3 currentDestPos, boolean maintainFacing, boolean offscreen)
	{
		if (maintainFacing)
		{
	  		float angle = GlobalRand.floatRange(15.0f, 45.0f);
	  		if (GlobalRand.flipCoin())
	  			angle *= -1.0f;
	  		
	  		destVector.set(currentDestPos);
	  		destVector.subtract(startVector);
	  		destVector.rotateAroundZ(angle);
	  		// The rotation happens around startVector, so the new point stays the same distance
	  		// from it.
	  		destVector.add(startVector); // move back to startVector origin
		}
		else
		{
	    	// select position along x (distance to travel)
	    	float destX = GlobalRand.floatRange(4.0f, SceneSpawner.KOI_EXTENT_X);
	    	
			// select position along y (distance to travel)
	    	float destY = GlobalRand.floatRange(-SceneSpawner.KOI_EXTENT_Y, SceneSpawner.KOI_EXTENT_Y);
	
	   		// head to the other side
	    	if (startVector.x > 0.0f)
	    		destX *= -1.0f;
	    	
	    	if (offscreen)
	    	{
	    		// Offscreen forces the target to the pond's edge, overriding the side choice above.
	    		destX = SceneSpawner.KOI_EXTENT_X;
	    	}
	    	
			destVector.set(destX, destY, startVector.z);
		}
		
		setDestAngle(destVector.x, destVector.y);
	}
	
    private void setDestAngle(float newDestX, float newDestY)
    {
        setDestAngle(Vector3.angleFrom2dVector(origin.x - newDestX, origin.y - newDestY));
    }
    
    private void setDestAngle(float newDestAngle)
    {
    	_fishDestAngle = newDestAngle;
    	
    	// handle angle difference check with angle decay/loop around adjustments
    	
	    // difference between angles without wrapping
	    float delta = Math.abs(angles.a - _fishDestAngle);
	
	    // Shifts the current heading by a full turn when that brings it closer to the target, so
	    // the fish turns the short way, e.g. 350 versus 10 becomes -10 versus 10. The tail angle
	    // is shifted too so the bend is unchanged.
	    if (Math.abs(angles.a + 360.0f - _fishDestAngle) < delta)
	    {
	        angles.a += 360.0f;
	        _tailAngleAccum += 360.0f;
	    }
	    else if (Math.abs(angles.a - 360.0f - _fishDestAngle) < delta)
	    {
	        angles.a -= 360.0f;
	        _tailAngleAccum -= 360.0f;
	    }
    }
    
    void updateAngleZ(float timeDelta, float mix)
    {
        // find difference between angles
        float aDelta = _fishDestAngle - angles.a;
        // The turn impulse grows with the remaining angle; 45 degrees off adds 1 per frame.
        float turnSpeedMod = aDelta / 45.0f;
        
        aVelocity += turnSpeedMod;
        
        // speed limit
        if (aVelocity > TURN_SPEED) aVelocity = TURN_SPEED;
        if (aVelocity < -TURN_SPEED) aVelocity = -TURN_SPEED;

        // compute decay based on turn / motion
        float decay = aDelta / 15.0f;
        // Turning toward the target keeps up to 0.25 + 0.75 of the velocity; turning away, or a
        // zero gap, uses the full cap, so aVelocity is never amplified.
        if (decay > 0.0f && aVelocity > 0.0f)
        {
            if (decay > ROTDECAY_CAP)
                decay = ROTDECAY_CAP;
        }
        else if (decay < 0.0f && aVelocity < 0.0f)
        {
            decay *= -1.0f;
            if (decay > ROTDECAY_CAP)
                decay = ROTDECAY_CAP;
        }
        else
        {
            decay = ROTDECAY_CAP;
        }

        aVelocity *= ONE_MINUS_ROTDECAY_CAP + decay;

        angles.a += aVelocity * timeDelta;
        
        // fish tail rotates with a similar math,
        // but by the given mix ratio towards the fish angle, so,
        // if mix is 0.99, the angle will be just about directly where the fish is facing
        float oneMinusMix = 1.0f - mix;
    	// Exponential smoothing; mix 0.07 moves the tail 7% of the way to the heading each frame.
    	_tailAngleAccum = (angles.a * mix) + (_tailAngleAccum * oneMinusMix);
    }
	
	
	private interface Behavior
	{
		void start();
		/**
		 * @return true when the behavior has completed
		 */
		boolean update(float timeDelta);
	}
	
	
	private class SwimToDestination implements Behavior
	{
		private float mindChangeTime;
		
		public SwimToDestination()
		{
			mindChangeTime = 0.0f;
		}
		
		public void start()
		{
			selectNewDestination(origin, _fishNewDestPos, _fishDestPos, false, false);
			_fishDoMovement = false;
			mindChangeTime = 0.0f;
		}
		
		/**
		 * Completes only after the fish has set off and is within 2 units of the target.
		 */
		public boolean update(float timeDelta)
		{
			if (_fishDoMovement)
			{
				mindChangeTime += timeDelta;
			
				// Every 2 seconds of travel there is an even chance of bending the course while
				// keeping the heading roughly the same.
				if (mindChangeTime > 2.0f)
				{
					mindChangeTime = 0.0f;
					
					if (GlobalRand.flipCoin())
						selectNewDestination(origin, _fishDestPos, _fishDestPos, true, false);
				}
			}
			
			updateMove(timeDelta);
			
			// got there
			return origin.distanceTo(_fishDestPos) < 2.0f && _fishDoMovement;
		}
	}
	
	private class EatFood implements Behavior
	{
		public ThingFood destFood;
		/**
		 * The owning fish, passed to ThingFood.foodForFish.
		 */
		private ThingKoi parent;
		
		public EatFood(ThingKoi fish)
		{
			destFood = null;
			parent = fish;
		}
		
		public void start()
		{
			setMovementForDestFood();
		}
		
		/**
		 * destFood must be non-null here; the fish turns before moving, as in SwimToDestination.
		 */
		private void setMovementForDestFood()
		{
			_fishNewDestPos.set(destFood.origin.x, destFood.origin.y, origin.z);
			setDestAngle(destFood.origin.x, destFood.origin.y);
			_fishMoveTime = 0.0f;
			_fishDoMovement = false;
		}
		
		public boolean update(float timeDelta)
		{
			// if the food was already eaten, release it and look for another
			if (destFood != null && destFood.eaten())
			{
				// Releases the reference taken in setFood before dropping it.
				destFood.unregister();
				destFood = null;
			}
			
			// always move somewhere
			updateMove(timeDelta * 2.25f);
			
			// check distance
			if (destFood != null && origin.distanceTo(destFood.origin) < 1.5f)
			{
				destFood.eat();
				
				destFood = null;
			}
			
			// pick the next food, or finish when there is none
			if (destFood == null)
			{
				// Finishing returns to SwimToDestination through ThingKoi.update.
				ThingFood nextFood = ThingFood.foodForFish(owner, parent);
				if (nextFood == null)
					return true;
				else
				{
					setFood(nextFood);
					setMovementForDestFood();
				}
			}
			
			return false;
		}
		
		public void setFood(ThingFood food)
		{
			food.register(); // prevent it from being freed while the fish is still on the way
			destFood = food;
		}
	}
}
