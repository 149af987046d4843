// Stand-in for org.jvnet.substance.theme.SubstanceSteelBlueTheme (Substance 4): the "Steel Blue" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceSteelBlueTheme extends SubstanceTheme {
	public SubstanceSteelBlueTheme() {
		super("Steel Blue", new Color(0x4682B4));
	}
}
