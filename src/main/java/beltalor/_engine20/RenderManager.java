package beltalor._engine20;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * What a renderer draws with: the GL entry point, the mesh, texture and shader managers and the
 * camera's matrices.
 */
public class RenderManager
{
	public final GLES20 gl = new GLES20();
	public final MeshManager meshManager;
	public final TextureManager texManager;
	public final ShaderManager shaderManager;
	public final BaseRenderer renderer;

	public final float[] projMatrix = new float[16];
	public final float[] viewMatrix = new float[16];
	private final float[] viewProjMatrix = new float[16];
	private final float[] mvpMatrix = new float[16];

	public RenderManager(BaseRenderer renderer, Context context)
	{
		this.renderer = renderer;
		meshManager = new MeshManager(context);
		texManager = new TextureManager(context);
		shaderManager = new ShaderManager(context);
		Matrix.setIdentityM(projMatrix, 0);
		Matrix.setIdentityM(viewMatrix, 0);
	}

	/**
	 * The old context took its GL objects with it: the managers load them again when asked.
	 */
	public void onContextChanged()
	{
		texManager.forget();
		shaderManager.forget();
	}

	/**
	 * Hands the shader projection times view times model.
	 */
	public void setModelMatrix(ShaderProgram sp, float[] model)
	{
		Matrix.multiplyMM(viewProjMatrix, 0, projMatrix, 0, viewMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, viewProjMatrix, 0, model, 0);
		sp.setUniformMatrix(gl, ShaderProgram.SLOT_MVP, mvpMatrix);
	}
}
