// Stand-in for org.jvnet.substance.theme.SubstanceLightAquaTheme (Substance 4): the "Light Aqua" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceLightAquaTheme extends SubstanceTheme {
	public SubstanceLightAquaTheme() {
		super("Light Aqua", new Color(0x9CCBF0));
	}
}
