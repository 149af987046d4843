/*
 * A text button that opens its menu on hover. When the menu is a MyMenu, it hides the menu shortly
 * after the pointer leaves both button and menu; isMouseIn tracks the button side and
 * MyMenu.isMouseIn tracks the menu side.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.sencha.gxt.core.client.Style.Anchor;
import com.sencha.gxt.core.client.Style.AnchorAlignment;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.menu.Menu;

/**
 * 鼠标移入时弹出菜单、移出时自动隐藏菜单的按钮。
 *
 */
public class MenuTextButton extends TextButton {
	private boolean isMouseIn;

	public MenuTextButton() {
		super();
		init();
	}

	public MenuTextButton(String text) {
		super(text);
		init();
	}

	private void init() {
		sinkEvents(Event.ONCLICK | Event.ONMOUSEOVER | Event.ONMOUSEOUT);
	}

	@Override
	public void onBrowserEvent(Event event) {
		super.onBrowserEvent(event);
		switch (event.getTypeInt()) {
		case Event.ONCLICK:
			onClick(event);
			isMouseIn = true;
			break;
		case Event.ONMOUSEOVER:
			if (getMenu() != null) {
				showMenu();
			}
			isMouseIn = true;
			break;
		case Event.ONMOUSEOUT:
			Menu mu = getMenu();
			if (mu != null && mu.isVisible() && mu instanceof MyMenu) {
				final MyMenu mu0 = (MyMenu) mu;
				if (!mu0.isMouseIn()) {
					// The 12 ms delay gives the pointer time to reach the menu; the timer hides
					// the menu only if neither the button nor the menu is hovered by then.
					Timer timer = new Timer() {
						public void run() {
							if (!mu0.isMouseIn() && !isMouseIn) {
								mu0.hide();
							}
						}
					};
					timer.schedule(12);
				}
			}
			// Cleared after scheduling because the timer reads this field when it fires, so
			// re-entering the button within the delay keeps the menu open.
			isMouseIn = false;
			break;
		default:
			break;
		}
	}

	public void removeArrowIcon() {
		if (getMenu() == null) {
			return;
		}
		XElement el = this.getElement().child(".GB2UA-DDLM");
		if (el != null) {
			el.removeClassName("GB2UA-DDLM");
		}
	}

	public void setMenuPopAlignRight() {
		// Aligns the menu's top-right corner to the button's bottom-right corner.
		setMenuAlign(new AnchorAlignment(Anchor.TOP_RIGHT,
				Anchor.BOTTOM_RIGHT, false));
	}
}
