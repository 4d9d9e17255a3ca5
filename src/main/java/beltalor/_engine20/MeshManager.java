package beltalor._engine20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Loads meshes by name from res/raw. The engine's text format has one entry a line:
 * "v x y z u v" adds a vertex, "f a b c" a triangle of vertices counted from 0; '#' starts a
 * comment.
 */
public class MeshManager
{
	private final Context context;
	private final HashMap<String, Mesh> meshes = new HashMap<String, Mesh>();

	public MeshManager(Context context)
	{
		this.context = context;
	}

	/**
	 * The mesh of that name, loaded on first use; null when there is none.
	 */
	public Mesh get(String name)
	{
		Mesh mesh = meshes.get(name);
		if (mesh == null && name != null)
		{
			int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
			if (id == 0)
				return null;
			try
			{
				mesh = parse(new BufferedReader(new InputStreamReader(context.getResources().openRawResource(id))));
			}
			catch (IOException e)
			{
				throw new RuntimeException("Cannot read mesh " + name, e);
			}
			meshes.put(name, mesh);
		}
		return mesh;
	}

	static Mesh parse(BufferedReader in) throws IOException
	{
		ArrayList<float[]> vertices = new ArrayList<float[]>();
		ArrayList<Integer> indices = new ArrayList<Integer>();
		for (String line; (line = in.readLine()) != null;)
		{
			String[] p = line.trim().split("\\s+");
			if (p[0].equals("v"))
				vertices.add(new float[] { Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]), Float.parseFloat(p[4]), Float.parseFloat(p[5]) });
			else if (p[0].equals("f"))
				for (int i = 1; i <= 3; ++i)
					indices.add(Integer.parseInt(p[i]));
		}
		in.close();
		FloatBuffer data = ByteBuffer.allocateDirect(indices.size() * Mesh.STRIDE).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int i : indices)
			data.put(vertices.get(i));
		data.position(0);
		return new Mesh(data, indices.size());
	}

	/**
	 * Meshes live in memory, not in GL objects, so nothing of the context needs freeing.
	 */
	public void unload(GLES20 gl)
	{
		meshes.clear();
	}

	/**
	 * Triangles with a position (attribute 0) and a texture coordinate (attribute 1) a vertex.
	 */
	public static class Mesh
	{
		static final int STRIDE = 5 * 4;
		private final FloatBuffer data;
		public final int vertexCount;

		Mesh(FloatBuffer data, int vertexCount)
		{
			this.data = data;
			this.vertexCount = vertexCount;
		}

		public void draw(GLES20 gl)
		{
			data.position(0);
			GLES20.glVertexAttribPointer(ShaderProgram.ATTRIB_POSITION, 3, GLES20.GL_FLOAT, false, STRIDE, data);
			GLES20.glEnableVertexAttribArray(ShaderProgram.ATTRIB_POSITION);
			data.position(3);
			GLES20.glVertexAttribPointer(ShaderProgram.ATTRIB_TEXCOORD, 2, GLES20.GL_FLOAT, false, STRIDE, data);
			GLES20.glEnableVertexAttribArray(ShaderProgram.ATTRIB_TEXCOORD);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
		}
	}
}
