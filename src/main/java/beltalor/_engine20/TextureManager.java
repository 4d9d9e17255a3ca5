package beltalor._engine20;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Loads textures by name: a drawable of that name, or else a file of that name in the app's files.
 */
public class TextureManager
{
	private final Context context;
	private final HashMap<String, Integer> textures = new HashMap<String, Integer>();

	public TextureManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Binds the texture of that name to unit 0, loading it on first use; false when there is none.
	 */
	public boolean bind(GLES20 gl, String name)
	{
		Integer handle = textures.get(name);
		if (handle == null)
		{
			Bitmap bitmap = load(name);
			if (bitmap == null)
				return false;
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			handle = ids[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			textures.put(name, handle);
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
		return true;
	}

	public boolean isLoaded(String name)
	{
		return textures.containsKey(name);
	}

	private Bitmap load(String name)
	{
		if (name == null)
			return null;
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id != 0)
			return BitmapFactory.decodeResource(context.getResources(), id);
		File file = context.getFileStreamPath(name);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Drops the texture of that name, so the next bind loads it again.
	 */
	public void unload(GLES20 gl, String name)
	{
		Integer handle = textures.remove(name);
		if (handle != null)
			GLES20.glDeleteTextures(1, new int[] { handle }, 0);
	}

	public void unload(GLES20 gl)
	{
		for (String name : textures.keySet().toArray(new String[0]))
			unload(gl, name);
	}

	void forget()
	{
		textures.clear();
	}

	/**
	 * Copies the image file at path into the app's files under name.
	 */
	public static void copyImageToCache(Context context, String path, String name) throws IOException
	{
		InputStream in = new FileInputStream(path);
		OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try
		{
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		}
		finally
		{
			in.close();
			out.close();
		}
	}
}
