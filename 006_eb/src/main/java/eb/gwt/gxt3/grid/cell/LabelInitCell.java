/*
 * A GXT field label for grid cells, built with an empty separator and zero label padding. initCell
 * hands off to InitCellUtils, and no parameter gets label-specific handling.
 */
package eb.gwt.gxt3.grid.cell;

import com.google.gwt.dom.client.Element;
import com.sencha.gxt.widget.core.client.form.FieldLabel;

public class LabelInitCell extends FieldLabel implements InitCell.StringInitCell {
	public LabelInitCell(){
        this(null);
    }
	
    public LabelInitCell(String label) {
        setLabelSeparator("");
        setLabelPad(0);
    }

	@Override
	public boolean setElementParam(Element el, String param, String value) {
		return false;
	}

	@Override
	public Element initCell(Element el, String value) {
		return InitCellUtils.initCell(el, value, this);
	}
}
