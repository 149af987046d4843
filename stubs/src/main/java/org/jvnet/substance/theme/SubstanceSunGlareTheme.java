// Stand-in for org.jvnet.substance.theme.SubstanceSunGlareTheme (Substance 4): the "Sun Glare" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceSunGlareTheme extends SubstanceTheme {
	public SubstanceSunGlareTheme() {
		super("Sun Glare", new Color(0xF0D23C));
	}
}
