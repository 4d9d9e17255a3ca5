package beltalor.koipond;

import beltalor._engine20.BaseWallpaperRenderer;
import beltalor._engine20.BaseWallpaperTestActivity;

public class TestActivity extends BaseWallpaperTestActivity {
	// Override to implement the class that this test activity will use.
	protected BaseWallpaperRenderer createRenderer() {
		// Null means this activity supplies no renderer.
		return null;
	}
}
