// Stand-in for org.jvnet.substance.theme.ComplexThemeFactory (Substance 4): the stand-in offers no complex themes.
package org.jvnet.substance.theme;

import java.util.ArrayList;
import java.util.List;

public class ComplexThemeFactory {
	public static List getAllComplexThemes() {
		return new ArrayList();
	}
}
