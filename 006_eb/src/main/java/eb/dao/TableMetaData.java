/*
 * Holds a table's name with its column metadata list and its primary-key list. The lists are raw,
 * untyped Lists. The setters accept only ArrayList, the getters return List, and each list
 * reference is stored as passed in.
 */
package eb.dao;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class TableMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tableName;
	private List vColumnMeta;
	private List vPrimaryKey;
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public List getvColumnMeta() {
		return vColumnMeta;
	}
	public void setvColumnMeta(ArrayList vColumnMeta) {
		this.vColumnMeta = vColumnMeta;
	}
	public List getvPrimaryKey() {
		return vPrimaryKey;
	}
	public void setvPrimaryKey(ArrayList vPrimaryKey) {
		this.vPrimaryKey = vPrimaryKey;
	}

}
