/*
 * Permission checks for a TTable, delegated to ModFuncUtil.checkModFuncWithDlg with the table and
 * the function name.
 */
package com.dortavo.pub;

import com.dortavo.right.ModFuncUtil;

public class DefaultTableRight implements ITableRight{
	private TTable table;
	public DefaultTableRight(TTable table){
		this.table = table;
	}
	@Override
	public boolean check(String func) {
		return ModFuncUtil.checkModFuncWithDlg(table, func);
	}

}
