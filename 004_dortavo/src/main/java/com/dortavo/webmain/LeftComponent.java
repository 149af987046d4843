/*
 * Contract for an optional west-side component of the main frame.
 */
package com.dortavo.webmain;

import java.awt.Component;

public interface LeftComponent {
	public Component asComponent();
}
