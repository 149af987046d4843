/*
 * A GXT radio button for grid cells: initCell hands off to InitCellUtils, and setElementParam
 * claims no parameter.
 */
package eb.gwt.gxt3.grid.cell;

import com.google.gwt.dom.client.Element;
import com.sencha.gxt.widget.core.client.form.Radio;

public class RadioInitCell extends Radio implements InitCell.StringInitCell {

	@Override
	public boolean setElementParam(Element el, String param, String value) {
		return false;
	}

	@Override
	public Element initCell(Element el, String value) {
		return InitCellUtils.initCell(el, value, this);
	}

}
