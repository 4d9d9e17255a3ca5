package beltalor._engine20;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Loads shader programs by name from res/raw: name_vs is the vertex shader, name_ps the pixel
 * shader.
 */
public class ShaderManager
{
	private final Context context;
	private final HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

	public ShaderManager(Context context)
	{
		this.context = context;
	}

	/**
	 * The program of that name, built on first use; null when its sources are missing.
	 */
	public ShaderProgram get(GLES20 gl, String name)
	{
		ShaderProgram sp = programs.get(name);
		if (sp == null && name != null)
		{
			String vs = readRaw(name + "_vs");
			String ps = readRaw(name + "_ps");
			if (vs == null || ps == null)
				return null;
			sp = new ShaderProgram(gl, name, vs, ps);
			programs.put(name, sp);
		}
		return sp;
	}

	private String readRaw(String name)
	{
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		if (id == 0)
			return null;
		InputStream in = context.getResources().openRawResource(id);
		Scanner s = new Scanner(in).useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		s.close();
		return text;
	}

	public void unload(GLES20 gl)
	{
		for (ShaderProgram sp : programs.values())
			sp.delete(gl);
		programs.clear();
	}

	void forget()
	{
		programs.clear();
	}
}
