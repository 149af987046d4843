/*
 * Maps each column name to its position in the given array, so {"ID","NAME"} gives ID→0 and
 * NAME→1. A duplicate name keeps its last position, and an unknown name throws
 * IllegalArgumentException.
 */
package eb.gwt.gxt3.grid;

import eb.gwt.GWTMap;

import java.util.Map;

public class ColumnArrayToIndex implements ColumnNameMapToIndex {
	private Map<String,Integer> map;


	public ColumnArrayToIndex(String[] cols) {
		map = new GWTMap<String,Integer>();
		for (int i = 0; i < cols.length; i++) {
			map.put(cols[i], new Integer(i));
		}
	}


	public int getIndex(String columnName) {
		Integer idx = map.get(columnName);
		if (idx == null)
			throw new IllegalArgumentException("列" + columnName +"不存在");
		return idx;
	}


}
