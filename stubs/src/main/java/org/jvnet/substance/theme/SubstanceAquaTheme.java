// Stand-in for org.jvnet.substance.theme.SubstanceAquaTheme (Substance 4): the "Aqua" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceAquaTheme extends SubstanceTheme {
	public SubstanceAquaTheme() {
		super("Aqua", new Color(0x5EA3DB));
	}
}
