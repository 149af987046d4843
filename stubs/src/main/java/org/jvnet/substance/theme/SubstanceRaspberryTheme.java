// Stand-in for org.jvnet.substance.theme.SubstanceRaspberryTheme (Substance 4): the "Raspberry" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceRaspberryTheme extends SubstanceTheme {
	public SubstanceRaspberryTheme() {
		super("Raspberry", new Color(0xC83C64));
	}
}
