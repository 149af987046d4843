/*
 * A query toolbar that gathers QueryWidget inputs with their labels, lays them out in buildUI, and
 * combines their conditions into one AND group for the query handler. Fields must be added before
 * buildUI, which places only what the lists hold at that time, while getFindSqlParams reads all
 * fields on each call. An optional SearchWindow adds an advanced-search button whose icon and
 * tooltip show whether extra conditions are active. The window's query and reset buttons share
 * this toolbar's handlers.
 */
package eb.gwt.gxt3.ui;

import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.gwt.gxt3.grid.FieldQueryWdiget;
import eb.gwt.ui.resource.Resources;

import java.util.ArrayList;
import java.util.List;

public class QueryToolBar extends ToolBar {
	private final static String ADV_TOOLTIP = "更多条件";
	protected SearchWindow searchWin;
	protected SelectHandler queryHandler;
	protected SelectHandler resetHandler;
	/**
	 * Parallel lists: the widget at index i of vField is shown inside the label at index i of
	 * vLabel, so every add appends to both.
	 */
	protected List<QueryWidget> vField;
	protected List<FieldLabel> vLabel;
	/**
	 * Created in buildUI only when the search window has widgets; null means there is no advanced
	 * search.
	 */
	protected TextButton btAdvSearch;

	public QueryToolBar() {
		this(null, null);
	}

	public QueryToolBar(SelectHandler queryHandler, SearchWindow searchWindow) {
		super();
		this.queryHandler = queryHandler;
		setSearchWindow(searchWindow);
		vField = new ArrayList<QueryWidget>();
		vLabel = new ArrayList<FieldLabel>();
	}

	/**
	 * The window's query button gets the handler current at this call. Its reset button clears
	 * this toolbar and then calls resetHandler as read at click time.
	 */
	public void setSearchWindow(SearchWindow searchWin) {
		this.searchWin = searchWin;
		if (searchWin != null) {
			searchWin.setSelectHandler(queryHandler);
			searchWin.setResetHandler(new SelectHandler() {

				@Override
				public void onSelect(SelectEvent event) {
					reset();
					if (resetHandler != null) {
						resetHandler.onSelect(event);
					}
				}
			});
		}
	}

	/**
	 * The toolbar's own search button reads queryHandler when clicked, so it follows later
	 * changes; the window has to be updated here explicitly.
	 */
	public void setQueryHandler(SelectHandler queryHandler) {
		this.queryHandler = queryHandler;
		if (searchWin != null) {
			searchWin.setSelectHandler(queryHandler);
		}
	}

	public void setResethandler(final SelectHandler resetHandler) {
		this.resetHandler = resetHandler;
		if (searchWin != null) {
			// Re-wraps the window's reset so it first clears this toolbar's fields, then calls the
			// new handler.
			searchWin.setResetHandler(new SelectHandler() {

				@Override
				public void onSelect(SelectEvent event) {
					reset();
					if (resetHandler != null) {
						resetHandler.onSelect(event);
					}
				}
			});
		}
	}

	public SearchWindow getSearchWindow() {
		return searchWin;
	}

	public void addField(Field<?> field, FieldLabel label) {
		int labWidth = label.getLabelWidth();
		if (labWidth < 2) {
			labWidth = 2;
		} else if (labWidth > 120) {
			labWidth = 120;
		}
		// Only a TextField that has no tooltip gets the hint that * at the start or end gives a
		// fuzzy match.
		if (field.getToolTip() == null && field instanceof TextField) {
			field.setToolTip("支持前后含 * 号模糊匹配！");
		}
		vField.add(new FieldQueryWdiget(field));
		vLabel.add(label);
	}

	public void addField(Field<?> field, int fieldWidth, FieldLabel label,
			int labelWidth) {
		field.setWidth(fieldWidth);

		// Widths outside 20..120 fall back to 30: 10 and 150 both become 30, while 80 stays 80.
		if (labelWidth < 20 || labelWidth > 120) {
			labelWidth = 30;
		}
		label.setLabelWidth(labelWidth);

		if (field.getToolTip() == null && field instanceof TextField) {
			field.setToolTip("支持前后含 * 号模糊匹配！");
		}
		vField.add(new FieldQueryWdiget(field));
		vLabel.add(label);
	}

	/**
	 * 
	 * @param fieldName
	 *            字段名称
	 * @param fieldWidth
	 *            字段宽度
	 * @param labelText
	 *            标签
	 * @param labelWidth
	 *            标签宽度
	 */
	public void addTextField(String fieldName, int fieldWidth,
			String labelText, int labelWidth) {
		TextField tf = new TextField();
		tf.setName(fieldName);
		tf.setWidth(fieldWidth);

		AlignFieldLabel fl = new AlignFieldLabel();
		fl.setText(labelText);
		fl.setWidth(labelWidth);

		addField(tf, fl);
	}

	/**
	 * 
	 * @param cls
	 *            数值类型 Integer.class|Short.class|Long.class|Float.class|Double.
	 *            class|BigDecimal .class
	 * @param fieldName
	 *            字段名称
	 * @param fieldWidth
	 *            字段宽度
	 * @param labelText
	 *            标签
	 * @param labelWidth
	 *            标签宽度
	 */
	public <T extends Number> void addNumberField(Class<T> cls,
			String fieldName, int fieldWidth, String labelText, int labelWidth) {
		// genNumberField returns null for unsupported classes such as Byte; these are reported in
		// an alert and not added.
		NumberField<?> nf = UIUtils.genNumberField(cls);

		if (nf == null) {
			DialogUtils.showAlertDialog("警告", "不支持的Number:" + cls, null);
		} else {
			nf.setName(fieldName);
			nf.setWidth(fieldWidth);

			AlignFieldLabel fl = new AlignFieldLabel();
			fl.setText(labelText);
			fl.setWidth(labelWidth);

			addField(nf, fl);
		}
	}

	public void addField(QueryWidget widget, FieldLabel label) {
		vField.add(widget);
		vLabel.add(label);
	}

	public void buildUI() {
		if (searchWin != null) {
			searchWin.buidUI();
		}

		initToolBar();
	}

	private void initToolBar() {
		QueryWidget field;
		FieldLabel label;

		int i = 0;
		for (int len = vField.size(); i < len; i++) {
			field = vField.get(i);
			label = vLabel.get(i);
			// A label that already wraps a widget keeps it; otherwise the query widget is placed
			// inside the label.
			if (label.getWidget() == null) {
				label.setWidget(field);
			}

			add(label);
		}

		if (searchWin != null && searchWin.hasWidget()) {
			btAdvSearch = new TextButton("", Resources.INSTANCE.more());
			btAdvSearch.setToolTip(ADV_TOOLTIP);
			btAdvSearch.addSelectHandler(new SelectHandler() {

				@Override
				public void onSelect(SelectEvent event) {
					showSearchWindow();
				}
			});
			add(btAdvSearch);
			add(new SeparatorToolItem());
		}

		TextButton btn_search = new TextButton("查询", Resources.INSTANCE
				.search());
		btn_search.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				// A click does nothing while no query handler is set; the handler is read at click
				// time.
				if (queryHandler != null) {
					queryHandler.onSelect(event);
				}
			}
		});
		add(btn_search);
		add(new SeparatorToolItem());
	}

	public void showSearchWindow() {
		if (searchWin != null && btAdvSearch != null) {
			searchWin.showWindow(btAdvSearch.getAbsoluteLeft(),
					btAdvSearch.getAbsoluteTop());
		}
	}

	/**
	 * Builds a fresh AND group: each widget's condition is added unless it is null, and a
	 * non-empty advanced group is nested as one more term. As a side effect, the advanced button's
	 * icon and tooltip switch between the plain and the active state.
	 */
	public FindSqlParamGener getFindSqlParams() {
		FindSqlParamGener gener = FindSqlParamGener.genAndGener();

		for (QueryWidget field : vField) {
			FindSqlParam param = field.genFindSqlParam();
			if (param != null) {
				gener.addParam(param);
			}
		}

		if (btAdvSearch != null) {
			FindSqlParamGener gener0 = searchWin.genFindSqlParamGener();
			if (gener0 == null || gener0.isEmpty()) {
				btAdvSearch.setIcon(Resources.INSTANCE.more());
				btAdvSearch.setToolTip(ADV_TOOLTIP);
			} else {
				gener.addParam(gener0);
				btAdvSearch.setIcon(Resources.INSTANCE.more2());

				String tt = searchWin.genSqlParamToolTip();
				// A non-null summary is appended in brackets after the base tooltip text.
				btAdvSearch.setToolTip(ADV_TOOLTIP
						+ (tt == null ? "" : " [" + tt + "]"));
			}
		}

		return gener;
	}

	public void reset() {
		UIUtils.resetField(this);
	}

	public void resetSearchWindow() {
		if (searchWin != null) {
			searchWin.reset();
		}
	}

	/**
	 * Clears the toolbar and window fields, then notifies resetHandler with a new SelectEvent not
	 * tied to any button.
	 */
	public void resetAll() {
		reset();
		resetSearchWindow();
		if (resetHandler != null) {
			SelectEvent event = new SelectEvent();
			resetHandler.onSelect(event);
		}
	}

	/**
	 * Runs resetAll, then the query handler, so the query runs with all conditions cleared.
	 */
	public void resetQuery() {
		resetAll();

		if (queryHandler != null) {
			SelectEvent event = new SelectEvent();
			queryHandler.onSelect(event);
		}
	}
}
