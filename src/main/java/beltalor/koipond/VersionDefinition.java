package beltalor.koipond;

public class VersionDefinition
{
	// application Id / package name
	static final String PACKAGE_NAME = "beltalor.koipond";
	static final String FULL_VERSION_PACKAGE = "beltalor.koipond";
	
	// free version or full/paid version
	static final boolean IS_FREE_VERSION = false;
	
	// shared preferences file name
	static final String SHARED_PREFS_NAME = "WallpaperPrefs";
	
	// logging tag
	static final String TAG = "KoiPond";
}
