/*
 * Gray-theme grid appearance that finds row and cell elements by searching a target's ancestors
 * for the theme's row or cell style class.
 */
package eb.gwt.gxt3.grid;

import com.google.gwt.dom.client.Element;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.theme.gray.client.grid.GrayGridAppearance;

/**
 * Looks up row and cell elements through at most 24 parent levels.
 */
public class MyGrayGridAppearance extends GrayGridAppearance {

	@Override
	public Element findRow(Element elem) {
		// Anything that is not a DOM element yields null.
		if (Element.is(elem)) {
			return elem.<XElement> cast()
					.findParentElement("." + style.row(), 24);
		}
		return null;
	}

	@Override
	public Element findCell(Element elem) {
		if (Element.is(elem)) {
			return elem.<XElement> cast()
					.findParentElement("." + style.cell(), 24);
		}
		return null;
	}
}
