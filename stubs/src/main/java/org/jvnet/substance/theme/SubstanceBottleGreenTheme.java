// Stand-in for org.jvnet.substance.theme.SubstanceBottleGreenTheme (Substance 4): the "Bottle Green" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceBottleGreenTheme extends SubstanceTheme {
	public SubstanceBottleGreenTheme() {
		super("Bottle Green", new Color(0x2E8B57));
	}
}
