// Stand-in for javax.media.jai.Interpolation (Java Advanced Imaging): names the resampling the Java2D operations use.
package javax.media.jai;

import java.awt.RenderingHints;

public class Interpolation {
	public static final int INTERP_NEAREST = 0;

	private final int type;

	private Interpolation(int type) {
		this.type = type;
	}

	public static Interpolation getInstance(int type) {
		// Only nearest, unlike real JAI.
		if (type != INTERP_NEAREST)
			throw new IllegalArgumentException("interpolation type " + type);
		return new Interpolation(type);
	}

	// 对应 Java2D 的插值提示
	Object getRenderingHint() {
		return RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
	}
}
