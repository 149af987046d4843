// Stand-in for org.jvnet.substance.SubstanceLookAndFeel (Substance 4): a plain Metal look and feel that takes the current theme.
package org.jvnet.substance;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.jvnet.substance.button.ClassicButtonShaper;
import org.jvnet.substance.theme.SubstanceTheme;
import org.jvnet.substance.watermark.SubstanceBubblesWatermark;

/**
 * Paints as plain Metal with the theme given to setCurrentTheme; unlike Substance, its
 * button-shaper and watermark setters ignore their argument.
 */
public class SubstanceLookAndFeel extends MetalLookAndFeel {
	private static MetalTheme currentTheme;

	public SubstanceLookAndFeel() {
	}

	public String getName() {
		return "Substance";
	}

	public String getID() {
		return "Substance";
	}

	public String getDescription() {
		return "Substance (Metal stand-in)";
	}

	// 主题在安装外观前设置, 安装时生效
	public static void setCurrentTheme(MetalTheme theme) {
		currentTheme = theme;
		MetalLookAndFeel.setCurrentTheme(theme);
	}

	public static void setCurrentTheme(String themeClassName) {
		try {
			setCurrentTheme((MetalTheme) Class.forName(themeClassName).getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SubstanceTheme getTheme() {
		return currentTheme instanceof SubstanceTheme ? (SubstanceTheme) currentTheme : null;
	}

	public static void setCurrentButtonShaper(ClassicButtonShaper shaper) {
	}

	public static void setCurrentWatermark(SubstanceBubblesWatermark watermark) {
	}
}
