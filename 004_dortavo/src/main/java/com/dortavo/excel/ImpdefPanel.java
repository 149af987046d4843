/*
 * Keeps named import definitions in the timpdef table for one impKey and lets the user save,
 * overwrite, delete and reapply them. Construction builds the widgets, wires the listeners and
 * loads the matching rows into vList, which backs the JList and is updated in place after each
 * successful save or delete. A double-click copies the chosen definition's pattern into the
 * attached MyImportTable, and saving reads columns 0, 2 and 3 of that table back into a pattern
 * string. When colName is set, source column names are stored as their index in it and restored
 * from that index.
 */
package com.dortavo.excel;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.DeleteParam;
import com.dortavo.lda.SelectParam;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.swing.ResUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ImpdefPanel extends JPanel{
	/**
	 * With this constructor impKey stays null, so initImpdelList returns at once and the list
	 * stays empty.
	 */
	public ImpdefPanel(){
		try {
			// jbInit must run before myInit, because myInit adds listeners and icons to the
			// buttons and fills the list that jbInit has placed. An exception in either is only
			// printed, leaving a partly built panel.
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	IEditAction action = null;
	/**
	 * The key selects which definitions are loaded and is written into every new one that is
	 * saved.
	 */
	String impKey = null;
	MyImportTable importTable = null;
	/**
	 * Maps between source column names and the numeric indexes stored in patterns; when null,
	 * column 0 is stored as raw text and is not restored.
	 */
	String[] colName = null;
	public ImpdefPanel(IEditAction action,String key){
		this.impKey = key;
		this.action = action;
		try {
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public ImpdefPanel(IEditAction action,String key,MyImportTable table){
		this.impKey = key;
		this.action = action;
		this.importTable = table;
		try {
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ImpdefPanel(String key,MyImportTable table){
		this.impKey = key;
		this.importTable = table;
		try {
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void setColName(String[] c){
		colName = c;
	}
	/**
	 * Only stores the key; the list is not reloaded until initImpdelList runs again.
	 */
	public void setImpKey(String key){
		this.impKey = key;
	}
	protected void myInit(){
		initListener();
		initImpdelList();
		btSaveImpdef.setIcon(ResUtils.getImageIcon("save.gif"));
		btDelImpdef.setIcon(ResUtils.getImageIcon("delete.gif"));
	}
	/**
	 * Holds the Timpdef objects shown in impdefList and is kept in step with the database after
	 * saves and deletes; it stays null if no key was set or the query failed before it was
	 * created.
	 */
	Vector vList = null;
	protected void initImpdelList(){
		if(impKey==null||"".equals(impKey))return;
		impdefList.removeAll();
		Vector vWhere = new Vector();
		// Only rows whose impkey equals the current key are read, ordered by impno so the list
		// keeps insertion order.
		vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("impkey",Types.VARCHAR,impKey),"=")) ;
		SelectParam param = new SelectParam("timpdef",
			new String[]{"impno","impkey","mc","pattern"},
			"order by impno",vWhere
			);
		TResultSet rs = null;
		try{
			rs = BaseDAO.execQuery(param);			
			vList = new Vector();
			while(rs.next()){
				Timpdef impdef = new Timpdef();
				impdef.setImpNo(rs.getInt("impno"));
				impdef.setImpKey(rs.getString("impkey"));
				impdef.setMc(rs.getString("mc"));
				impdef.setPattern(rs.getString("pattern"));
				vList.add(impdef);
			}
			impdefList.setListData(vList);
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, " 初始化定义列表失败,务必退出再进入界面!\n如未解决,请联系管理员");
			return;
		}
		finally{
		  // The result set is closed whether loading succeeded or failed.
		  if(rs!=null){
		    rs.close();			
		  }
		}
	}
  /**
   * These fields, and those declared after jbInit, are all initialized before any constructor body
   * runs, so jbInit can use them.
   */
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JList impdefList = new JList();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private BorderLayout borderLayout3 = new BorderLayout();


  /**
   * Puts the name field at the top and, below it, a row with the save and delete buttons above the
   * scrollable definition list.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel1.setLayout(flowLayout1);
    btDelImpdef.setText("删");
    btSaveImpdef.setText("存");
    edImpdefMc.setPreferredSize(new Dimension(150, 22));
    jPanel3.setLayout(borderLayout2);
    jPanel2.setLayout(borderLayout3);
    jPanel1.add(btSaveImpdef);
    jPanel1.add(btDelImpdef);
    jPanel3.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(impdefList);
    jPanel2.add(jPanel1, BorderLayout.NORTH);
    jPanel2.add(jPanel3, BorderLayout.CENTER);
    this.add(edImpdefMc, BorderLayout.NORTH);
    this.add(jPanel2, BorderLayout.CENTER);
  }

  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JButton btDelImpdef = new JButton();
  private JButton btSaveImpdef = new JButton();
  private JTextField edImpdefMc = new JTextField();

  protected void initListener(){
    btSaveImpdef.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				btSaveImpdef_actionPerformed(e);
			}
    	
    });
    btDelImpdef.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				btDelImpdef_actionPerformed(e);
			}
    	
    });
    impdefList.addMouseListener(new MouseAdapter(){
    	public void mouseClicked(MouseEvent e) {
				// Only a double-click applies a definition; a single click just selects it.
				if(e.getClickCount()==2){
					impdefListAction();
				}
			}
    });
  }
  /**
   * Copies the selected definition's name into the name field and its stored arrays into the
   * import table row by row, then refreshes the table. Does nothing if no Timpdef is selected or
   * it has no definition.
   */
  public void impdefListAction(){
  	Object object = impdefList.getSelectedValue();
		Timpdef impdef = null;
		if(object instanceof Timpdef){
			impdef = (Timpdef)object;
			edImpdefMc.setText(impdef.getMc());
			String[][] define = impdef.getImpDef();
			if(define==null)return;
			// table columns: 0 = source column name, 2 = definition, 3 = conversion rule
			for(int i=0;i<importTable.getRowCount()&&(i+1)<=define[0].length;i++){
				String str = define[1][i];
				// The text "null" marks an empty cell in a stored pattern and is turned back into
				// an empty string.
				if(str.equals("null"))str="";
				importTable.setValueAt(str,i,2);
				str = define[2][i];
				if(str.equals("null"))str="";
				importTable.setValueAt(str,i,3);
				str = define[0][i];
				// The stored source entry is read as an index into colName, and any value that
				// does not parse or does not index colName clears the cell. Without colName,
				// column 0 is left as it is.
				if(colName!=null){
					try{
						int col = Integer.parseInt(str);
						if(col>colName.length)throw new Exception();
						importTable.setValueAt(colName[col],i,0);
					}catch(Exception eee){
						importTable.setValueAt("",i,0);
					}
				}
			}		  			
			importTable.refresh();
		}  	
  }
	public void btDelImpdef_actionPerformed(ActionEvent e) {
		/**
		 * 删掉选择的导入定义
		 */

		Object object = impdefList.getSelectedValue();
		Timpdef impdef = null;
		if(object instanceof Timpdef){
			impdef = (Timpdef)object;
		}else{
			JOptionPane.showMessageDialog(this,"请在列表选中某个定义");
			return;
		}
		int r = JOptionPane.showConfirmDialog(this,"确定要删除"+impdef,"提示",JOptionPane.YES_NO_OPTION);
		// Only an explicit yes lets the delete go ahead; closing the dialog counts as a no.
		if(r!=JOptionPane.YES_OPTION)return;
		Vector vWhere = new Vector();
		// The row is deleted by impno alone.
		vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("impno",Types.INTEGER,new Integer(impdef.getImpNo())),"=")) ;
		DeleteParam param = new DeleteParam("timpdef",vWhere);
		int rr = -1;
		try{
			rr = BaseDAO.execUpdate(param);
			// Only -1 counts as failure; any other count, including 0, is treated as success and
			// the entry leaves the local list.
			if(rr!=-1){
				JOptionPane.showMessageDialog(this,"删除定义成功");
				vList.remove(impdef);
				impdefList.setListData(vList);				
				impdefList.updateUI();
			}else{
				JOptionPane.showMessageDialog(this,"删除定义失败,发生异常");
			}
		}catch(Exception e1){
			JOptionPane.showMessageDialog(this,"删除定义失败,错误信息：\n"+e1.getMessage());
			e1.printStackTrace();
		}
	}

	public void btSaveImpdef_actionPerformed(ActionEvent e) {
		boolean isUpdate = false;
		Timpdef impdef = null;
		// An empty name stops the save and puts focus back on the field.
		if("".equals(edImpdefMc.getText())){
			JOptionPane.showMessageDialog(this,"请输入定义名称");
			edImpdefMc.requestFocus(true);
			return;
		}
		// The first entry whose name equals the typed text exactly is the one an overwrite will
		// replace.
		if(vList!=null)for(int i=0;i<vList.size();i++){
			impdef = (Timpdef)vList.elementAt(i);
			if(impdef.getMc().equals(edImpdefMc.getText())){
				int r = JOptionPane.showConfirmDialog(this,"该定义的名称已经存在,是否覆盖该定义?","警告",JOptionPane.YES_NO_OPTION);
				if(r!=JOptionPane.YES_OPTION){
					edImpdefMc.selectAll();
					edImpdefMc.requestFocus(true);
					return;
				}
				isUpdate = true;
				break;
			}
		}
		String sql = "insert into timpdef (pattern,impno,impkey,mc)values(?,?,?,?)";
		Vector vData = new Vector();
		String pattern = getImpdefPattern();
		// A null pattern means an open cell edit could not be committed, so nothing is saved.
		if(pattern==null)return;
		// A serial number is drawn on every save; on overwrite it is replaced by the existing
		// entry's impno.
		Timpdef impdefNew = new Timpdef(getSerialNo("TImpDef"),impKey,edImpdefMc.getText(),pattern);
		if(isUpdate){
			sql = "update timpdef set pattern = ? where impno= ? and impkey=? and mc =?";
			impdefNew.setImpNo(impdef.getImpNo());
		}
		// Values follow the order pattern, impno, impkey, mc, which matches the placeholders of
		// both the insert and the update statement, so one array serves both.
		TSQLParamData[] spds = new TSQLParamData[]{
			TLDA.genSQLParamItem("impkey",Types.VARCHAR,impdefNew.getPattern()),
			TLDA.genSQLParamItem("impno",Types.INTEGER,new Integer(impdefNew.getImpNo())),
			TLDA.genSQLParamItem("impkey",Types.VARCHAR,impdefNew.getImpKey()),
			TLDA.genSQLParamItem("impkey",Types.VARCHAR,impdefNew.getMc()),
		};
		vData.add(spds);
		TAck ack = null;
		try{
			// The statement runs as a batch holding a single row.
			ack = BaseDAO.execMultBatchUpdate(sql,vData,500);
			if(ack!=null&&ack.errcode==0){
				JOptionPane.showMessageDialog(this,"保存定义成功");
				if(isUpdate){
					// On overwrite the old object is swapped for the new one, which moves it to
					// the end of the list.
					vList.remove(impdef);
					vList.add(impdefNew);
				}else{
					vList.add(impdefNew);
				}
				impdefList.setListData(vList);
				impdefList.updateUI();
			}else{
				JOptionPane.showMessageDialog(this,"保存定义失败,信息:"+ack.errmsg);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,"保存定义到数据库失败\n"+ex.getMessage());
		}
	}
	public static int getSerialNo(String key) {
		// Returns -1001 when serial number generation throws.
		int serialNo = -1001;
		try{
			serialNo = BaseDAO.genSerialNo(key, 1);
		}catch(Exception e){
			e.printStackTrace();
		}
		return serialNo;
		}
	public String getImpdefPattern(){
		if(importTable==null)return "";
		if(importTable.isEditing()){
			int c1 = importTable.getEditingColumn();
	    int r1 = importTable.getEditingRow();
	    // An open cell edit is committed first so its value is read. If the edit cannot be
	    // stopped, null is returned and the save does not go ahead.
	    if(!importTable.getCellEditor(r1,c1).stopCellEditing())return null;
		}
		// One row per table row, holding source column, definition and conversion rule.
		String[][] def = new String[importTable.getRowCount()][3];
		for(int i=0;i<importTable.getRowCount();i++){
			Object obj = importTable.getValueAt(i,0);
			// Empty cells are written as the text "null" so every position holds a value.
			if(obj==null||"".equals(obj.toString()))obj="null";
			if(colName!=null){
				for(int j=0;j<colName.length;j++){
					// A matched name is replaced by its index as text, e.g. with colName
					// {"A","B","C"} a cell holding "B" becomes "1"; an unmatched name is kept
					// unchanged.
					if(colName[j].equals(obj)){
						obj = ""+j ;
						break;
					}
				}
			}
			def[i][0]= obj.toString();
			obj = importTable.getValueAt(i,2);
			if(obj==null||"".equals(obj.toString()))obj="null";
			def[i][1]= obj.toString();
			obj = importTable.getValueAt(i,3);
			if(obj==null||"".equals(obj.toString()))obj="null";
			def[i][2]= obj.toString();
		}
		return Timpdef.setImpdefPattern(def);
	}
}
