/*
 * Adds a page-size chooser to a PagingToolBar. initPlugin inserts an optional leading separator or
 * label, a text before, a combo box from PageSizeCache, a text after and an optional trailing
 * item, at consecutive indexes starting at position. Choosing an entry sets the toolbar's page
 * size and reloads from the first page. The setters only take effect if called before initPlugin.
 */
package eb.gwt.gxt3.grid;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.ComponentPlugin;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.toolbar.LabelToolItem;
import com.sencha.gxt.widget.core.client.toolbar.PagingToolBar;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;

import eb.entity.ConstantEntity;
import eb.gwt.gxt3.cache.PageSizeCache;

public class PageSizePlugin extends Component implements ComponentPlugin<PagingToolBar> {
	private String beforeText="每页",afterText="条";
	/**
	 * For addBefore and addAfter, "-" inserts a separator, any other text a label, and null
	 * nothing.
	 */
	private String addBefore="-",addAfter=null;
	/**
	 * Toolbar index of the first inserted item; initPlugin advances this field as it inserts, so
	 * with the defaults items land at 11 to 14 and the field ends at 15.
	 */
	private int position=11;
	@Override
	public void initPlugin(final PagingToolBar toolbar) {
		final ComboBox<ConstantEntity> comboBox = PageSizeCache.cache.createComboBox();
		comboBox.setWidth(50);
		PageSizeCache.cache.initComobBox(comboBox);
		comboBox.addSelectionHandler(new SelectionHandler<ConstantEntity>() {
			@Override
			public void onSelection(SelectionEvent<ConstantEntity> event) {
				ConstantEntity ce =event.getSelectedItem();
				// The entry's string key is parsed as the page size, so a non-numeric key throws
				// NumberFormatException.
				Integer pageSize =Integer.valueOf(ce.getStringKey());
					// Reselecting the current size does nothing; a new size is applied and the
					// toolbar jumps back to the first page.
					if (toolbar.getPageSize() != pageSize) {
						toolbar.setPageSize(pageSize);
						toolbar.first();						
					}
			}
		});

		if (addBefore != null) {
			if ("-".equals(addBefore)) {
				toolbar.insert(new SeparatorToolItem(), position);
			} else {
				toolbar.insert(new LabelToolItem(addBefore), position);
			}
			position++;
		}

		if (beforeText != null) {
			toolbar.insert(new LabelToolItem(beforeText), position);
			position++;
		}

		toolbar.insert(comboBox, position);
		position++;

		if (afterText != null) {
			toolbar.insert(new LabelToolItem(afterText), position);
			position++;
		}

		if (addAfter != null) {
			if ("-".equals(addAfter)) {
				toolbar.insert(new SeparatorToolItem(), position);
			} else {
				toolbar.insert(new LabelToolItem(addAfter), position);
			}

		}
	}

	public String getBeforeText() {
		return beforeText;
	}

	public void setBeforeText(String beforeText) {
		this.beforeText = beforeText;
	}

	public String getAfterText() {
		return afterText;
	}

	public void setAfterText(String afterText) {
		this.afterText = afterText;
	}

	public String getAddBefore() {
		return addBefore;
	}

	public void setAddBefore(String addBefore) {
		this.addBefore = addBefore;
	}

	public String getAddAfter() {
		return addAfter;
	}

	public void setAddAfter(String addAfter) {
		this.addAfter = addAfter;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
