/*
 * Compiles and links one GLES 2.0 program from vertex and pixel source, binds attributes 0 and 1
 * to aPosition and aTexCoord, and looks up the location of every named uniform once. Callers then
 * use() the program and set uniforms by slot number. Compile and link errors are logged, not
 * thrown.
 */
package beltalor._engine20;

import android.opengl.GLES20;

/**
 * A linked vertex and pixel shader. Uniforms are set by slot; a slot indexes UNIFORM_NAMES, the
 * one table of uniform names every shader of the engine shares.
 */
public class ShaderProgram
{
	/**
	 * Fixed before linking to match the attribute indices Mesh.draw feeds.
	 */
	public static final int ATTRIB_POSITION = 0;
	public static final int ATTRIB_TEXCOORD = 1;

	public static final int SLOT_MVP = 0;
	public static final int SLOT_ANIMFRAME = 1;
	public static final int SLOT_COLOR = 2;
	public static final int SLOT_RIPPLE = 3;
	public static final int SLOT_LIGHTDIR = 27;
	public static final int SLOT_TAILBEND = 30;
	public static final int SLOT_LIGHTCOLOR0 = 37;
	public static final int SLOT_LIGHTCOLOR1 = 38;

	/**
	 * Slots without a name stay null and get location -1, which GL ignores on set; a slot of 39 or
	 * more is out of range.
	 */
	static final String[] UNIFORM_NAMES = new String[39];
	static
	{
		UNIFORM_NAMES[SLOT_MVP] = "uMVPMatrix";
		UNIFORM_NAMES[SLOT_ANIMFRAME] = "uAnimFrame";
		UNIFORM_NAMES[SLOT_COLOR] = "uColor";
		UNIFORM_NAMES[SLOT_RIPPLE] = "uRipple";
		UNIFORM_NAMES[SLOT_LIGHTDIR] = "uLightDir";
		UNIFORM_NAMES[SLOT_TAILBEND] = "uTailBend";
		UNIFORM_NAMES[SLOT_LIGHTCOLOR0] = "uLightColor0";
		UNIFORM_NAMES[SLOT_LIGHTCOLOR1] = "uLightColor1";
	}

	public final String name;
	private final int program;
	private final int[] locations = new int[UNIFORM_NAMES.length];

	public ShaderProgram(GLES20 gl, String name, String vertexSource, String pixelSource)
	{
		// Set first, since compile logs it.
		this.name = name;
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
		GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, pixelSource));
		// Bindings only take effect at link time, so they must precede glLinkProgram.
		GLES20.glBindAttribLocation(program, ATTRIB_POSITION, "aPosition");
		GLES20.glBindAttribLocation(program, ATTRIB_TEXCOORD, "aTexCoord");
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0)
			Utility.logD("Shader " + name + " failed to link: " + GLES20.glGetProgramInfoLog(program));
		// Done once after linking; a uniform the shader lacks or that is inactive also gets -1.
		for (int i = 0; i < UNIFORM_NAMES.length; ++i)
			locations[i] = (UNIFORM_NAMES[i] == null) ? -1 : GLES20.glGetUniformLocation(program, UNIFORM_NAMES[i]);
	}

	private int compile(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
			Utility.logD("Shader " + name + " failed to compile: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}

	public void use(GLES20 gl)
	{
		GLES20.glUseProgram(program);
	}

	/**
	 * Sets the value on the program in use, so use() must come first; the GLSL type must match:
	 * float here, vec4 and vec3 below.
	 */
	public void setUniform(GLES20 gl, int slot, float v)
	{
		GLES20.glUniform1f(locations[slot], v);
	}

	public void setUniform(GLES20 gl, int slot, float x, float y, float z, float w)
	{
		GLES20.glUniform4f(locations[slot], x, y, z, w);
	}

	public void setUniform(GLES20 gl, int slot, Vector3 v)
	{
		GLES20.glUniform3f(locations[slot], v.x, v.y, v.z);
	}

	public void setUniformMatrix(GLES20 gl, int slot, float[] m)
	{
		// Android's Matrix arrays are column-major, which GL takes untransposed.
		GLES20.glUniformMatrix4fv(locations[slot], 1, false, m, 0);
	}

	void delete(GLES20 gl)
	{
		GLES20.glDeleteProgram(program);
	}
}
