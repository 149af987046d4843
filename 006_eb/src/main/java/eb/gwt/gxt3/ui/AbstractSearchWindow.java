/*
 * Base popup menu that serves as a search window. A subclass supplies an optional search form, and
 * buidUI stacks that form above a fixed bar of query, reset and cancel buttons. Callers register a
 * query handler and a reset handler, and the buttons call them before hiding the window. The
 * constructor adds no content, so buidUI is what fills the window before it is shown.
 */
package eb.gwt.gxt3.ui;

import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.FramedPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;

import eb.gwt.ui.resource.Resources;

public abstract class AbstractSearchWindow extends MyMenu implements
		SearchWindow {
	protected SelectEvent.SelectHandler queryHandler;
	protected SelectEvent.SelectHandler resetHandler;

	public AbstractSearchWindow() {
		this(400, 300);
	}

	public AbstractSearchWindow(int width, int height) {
		// The window is styled like a date menu, plain, with no separator and no scrolling, so the
		// pixel size set here bounds all content.
		appearance.applyDateMenu(getElement());
		plain = true;
		showSeparator = false;
		setEnableScrolling(false);
		setPixelSize(width, height);
	}

	@Override
	public void showWindow(int x, int y) {
		showAt(x, y);
	}

	@Override
	public void setSize(int width, int height) {
		setPixelSize(width, height);
	}

	@Override
	public void setSelectHandler(SelectEvent.SelectHandler handler) {
		queryHandler = handler;
	}

	@Override
	public void setResetHandler(SelectEvent.SelectHandler handler) {
		resetHandler = handler;
	}

	@Override
	public boolean hasWidget() {
		return true;
	}

	@Override
	public String genSqlParamToolTip() {
		// Returns null here; subclasses that collect criteria override this to describe them.
		return null;
	}

	@Override
	public void buidUI() {
		Component searchForm = genSearchForm();
		// A null form is skipped, which leaves only the button bar.
		if (searchForm != null) {
			add(searchForm);
		}
		Component buttonForm = genButtonForm();
		add(buttonForm);
	}

	protected Component genButtonForm() {
		FramedPanel buttonForm = new FramedPanel();
		buttonForm.setHeaderVisible(false);

		TextButton btSearch = new TextButton("查询", Resources.INSTANCE.search());
		btSearch.addSelectHandler(new SelectEvent.SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				// Either handler may be unset; the query button then only hides the window.
				if (queryHandler != null) {
					queryHandler.onSelect(event);
				}
				hide();
			}
		});

		TextButton btReset = new TextButton("重置", Resources.INSTANCE.reset());
		btReset.addSelectHandler(new SelectEvent.SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				// Fields are cleared first, then the reset handler runs, then the query runs
				// again, so results follow the cleared criteria.
				reset();
				if (resetHandler != null) {
					resetHandler.onSelect(event);
				}
				if (queryHandler != null) {
					queryHandler.onSelect(event);
				}
				hide();
			}
		});
		
        TextButton btCancel = new TextButton("取消", Resources.INSTANCE.close());
		btCancel.addSelectHandler(new SelectEvent.SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				hide();
			}
		});

		buttonForm.addButton(btSearch);
		buttonForm.addButton(btReset);
		buttonForm.addButton(btCancel);
		buttonForm.getButtonBar().setHeight(30);
		return buttonForm;
	}

	protected abstract Component genSearchForm();
}
