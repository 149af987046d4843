// Stand-in for org.jvnet.substance.theme.SubstanceBarbyPinkTheme (Substance 4): the "Barby Pink" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceBarbyPinkTheme extends SubstanceTheme {
	public SubstanceBarbyPinkTheme() {
		super("Barby Pink", new Color(0xF0A3D0));
	}
}
