// Stand-in for com.borland.dx.dataset.DataSetException (Borland DataExpress): an unchecked data set error.
package com.borland.dx.dataset;

public class DataSetException extends RuntimeException {
	public DataSetException(String message) {
		super(message);
	}
}
