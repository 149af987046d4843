// Stand-in for com.borland.dx.dataset.ResolverAdapter (Borland DataExpress): hears errors while changes are saved; leaving the response unanswered aborts the save.
package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;

public class ResolverAdapter {
	public void insertError(DataSet dataSet, ReadWriteRow row, DataSetException ex, ErrorResponse response)
			throws DataSetException {
	}

	public void deleteError(DataSet dataSet, ReadWriteRow row, DataSetException ex, ErrorResponse response)
			throws DataSetException {
	}

	public void updateError(DataSet dataSet, ReadWriteRow row, ReadRow oldRow, ReadWriteRow updRow,
			DataSetException ex, ErrorResponse response) throws DataSetException {
	}
}
