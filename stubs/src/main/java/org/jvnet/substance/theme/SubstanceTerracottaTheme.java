// Stand-in for org.jvnet.substance.theme.SubstanceTerracottaTheme (Substance 4): the "Terracotta" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceTerracottaTheme extends SubstanceTheme {
	public SubstanceTerracottaTheme() {
		super("Terracotta", new Color(0xC8643C));
	}
}
