/*
 * Installs a plain Swing look and feel chosen from the Java version and operating system name,
 * ignoring the theme code it receives. It returns true on success and false if anything throws.
 */
package com.dortavo.main;

import javax.swing.UIManager;

public class SystemLookAndFeel implements SpecLookAndFeel {

	public SystemLookAndFeel() {	
	}

	public boolean init(short themetype) {
		try {
			String ver = System.getProperty("java.version");
			// A version string starting with "1.4" always gets the platform's system look and
			// feel, whatever the OS.
			if (ver.startsWith("1.4")) {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} else {
                String osname = System.getProperty("os.name");
                // Native look and feel on Windows, except Windows 98
                if(!osname.equalsIgnoreCase("Windows 98")
                        &&
                        osname.toLowerCase().indexOf("window")>=0) {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } else {
                    UIManager.setLookAndFeel(UIManager.
                                         getCrossPlatformLookAndFeelClassName());
                }
			}
			return true;
		}catch (Throwable e) {
		}
		// Reached only when a property lookup or setLookAndFeel threw. The previous look and feel
		// stays in place.
		return false;
	}
}
