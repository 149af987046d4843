// Stand-in for org.jvnet.substance.theme.SubstanceOrangeTheme (Substance 4): the "Orange" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceOrangeTheme extends SubstanceTheme {
	public SubstanceOrangeTheme() {
		super("Orange", new Color(0xF59B32));
	}
}
