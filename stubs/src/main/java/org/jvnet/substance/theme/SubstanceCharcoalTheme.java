// Stand-in for org.jvnet.substance.theme.SubstanceCharcoalTheme (Substance 4): the "Charcoal" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceCharcoalTheme extends SubstanceTheme {
	public SubstanceCharcoalTheme() {
		super("Charcoal", new Color(0x5A5A5A));
	}
}
