/*
 * Fills a ThingManager with the pond scene: koi placed along one edge at increasing depths, and
 * plants scattered so they don't overlap. Both spawners count existing things by targetname first,
 * so calling them again does not create duplicates. spawnPond fills only an empty koi set unless
 * forced. spawnPlants rebuilds every plant whenever the count differs from the requested total.
 */
package beltalor.koipond;

import beltalor._engine20.GlobalRand;
import beltalor._engine20.Thing;
import beltalor._engine20.ThingManager;

public class SceneSpawner {
	/**
	 * Half-widths of the spawn area; x positions fall in ±40 and plant y positions in ±20.
	 */
	public static final float KOI_EXTENT_X		=		40.0f;
	public static final float KOI_EXTENT_Y		=		20.0f;
	/**
	 * Koi i is placed at depth z = i.
	 */
	public static final float KOI_INCREMENT_Z	=		1.0f;
    
	/**
	 * Spawns only when no "koi" exist, unless force clears them first; textures and scales need at
	 * least WallpaperSettings.NUM_KOI entries.
	 */
	public static void spawnPond(ThingManager tm, String textures[], int[] scales, boolean force) {
		if (force)
			tm.clearByTargetname("koi");
		
		int countKoi = tm.countByTargetname("koi");
		if (countKoi == 0) {
	        for (int i = 0; i < WallpaperSettings.NUM_KOI; ++i) {
	        	// Each scale step adds 10%, so scales[i] = 3 gives a scale of 1.3.
	        	float scale = 1.0f + scales[i] * 0.1f;
	    		spawnKoi(tm, textures[i], scale, i * KOI_INCREMENT_Z);
	        }
		}
	}
	
	public static ThingKoi spawnKoi(ThingManager tm, String texName, float scale, float spawnZ) {
		ThingKoi koi = null;

		// A NO_FISH slot spawns nothing and returns null, but its depth slot is still skipped.
		if (!texName.contentEquals(WallpaperSettings.NO_FISH)) {
			float genX = GlobalRand.floatRange(-KOI_EXTENT_X, KOI_EXTENT_X);
			koi = new ThingKoi(genX, KOI_EXTENT_Y, spawnZ);
			koi.texName = texName;
			// The fish is flattened to two thirds of its size along z.
			koi.scale.set(scale, scale, 0.66f * scale);
			koi.angles.set(0.0f, 0.0f, 1.0f, 0.0f);
			
			tm.add(koi);
		}
		return koi;
	}

	public static void spawnPlants(ThingManager tm, int padCount, int flowerCount) {
		int plantCount = tm.countByTargetname("plant");
		// Any mismatch rebuilds everything. For example, 3 pads plus 2 flowers with 4 plants
		// present clears all 4 and spawns 5.
		if (plantCount != padCount + flowerCount) {
			tm.clearByTargetname("plant");
			int totalPlantCount = padCount + flowerCount;
			for (int i = 0; i < totalPlantCount; ++i) {
				float genX, genY, genZ;
				float overlapBuffer = 4.0f;
				// Retry until the position is clear of other plants.
				for (;;) {
					genX = GlobalRand.floatRange(-KOI_EXTENT_X, KOI_EXTENT_X);
					genY = GlobalRand.floatRange(-KOI_EXTENT_Y, KOI_EXTENT_Y);
					genZ = GlobalRand.floatRange(14.0f, 16.0f);
					
					// Pull positions in toward the centre of the pond.
					genX *= 0.85f;
					// After scaling, x stays within ±34 and y within ±17.
					genY *= 0.85f;
					// A point is accepted only if no plant lies within overlapBuffer of it.
					Thing p = tm.nearest(genX, genY, genZ, overlapBuffer, "plant");
					if (p == null)
						break;
				}
				
				float scale = GlobalRand.floatRange(1.0f, 1.5f);
		    	ThingPlant t = new ThingPlant(genX, genY, genZ);
		    	t.scale.set(scale);
		    	// Lilypads are made first until padCount runs out, and every plant after that is a
		    	// flower.
		    	if (padCount > 0) {
		    		t.meshName = "lilypad" + GlobalRand.intRange(1, 5);
		    		padCount--;
		    	} else {
		    		t.meshName = "flower" + GlobalRand.intRange(1, 3);
		    	}
		    	tm.add(t);
			}
		}
	}
}
