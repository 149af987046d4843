/*
 * Field label with no separator, no padding and right-aligned text by default; alignment is set as
 * a CSS textAlign on the label element.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.form.FieldLabel;

public class AlignFieldLabel extends FieldLabel {

    public AlignFieldLabel() {
        this(null, null);
    }

    public AlignFieldLabel(String label) {
        this(null, label);
    }

    public AlignFieldLabel(Widget widget, String label) {
    	super(widget, label);
    	init();
    }

    public AlignFieldLabel(Widget widget, String label, int labelWidth) {
    	this(widget, label);
        // Width is set after the base setup from the two-argument constructor.
        setLabelWidth(labelWidth);
    }
    
    private void init(){
        setLabelSeparator("");
        setLabelPad(0);
        setTextAlign("right"); // default right
    }

    // left center right justify
    public void setTextAlign(String align) {
    	// The value goes into the style unchecked, so any CSS text-align keyword is accepted.
    	getElement().getStyle().setProperty("textAlign", align);
    }

}
