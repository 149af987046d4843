// Stand-in for org.jvnet.substance.theme.SubstanceOliveTheme (Substance 4): the "Olive" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceOliveTheme extends SubstanceTheme {
	public SubstanceOliveTheme() {
		super("Olive", new Color(0x808C3C));
	}
}
