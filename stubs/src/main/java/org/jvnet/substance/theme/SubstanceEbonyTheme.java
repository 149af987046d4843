// Stand-in for org.jvnet.substance.theme.SubstanceEbonyTheme (Substance 4): the "Ebony" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceEbonyTheme extends SubstanceTheme {
	public SubstanceEbonyTheme() {
		super("Ebony", new Color(0x3C3C46));
	}
}
