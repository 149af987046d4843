/*
 * Imports spreadsheet or comma-separated text rows into the database. importXlsData is a template
 * method: it reads the first sheet, asks the subclass for one SQL statement and for each row's
 * parameters, runs them together through BaseDAO.execMultiUpdate and shows the outcome in a
 * dialog. The static getDataFromFile overloads turn a file into per-row TSQLParamData arrays
 * driven by an ImportDefine list. Excel reading is handed to ReadExcel. For text files, the
 * conversion is done here: each column comes from a source cell or a default, then goes through
 * its rule and type conversion, with required columns checked.
 */
package com.dortavo.excel;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorAckTable;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * 从Excel或者Txt中读取并导入到数据库的抽象类
 *
 */
public abstract class AbstractImportXls {
	/**
	 * 导入Excel
	 */
	public static final int TYPE_EXCEL = 1;
	/**
	 * 导入Txt
	 */
	public static final int TYPE_TXT = 2;
	/**
	 * 这是一个模板方法，读取并导入数据库
	 * 
	 * @param parent
	 *            父窗体
	 * @param fn
	 *            excel的文件名
	 */
	public void importXlsData(Component parent,String fn) {
		Vector data;
		String msg = "数据导入成功";

		try {

			data = ReadExcel.readXlsData(fn, 0);

			String sql = genSql();

			// Row 0 is treated as a header, so one statement is needed for each remaining row, and
			// genSqlParam must return the same number of parameter sets in the same order. An
			// empty sheet makes the size -1, so the allocation throws and the import ends in the
			// failure dialog.
			String sqls[] = new String[data.size() - 1];
			TSQLParam[] sps = genSqlParam(data);

			for (int i = 1; i < data.size(); i++) {// 从第二行开始
				sqls[i - 1] = sql;
			}
			TAck ack = BaseDAO.execMultiUpdate(sqls, sps,
					BaseDAO.MU_WITHTRAN);
			int faileds = 0;
			// A non-zero errcode means the batch failed. When ack.obj holds per-row errors, each
			// is added as its own line with the row id and message.
			if (ack.errcode != 0) {
				msg = "数据导入失败";
				if (ack.obj instanceof TErrorAckTable[]) {
					TErrorAckTable[] ets = (TErrorAckTable[]) ack.obj;
					for (int i = 0; i < ets.length; i++) {
						faileds++;
						if (faileds == 1)
							msg = "数据导入失败";
						msg = msg + "\n" + "第" + ets[i].internalRowId + "条--"
								+ ets[i].errorMsg;
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			msg = "数据导入失败" + "--" + ex.toString();
		}
		// The dialog is shown in every case, including after an exception, so the user always sees
		// the result.
		JOptionPane.showMessageDialog(parent, msg);

	}
	/**
	 * Expands numbers written in scientific notation: 1.5E3 becomes 1500. Text without an
	 * upper-case E, or text that fails either parse, is returned unchanged.
	 */
	public String format(String s){
		if(s.indexOf("E")!=-1){
			try{
				double d = Double.parseDouble(s);
				// Built from the cell text, so fractions keep their written digits.
				BigDecimal b = new BigDecimal(s);
				s= b.toPlainString();								
			}catch(Exception ex){
				
			}
		}
		return s;
	}
	/**
	 * 返回导入数据所用的sql语句
	 * @return 导入用的sql语句
	 */
	protected abstract String genSql() ;

	/**
	 * 根据从Excel中读取的数据vector返回构造sql语句执行语句需要的参数列，每条记录对应一组sql需要的参数，
	 * 存储在TSQLParamData中返回
	 * 
	 * @param data
	 *            从Excel中读取的数据vector<Vector>
	 * @return 返回一个实体类数组TSQLParam[]
	 */
	protected abstract TSQLParam[] genSqlParam(Vector data);
	/**
	 * 从文件中根据文件路径fn，
	 * 文件类型（1或2）按照设置好的导入类型和校验规则读取文件信息，返回的TSQLParamData[]数组存在data集合中
	 *
	 * @param type   文件类型（1或2）
	 * @param fn  文件路径
	 * @param define   导入定义列表
	 * @param hasBiaoTou  是否有表头（boolean）
	 * @return data  按照设置好的导入类型和校验规则读取的数据集合
	 * @throws Exception
	 */
	public static Vector getDataFromFile(int type, String fn,
			ImportDefine[] define, boolean hasBiaoTou) throws Exception {
		// This overload skips no leading rows.
		return getDataFromFile(type,fn,define,hasBiaoTou,0);
	}
	public static Vector getDataFromFile(int type, String fn,
			ImportDefine[] define, boolean hasBiaoTou,int beginRow) throws Exception {
		Vector vData = new Vector();
		Vector vFileData = null;

		try {
			if (type == AbstractImportXls.TYPE_EXCEL) {
				// excel
				
				int startRow = beginRow+(hasBiaoTou?1:0);
				return ReadExcel.readXlsData(fn, 0,startRow,define);
			} else if (type == AbstractImportXls.TYPE_TXT) {
				// txt
				vFileData = ReadExcel.readTxtData(fn, ",");
			} else {
				throw new Exception("File type not support!");
			}
		} catch (Exception e) {
			throw e;
		}

		// A missing result and an empty list are both rejected before the header is skipped.
		if (vFileData == null) {
			throw new Exception("文件内容为空!");
		}
		Iterator iter = vFileData.iterator();
		if (vFileData.isEmpty()) {
			throw new Exception("文件内容为空!");
		}

		if (hasBiaoTou) {
			iter.next();
		}
		// row counts data lines from 1 after any header, so an error names the first data line as
		// row 1.
		int row = 0;
		while (iter.hasNext()) {
			row++;
			Vector vRow = (Vector) iter.next();
			TSQLParamData[] spds = new TSQLParamData[define.length];
			for (int i = 0; i < define.length; i++) {
				String tmp = null;
				// A source of -1 means the column has no cell and takes only its default; if the
				// default is empty, the value stays null.
				if (define[i].getSrc()==-1) {
					// 默认值
					if (define[i].getDefValue() != null
							&& !"".equals(define[i].getDefValue())){
						tmp = define[i].getDefValue();
					}
				} else {
					
					// Reads the cell at the column's source index and trims it before the rule
					// conversion.
					tmp = (String) vRow.get(define[i].getSrc());					
					if(tmp!=null){
						tmp = tmp.trim();						
					}
					tmp = define[i].convertByRule(tmp);					
					
					// Only a non-empty default replaces an empty or null value.
					if ((tmp == null || "".equals(tmp))
							&& define[i].getDefValue() != null
							&& !"".equals(define[i].getDefValue()))
						tmp = define[i].getDefValue();					
				}
				// Only null is rejected; an empty string passes even for a required column. The
				// reported column is the position in define, counted from 0.
				if (tmp == null ) {
					if(!define[i].isIsEmpty()){
						throw new Exception("文件第" + row + "行第" + i
								+ "列数据非法,不能为空");
					}
				}
				try {
					// Each row's array follows the order of define. A conversion error is rethrown
					// with the row and column added.
					spds[i] = TLDA.genSQLParamItem(define[i].getDes(),
							define[i].getValueType(), define[i].convertByType(tmp));
				} catch (Exception e) {
					throw new Exception("文件第" + row + "行第" + i + "列数据非法\n"
							+ e.getMessage());
				}
			}
			vData.add(spds);
		}
		return vData;
	}
}
