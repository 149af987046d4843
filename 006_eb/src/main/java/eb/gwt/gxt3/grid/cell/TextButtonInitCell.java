/*
 * A GXT text button for grid cells: initCell hands off to InitCellUtils, and setElementParam
 * claims no parameter of its own.
 */
package eb.gwt.gxt3.grid.cell;

import com.google.gwt.dom.client.Element;
import com.sencha.gxt.widget.core.client.button.TextButton;

public class TextButtonInitCell extends TextButton implements InitCell.StringInitCell {

	@Override
	public boolean setElementParam(Element el, String param, String value) {
		return false;
	}

	@Override
	public Element initCell(Element el, String value) {
		return InitCellUtils.initCell(el, value, this);
	}

}
