// Stand-in for org.jvnet.substance.theme.SubstancePurpleTheme (Substance 4): the "Purple" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstancePurpleTheme extends SubstanceTheme {
	public SubstancePurpleTheme() {
		super("Purple", new Color(0x9650B4));
	}
}
