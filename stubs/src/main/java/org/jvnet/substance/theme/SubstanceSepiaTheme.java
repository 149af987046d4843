// Stand-in for org.jvnet.substance.theme.SubstanceSepiaTheme (Substance 4): the "Sepia" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceSepiaTheme extends SubstanceTheme {
	public SubstanceSepiaTheme() {
		super("Sepia", new Color(0xB49B78));
	}
}
