/*
 * Installs a Substance look and feel chosen by a short theme code and reports success as a
 * boolean. Codes 101–109 select one Substance theme each, and codes 201–206 blend two themes with
 * SubstanceMixBiTheme. A matched code sets the static current theme, installs a new Substance look
 * and feel in UIManager, then applies a shared button shaper, a bubbles watermark and frame and
 * dialog decorations. Unknown codes and any thrown error return false. Example: init((short)203)
 * blends BarbyPink with Raspberry and returns true, while init(THEME_SYSTEM) returns false and
 * changes nothing.
 */
package com.dortavo.main;

import org.jvnet.substance.theme.SubstanceAquaTheme;
import org.jvnet.substance.theme.SubstanceBarbyPinkTheme;
import org.jvnet.substance.theme.SubstanceBottleGreenTheme;
import org.jvnet.substance.theme.SubstanceBrownTheme;
import org.jvnet.substance.theme.SubstanceCharcoalTheme;
import org.jvnet.substance.theme.SubstanceDarkVioletTheme;
import org.jvnet.substance.theme.SubstanceEbonyTheme;
import org.jvnet.substance.theme.SubstanceLightAquaTheme;
import org.jvnet.substance.theme.SubstanceLimeGreenTheme;
import org.jvnet.substance.theme.SubstanceMixBiTheme;
import org.jvnet.substance.theme.SubstanceOrangeTheme;
import org.jvnet.substance.theme.SubstanceRaspberryTheme;
import org.jvnet.substance.theme.SubstanceSunGlareTheme;
import org.jvnet.substance.theme.SubstanceSunsetTheme;

public class SubstanceLookAndFeel implements SpecLookAndFeel {

	/**
	 * No case in init handles this code, so passing 0 falls to default and returns false. A caller
	 * wanting the system look has to use another SpecLookAndFeel.
	 */
	public final static short THEME_SYSTEM=0;
	/**
	 * Codes 101 to 109 each map to a single Substance theme in init.
	 */
	public final static short THEME_SUBSTANCE_Aqua=101;
	public final static short THEME_SUBSTANCE_BarbyPink=102;
	public final static short THEME_SUBSTANCE_BottleGreen=103;
	public final static short THEME_SUBSTANCE_Brown=104;
	public final static short THEME_SUBSTANCE_Charcoal=105;
	public final static short THEME_SUBSTANCE_DarkViolet=106;
	public final static short THEME_SUBSTANCE_Ebony=107;
	public final static short THEME_SUBSTANCE_LightAqua=108;
	public final static short THEME_SUBSTANCE_LimeGreen=109;
	/**
	 * Codes 201 to 206 each map to a SubstanceMixBiTheme built from the two themes named in the
	 * constant, first theme first.
	 */
	public final static short THEME_SUBSTANCE_Aqua_LightAqua=201;
	public final static short THEME_SUBSTANCE_Aqua_BottleGreen=202;
	public final static short THEME_SUBSTANCE_BarbyPink_Raspberry=203;
	public final static short THEME_SUBSTANCE_BottleGreen_LimeGreen=204;
	public final static short THEME_SUBSTANCE_Brown_SunGlare=205;
	public final static short THEME_SUBSTANCE_Sunset_Orange=206;
	
	/* (non-Javadoc)
	 * @see com.dortavo.main.SpecLookAndFeel#init(short)
	 */
	@Override
	public boolean init(short themetype) {
		// Catching Throwable also turns errors such as missing Substance classes on the classpath
		// into a false result, not a crash.
		try {
			// Every matched case runs the same two steps: it sets the Substance current theme,
			// then calls UIManager.setLookAndFeel with a fresh Substance instance.
			switch (themetype) {
			case THEME_SUBSTANCE_Aqua:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceAquaTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_BarbyPink:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceBarbyPinkTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_BottleGreen:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceBottleGreenTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_Brown:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceBrownTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_Charcoal:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceCharcoalTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_DarkViolet:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceDarkVioletTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_Ebony:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceEbonyTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_LightAqua:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceLightAquaTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_LimeGreen:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceLimeGreenTheme());
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			// The two themes passed to SubstanceMixBiTheme are combined, with the Aqua theme given
			// first and LightAqua second.
			case THEME_SUBSTANCE_Aqua_LightAqua:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceMixBiTheme(
								new SubstanceAquaTheme(),
								new SubstanceLightAquaTheme()));
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_Aqua_BottleGreen:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceMixBiTheme(
								new SubstanceAquaTheme(),
								new SubstanceBottleGreenTheme()));
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_BarbyPink_Raspberry:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceMixBiTheme(
								new SubstanceBarbyPinkTheme(),
								new SubstanceRaspberryTheme()));
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_BottleGreen_LimeGreen:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceMixBiTheme(
								new SubstanceBottleGreenTheme(),
								new SubstanceLimeGreenTheme()));
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_Brown_SunGlare:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceMixBiTheme(
								new SubstanceBrownTheme(),
								new SubstanceSunGlareTheme()));
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			case THEME_SUBSTANCE_Sunset_Orange:
				org.jvnet.substance.SubstanceLookAndFeel
						.setCurrentTheme(new SubstanceMixBiTheme(
								new SubstanceSunsetTheme(),
								new SubstanceOrangeTheme()));
				javax.swing.UIManager
						.setLookAndFeel(new org.jvnet.substance.SubstanceLookAndFeel());
				break;
			// Returns before any Substance or UIManager state is touched, so an unsupported code
			// leaves the current look and feel as it was.
			default:
				return false;
			}
			// Reached only after a case has installed the look and feel, so the button shaper and
			// watermark are applied the same way for every theme.
			org.jvnet.substance.SubstanceLookAndFeel.setCurrentButtonShaper(
					new org.jvnet.substance.button.ClassicButtonShaper());
			org.jvnet.substance.SubstanceLookAndFeel
					.setCurrentWatermark(new org.jvnet.substance.watermark.SubstanceBubblesWatermark());

			// These flags affect frames and dialogs created afterwards, so init must run before
			// the main window is built for the decorations to show.
			javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);
			javax.swing.JDialog.setDefaultLookAndFeelDecorated(true);
			return true;
		} catch (Throwable e) {
		}
		// Reached only when something threw. Steps that ran before the failure, such as setting
		// the theme, are not undone.
		return false;
	}
}
