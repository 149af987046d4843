/*
 * The advanced-search popup that QueryToolBar drives: it is built in buildUI, shown at the
 * advanced button's position, and returns extra conditions plus a tooltip summary.
 */
package eb.gwt.gxt3.ui;

import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;

import eb.dao.FindSqlParamGener;

public interface SearchWindow {
	public abstract void showWindow(int left, int top);

	public abstract void setSize(int width, int height);

	public abstract void buidUI();

	public void setSelectHandler(SelectHandler handler);

	public void setResetHandler(SelectHandler handler);

	public boolean hasWidget();

	public FindSqlParamGener genFindSqlParamGener();

	public String genSqlParamToolTip();

	public void reset();
}
