// Stand-in for org.jvnet.substance.theme.SubstanceSunfireRedTheme (Substance 4): the "Sunfire Red" theme.
package org.jvnet.substance.theme;

import java.awt.Color;

public class SubstanceSunfireRedTheme extends SubstanceTheme {
	public SubstanceSunfireRedTheme() {
		super("Sunfire Red", new Color(0xDC3C28));
	}
}
