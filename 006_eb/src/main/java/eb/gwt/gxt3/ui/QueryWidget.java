/*
 * An input widget that supplies its own SQL condition; QueryToolBar skips null results.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.user.client.ui.IsWidget;

import eb.dao.FindSqlParam;

public interface QueryWidget extends IsWidget {
	public FindSqlParam genFindSqlParam();
}
