// Stand-in for com.borland.dx.dataset.TableDataSet (Borland DataExpress): a data set filled by the program; its rows stay in memory whatever the store.
package com.borland.dx.dataset;

public class TableDataSet extends DataSet {
	private Store store;
	private String storeName;

	public TableDataSet() {
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public Store getStore() {
		return store;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
