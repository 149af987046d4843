// Stand-in for org.jvnet.substance.theme.SubstanceBrownTheme (Substance 4): the "Brown" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceBrownTheme extends SubstanceTheme {
	public SubstanceBrownTheme() {
		super("Brown", new Color(0xA0784A));
	}
}
