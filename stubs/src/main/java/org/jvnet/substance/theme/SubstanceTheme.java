// Stand-in for org.jvnet.substance.theme.SubstanceTheme (Substance 4): a Metal theme with a name and a base colour.
package org.jvnet.substance.theme;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class SubstanceTheme extends DefaultMetalTheme {
	private final String name;
	final Color base;

	protected SubstanceTheme(String name, Color base) {
		this.name = name;
		this.base = base;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	// 主色由基色派生: 深, 基色, 浅
	protected ColorUIResource getPrimary1() {
		return new ColorUIResource(base.darker());
	}

	protected ColorUIResource getPrimary2() {
		return new ColorUIResource(base);
	}

	protected ColorUIResource getPrimary3() {
		return new ColorUIResource(base.brighter());
	}
}
