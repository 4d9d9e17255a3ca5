package beltalor._engine20;

import android.opengl.Matrix;

/**
 * Something in the scene: placed by origin, angles (axis and degrees) and scale, drawn with the
 * mesh, texture and shader it names.
 */
public class Thing
{
	public String meshName;
	public String texName;
	public String shaderName;
	public String targetName;

	public Vector3 origin = new Vector3();
	public Vector4 angles = new Vector4();
	public Vector3 scale = new Vector3();
	/**
	 * Null unless a subclass gives the thing its own; then update() moves origin by it.
	 */
	public Vector3 velocity;
	public AnimPlayer anim;
	public float sTimeElapsed;
	/**
	 * The ThingManager that holds this thing.
	 */
	public ThingManager owner;

	private boolean deleted;
	private final float[] model = new float[16];

	public Thing()
	{
		angles.set(0.0f, 0.0f, 1.0f, 0.0f);
		scale.set(1.0f);
	}

	public void update(float timeDelta)
	{
		sTimeElapsed += timeDelta;
		if (velocity != null)
			origin.add(velocity.x * timeDelta, velocity.y * timeDelta, velocity.z * timeDelta);
		if (anim != null)
			anim.update(timeDelta);
	}

	/**
	 * Marks the thing for removal after the manager's update.
	 */
	public void delete()
	{
		deleted = true;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public void render(RenderManager rm)
	{
		ShaderProgram sp = rm.shaderManager.get(rm.gl, shaderName);
		MeshManager.Mesh mesh = rm.meshManager.get(meshName);
		if (sp == null || mesh == null)
			return;
		sp.use(rm.gl);
		rm.texManager.bind(rm.gl, texName);

		Matrix.setIdentityM(model, 0);
		Matrix.translateM(model, 0, origin.x, origin.y, origin.z);
		Matrix.rotateM(model, 0, angles.a, angles.x, angles.y, angles.z);
		Matrix.scaleM(model, 0, scale.x, scale.y, scale.z);
		rm.setModelMatrix(sp, model);
		sp.setUniform(rm.gl, ShaderProgram.SLOT_ANIMFRAME, (anim == null) ? 0.0f : anim.getFrame());

		renderAdditions(rm, sp);
		mesh.draw(rm.gl);
	}

	/**
	 * Sets the uniforms a kind of thing adds, after the common ones and before it is drawn.
	 */
	protected void renderAdditions(RenderManager rm, ShaderProgram sp)
	{
	}
}
