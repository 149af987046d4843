/*
 * Contract for the component placed along the main frame's top.
 */
package com.dortavo.webmain;

import java.awt.Component;

public interface TopComponent {
	public Component asComponent();
}
