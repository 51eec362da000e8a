/*
 * Provides smoothstep: clamps x's position between min and max to the 0..1 range as t, then eases
 * it with 3t² − 2t³.
 */
package me.telbevia.wireway.misc;

import com.badlogic.gdx.math.MathUtils;

public class AppMath {
	
	public static final float smoothstep(float min, float max, float x) {
		float t = MathUtils.clamp((x - min) / (max - min), 0, 1);
		return t * t * (3f - 2f * t);
	}
	
}
