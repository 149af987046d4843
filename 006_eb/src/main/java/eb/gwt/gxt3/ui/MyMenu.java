/*
 * A menu that records whether the pointer has entered it, which MenuTextButton uses for its
 * delayed hide. With autoClose set, it also hides itself when the pointer leaves for an element
 * outside the menu and outside every item's submenu. Items are wrapped without indentation.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;

public class MyMenu extends Menu {
	private boolean autoClose = false;
	private boolean isMouseIn = false;

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isMouseIn() {
		return isMouseIn;
	}

	@Override
	protected void doPhysicalAttach(Widget child, int beforeIndex) {
		boolean needsIndent = false;
		XElement div = appearance.createItem(getElement(), child.getElement()
				.getId(), needsIndent);
		div.appendChild(child.getElement());

		if (child instanceof Component) {
			Component c = (Component) child;
			if (!c.isEnabled()) {
				c.disable();
			}
		}

		getContainerTarget().insertChild(div, beforeIndex);
	}

	@Override
	public void onBrowserEvent(Event event) {
		super.onBrowserEvent(event);
		if (event.getTypeInt() == Event.ONMOUSEOVER) {
			// Set on any mouseover inside the menu and cleared only when the menu hides, so it
			// stays true while the pointer moves between items.
			isMouseIn = true;
		}
		if (autoClose) {
			if (event.getTypeInt() == Event.ONMOUSEOUT) {
				// The related target is the element the pointer moved to; moving into an item's
				// submenu keeps this menu open so nested navigation works.
				EventTarget et = event.getRelatedEventTarget();
				if (et != null && Element.is(et)) {
					Element el = et.cast();
					Widget w = findWidget(el);
					if (w == null && !getElement().isOrHasChild(el)) {
						boolean canHide = true;
						for (int i = 0, cnt = getWidgetCount(); i < cnt; i++) {
							Widget w2 = getWidget(i);
							if (w2 instanceof MenuItem) {
								MenuItem mi = (MenuItem) w2;
								Menu m2 = mi.getSubMenu();
								if (m2 != null
										&& m2.getElement().isOrHasChild(el)) {
									canHide = false;
									break;
								}
							}
						}
						if (canHide) {
							hide();
						}
					}
				}
			}
		}
	}

	@Override
	public void hide(boolean deep) {
		super.hide(deep);
		isMouseIn = false;
	}
}
