// Stand-in for org.jvnet.substance.theme.SubstanceLimeGreenTheme (Substance 4): the "Lime Green" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceLimeGreenTheme extends SubstanceTheme {
	public SubstanceLimeGreenTheme() {
		super("Lime Green", new Color(0x8CC83C));
	}
}
