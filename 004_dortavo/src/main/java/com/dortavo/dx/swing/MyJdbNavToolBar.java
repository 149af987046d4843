/*
 * A navigation toolbar for data-aware Swing forms that gives its buttons Chinese labels and sends
 * each click to the focused data set. The constructor relabels the inherited buttons.
 * actionPerformed then compares the event source with each button getter and calls the matching
 * DataSet operation. Save and refresh do not act on the data set: they go to the INavToolBarAction
 * passed to setAction, so that must be set before either button is clicked.
 */
package com.dortavo.dx.swing;

import com.borland.dbswing.DBExceptionHandler;
import com.borland.dbswing.JdbNavToolBar;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class MyJdbNavToolBar extends JdbNavToolBar {
	/**
	 * Receives save and refresh clicks; it stays null until setAction is called.
	 */
	INavToolBarAction action=null;
	public MyJdbNavToolBar(){
		myInit();
	}
	protected void myInit(){
		this.getFirstButton().setText("首行");
		this.getPriorButton().setText("上一行");
		this.getNextButton().setText("下一行");
		this.getLastButton().setText("尾行");
		this.getInsertButton().setText("新增");
		this.getDeleteButton().setText("删除");
		this.getPostButton().setText("暂存");
		this.getCancelButton().setText("撤销");
		this.getDittoButton().setText("复制");
		this.getRefreshButton().setText("刷新");
		this.getSaveButton().setText("保存");
	}
	public void setAction(INavToolBarAction navAction){
		this.action=navAction;
	}
	/**
	 *  Every time a button is clicked,
	 *  the <code>actionPerformed()</code> method is called.
	 *  The clicked button is applied to the focused data set;
	 *  save and refresh are delegated to the configured action.
	 *
	 */
	public void actionPerformed(ActionEvent e){
		DataSet ds = this.getFocusedDataSet();
		// If no data set has focus, the click is ignored.
		if(ds != null){
			try{
				JButton b = (JButton) e.getSource();
				if (b == this.getFirstButton()){
					ds.first();
				}else if (b == this.getNextButton()){
					// On the last row, or in an empty editable data set, Next adds a row after the
					// current one instead of moving, so stepping past the end extends the data.
					if (ds.atLast() || (ds.isEditable() && ds.isEmpty())){
						ds.insertRow(false);
					}else{
						ds.next();
					}
				}else if (b == this.getPriorButton()){
					ds.prior();
				}else if (b == this.getLastButton()){
					ds.last();
				}else if (b == this.getInsertButton()){
					ds.insertRow(true);
				}else if (b == this.getDeleteButton()){
					ds.deleteRow();
				}else if (b == this.getPostButton()){
					ds.post();
				}else if (b == this.getDittoButton()){
					ds.dittoRow(false,true);
				}else if (b == this.getCancelButton()){
					// Cancel acts only while a row is being edited; otherwise the click does
					// nothing.
					if (ds.isEditing()){
						ds.cancel();
					}
				}else if (b==this.getSaveButton()){
					this.action.save();
				}else if (b==this.getRefreshButton()){
					this.action.refresh();
				}
			}catch (DataSetException ex){
				DBExceptionHandler.handleException(super.getDataSet(),ex);
			}
		}
	}
}
