/*
 * Immutable placement of a header group: the header row and starting column where its
 * HeaderGroupConfig is attached, fixed at construction.
 */
package eb.gwt.gxt3.grid;

import com.sencha.gxt.widget.core.client.grid.HeaderGroupConfig;

/**
 * 表头分组：加在表头第row行、从第column列开始的分组
 */
public class HeaderGroup {
	private int row;
	private int column;
	private HeaderGroupConfig config;

	public HeaderGroup(int row, int column, HeaderGroupConfig config) {
		this.row = row;
		this.column = column;
		this.config = config;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public HeaderGroupConfig getConfig() {
		return config;
	}
}
