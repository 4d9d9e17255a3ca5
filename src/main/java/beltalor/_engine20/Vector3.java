package beltalor._engine20;

/**
 * A point or direction in 3D; angles are in degrees.
 */
public class Vector3
{
	public float x;
	public float y;
	public float z;

	public Vector3()
	{
	}

	public Vector3(Vector3 v)
	{
		set(v);
	}

	public void set(Vector3 v)
	{
		set(v.x, v.y, v.z);
	}

	public void set(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(float s)
	{
		set(s, s, s);
	}

	public void add(float x, float y, float z)
	{
		this.x += x;
		this.y += y;
		this.z += z;
	}

	public void add(Vector3 v)
	{
		add(v.x, v.y, v.z);
	}

	public void subtract(Vector3 v)
	{
		add(-v.x, -v.y, -v.z);
	}

	/**
	 * Turns the vector counter-clockwise around the z axis.
	 */
	public void rotateAroundZ(float degrees)
	{
		double r = Math.toRadians(degrees);
		float c = (float)Math.cos(r);
		float s = (float)Math.sin(r);
		float nx = x * c - y * s;
		y = x * s + y * c;
		x = nx;
	}

	public float distanceTo(Vector3 v)
	{
		float dx = v.x - x;
		float dy = v.y - y;
		float dz = v.z - z;
		return (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * The direction of (x, y) in degrees, from 0 up to 360, counter-clockwise from the x axis.
	 */
	public static float angleFrom2dVector(float x, float y)
	{
		float a = (float)Math.toDegrees(Math.atan2(y, x));
		return (a < 0.0f) ? a + 360.0f : a;
	}
}
