// Stand-in for org.jvnet.substance.theme.SubstanceMixBiTheme (Substance 4): a theme whose colour is the blend of two themes.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceMixBiTheme extends SubstanceTheme {
	public SubstanceMixBiTheme(SubstanceTheme first, SubstanceTheme second) {
		super(first.getName() + " & " + second.getName(), new Color((first.base.getRed() + second.base.getRed()) / 2,
				(first.base.getGreen() + second.base.getGreen()) / 2, (first.base.getBlue() + second.base.getBlue()) / 2));
	}
}
