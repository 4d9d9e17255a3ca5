package beltalor._engine20;

import android.graphics.Color;

/**
 * Four floats: a colour (x, y, z = red, green, blue; a = alpha) or an axis and an angle in
 * degrees.
 */
public class Vector4
{
	public float x;
	public float y;
	public float z;
	public float a;

	public void set(float x, float y, float z, float a)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.a = a;
	}

	/**
	 * Parses "x y z a"; each component is kept between min and max, and missing ones stay as
	 * they were.
	 */
	public void set(String s, float min, float max)
	{
		String[] parts = s.trim().split("\\s+");
		float[] v = { x, y, z, a };
		for (int i = 0; i < parts.length && i < 4; ++i)
		{
			v[i] = Math.max(min, Math.min(max, Float.parseFloat(parts[i])));
		}
		set(v[0], v[1], v[2], v[3]);
	}

	/**
	 * Takes an ARGB colour as components from 0 to 1.
	 */
	public void set(int color)
	{
		set(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
	}

	/**
	 * The ARGB colour of components from 0 to 1.
	 */
	public int getWebColor()
	{
		return Color.argb(Math.round(a * 255f), Math.round(x * 255f), Math.round(y * 255f), Math.round(z * 255f));
	}

	@Override
	public String toString()
	{
		return x + " " + y + " " + z + " " + a;
	}
}
