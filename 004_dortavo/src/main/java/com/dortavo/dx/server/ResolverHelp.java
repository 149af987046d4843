package com.dortavo.dx.server;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.ResolverAdapter;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.ErrorResponse;

/**
 * Title:        数据库资料的编辑更新Resolver
 * Description:  接受用户编辑后的更新指令进行更新处理
 */
public class ResolverHelp extends ResolverAdapter {

  TableDataSet errorDataSet;
  static final String internalRow = "INTERNALROW";
  static final String exception = "EXCEPTION";

  /**
	 * 向数据库添加行出错处理
	 * @param dataSet 需要处理的数据集
	 * @param row 出错的行
	 * @param ex 发生的异常
	 * @param response 响应,需要调用该响应的方法说明该如何处理异常
	 * @throws DataSetException
	 */
	public void insertError(DataSet dataSet, ReadWriteRow row, DataSetException ex, ErrorResponse response) throws DataSetException {
		handleError(dataSet, ex, response);
	}

	/**
	 * 从数据库删除行出错的处理
	 * @param dataSet 需要处理的数据集
	 * @param row 删除行的结构
	 * @param ex 需要处理的异常
	 * @param response 响应,需要调用该响应的方法说明该如何处理异常
	 * @throws DataSetException
	 */
	public void deleteError(DataSet dataSet, ReadWriteRow row, DataSetException ex, ErrorResponse response) throws DataSetException {
		handleError(dataSet, ex, response);
	}

	/**
	 * 
	 * @param dataSet 出错的数据集
	 * @param row 对应的行
	 * @param oldRow 出错行修改前的状态
	 * @param updRow 出错行修改后的状态
	 * @param ex 出错异常
	 * @param response 用来定义处理方式的响应对象
	 * @throws DataSetException
	 */
	public void updateError(DataSet dataSet, ReadWriteRow row, ReadRow oldRow, ReadWriteRow updRow, DataSetException ex, ErrorResponse response) throws DataSetException {
		handleError(dataSet, ex, response);
	}

	/**
	 * 获取错误信息列表
	 * @return 错误信息
	 * @throws DataSetException
	 */
	public DataSetData getErrors() throws DataSetException {
		return errorDataSet == null ? null : DataSetData.extractDataSet(errorDataSet);
	}

	/**
	 * Stores the failing row's INTERNALROW value and the exception as one error row, then tells
	 * the resolver to ignore the failure so the remaining rows are still saved.
	 */
	private void handleError(DataSet dataSet, DataSetException ex, ErrorResponse response) throws DataSetException {
		createErrorDataSet();
		errorDataSet.insertRow(false);
		// Reads the current row of the data set being saved, so that data set must have an
		// INTERNALROW column.
		errorDataSet.setLong(internalRow, dataSet.getLong(internalRow));
		errorDataSet.setObject(exception, ex);
		errorDataSet.post();
		response.ignore();
	}

	private void createErrorDataSet() throws DataSetException {
		// The error table is created only when the first error occurs, so getErrors returns null
		// when every row saved.
		if (errorDataSet != null) return;
		errorDataSet = new TableDataSet();
		errorDataSet.setColumns(new Column[] { new Column(internalRow, internalRow, Variant.LONG), new Column(exception, exception, Variant.OBJECT) });
		errorDataSet.open();
	}
}
