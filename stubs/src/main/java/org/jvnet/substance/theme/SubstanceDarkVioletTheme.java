// Stand-in for org.jvnet.substance.theme.SubstanceDarkVioletTheme (Substance 4): the "Dark Violet" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceDarkVioletTheme extends SubstanceTheme {
	public SubstanceDarkVioletTheme() {
		super("Dark Violet", new Color(0x6A3D9A));
	}
}
