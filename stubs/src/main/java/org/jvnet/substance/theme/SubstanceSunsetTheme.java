// Stand-in for org.jvnet.substance.theme.SubstanceSunsetTheme (Substance 4): the "Sunset" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceSunsetTheme extends SubstanceTheme {
	public SubstanceSunsetTheme() {
		super("Sunset", new Color(0xF07850));
	}
}
