/*
 * Lets the user assign exam-management roles to teachers for one test and save them as
 * test-subject parameters. The constructor builds the table, loads teachers of the current school
 * and grade `njh` whose subject `kmh0` belongs to test `testh`, and pre-checks the rows that
 * already have a role in `TtestkmparamCache`. Clicking the role column opens a `Ksry_jsPanel`
 * dialog, which writes its choice back through `setJsToTable`. Saving turns every checked row into
 * a `Ttestkmparam` and then rebuilds `TtestkmparamCache`, so the next query shows the saved roles.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.pj.cache.KmBaseCache;
import com.dortavo.pj.cache.TtestkmparamCache;
import com.dortavo.pj.entity.basic.Ttestkmparam;
import com.dortavo.pj.server.service.SysparamService;
import com.dortavo.pj.xx.entity.Tteacher_data;
import com.dortavo.pj.xx.pub.Pub;
import com.dortavo.pj.xx.service.XxTeacherService;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.MySelectTable;
import com.dortavo.yxx.center.cache.XxImUserCache;

import eb.client.ClientFactory;
import eb.dao.FindSqlParamGener;
import eb.pub.Utils;
import eb.swing.ColorTableCellRenderer;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumnModel;

public class KsryPanel extends MyDialogPanel {
	/**
	 * Owner component passed in by the caller; it is only stored here.
	 */
	private Component comp;
	/**
	 * Test number: it filters the subjects in the query, keys the cache lookups and is written
	 * into each saved record.
	 */
	private int testh;
	/**
	 * Grade number, matched against the teacher's `jb` column in the query.
	 */
	private short njh;
    /** Creates new form KsryPanel */
    public KsryPanel(Component comp,int testh,short njh) {
    	this.comp = comp;
    	this.testh = testh;
    	this.njh = njh;
        // Columns must be configured before `myQuery` runs, because the query sizes each row by
        // the table's column count and writes by column position.
        initComponents();
        initTable();
        initListener();
        myQuery();
    }
    private void initTable() {
		String[] names = new String[]{"teacherid","xm","kmh","js"};
		String[] dispnames = new String[]{"教师ID","姓名","科目","角色"};
		int[] prefersizes = new int[]{65,80,85,260};
		boolean[] isEditables = new boolean[]{false,false,false,true};
		// Only the role column is editable, and the trailing flag makes this a checkable selection
		// table whose checked rows are what `mySubmit` saves.
		TSwingUtil.initSelectTable(table, names, dispnames, isEditables, prefersizes,true);
		table.getColumn("kmh").setCellRenderer(KmBaseCache.cache.getStringCellRender(true));
		// Roles are stored as comma-separated keys and shown as names. For example, the value
		// "3,5" is displayed as the cache names of keys 3 and 5, joined by a comma.
		table.getColumn("js").setCellRenderer(new ColorTableCellRenderer(){
			public void setValue(Object value) {
				if(value != null && !"".equals(value)){
					String strs = Utils.ObjtoStr(value);
					String[] str = strs.split(",");
					String ret = "";
					for(int i=0;i<str.length;i++){
						ret += (i == 0 ? "":",") + XxImUserCache.cache.getName(str[i], false);
					}
					super.setValue(ret);
				}
				else{
					super.setValue("");
				}
			}			
		});
		// The teacher id stays in the model for saving but is not shown.
		table.setHiddenColumn("teacherid");
		table.setRowHeight(22);
		table.refresh();
	}
    private void initListener(){
		table.addMouseListener(new MouseAdapter(){
			// `getSelectedColumn` and `getColumnIndex` both use view positions, so the comparison
			// still holds after the hidden-column setup.
			public void mouseClicked(MouseEvent e) {
				TableColumnModel tcm = table.getColumnModel();
				int column = table.getSelectedColumn();
				if(column == tcm.getColumnIndex("js")){
					mySetJs();
				}
			}
		});
	}
    @SuppressWarnings("unchecked")
	private void myQuery(){
    	try {
    		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
    		gener.addParam("xxh = ?", Pub.getXxh());
    		gener.addParam("jb = ?",njh);
    		// Keeps only teachers whose main subject is one of the subjects that belong to this
    		// test.
    		gener.addParam("kmh0 in (select kmh from tkm where testh = ?)",testh);
			List<Tteacher_data> l_Teacher = ((XxTeacherService)ClientFactory.createService(XxTeacherService.class)).queryTeacher_ksry(gener);
			Vector vData = new Vector();
			List<Integer> vSel = new ArrayList<Integer>();
			int v_idx = 0;
			for(Tteacher_data teacher:l_Teacher){
				TRowData td = new TRowData(table.getColumnCount());
				int idx=0;
				td.objs[idx++] = teacher.getTeacherid();
				td.objs[idx++] = teacher.getXm();
				td.objs[idx++] = teacher.getKmh0();
				// The cache is keyed by test, subject and teacher. A non-empty value fills the
				// role column and marks that row to be checked.
				String param = TtestkmparamCache.cache.getValue(testh, teacher.getKmh0(), teacher.getTeacherid());
				if(param != null && !"".equals(param)){
					td.objs[idx++] = param;
					// `v_idx` counts every row appended, so it equals the row's index in `vData`,
					// even for rows without a role.
					vSel.add(v_idx);
				}
				vData.add(td);
				v_idx ++;
			}
			table.setTableData(vData);
			// Clears any earlier checks before applying the saved ones, so a refresh shows exactly
			// the stored state.
			table.setSelectAll(false);
			for(Integer i:vSel){
				table.setSelected(i, true);
			}
			table.refresh();
		} catch (Exception ex) {
			TSwingUtil.showException(this,ex);
		}
    }
    
    /**
     * Only checked rows are sent. The service receives `testh` together with the list.
     */
    private void mySubmit(){
    	try {
    		List<Ttestkmparam> testkm = new ArrayList<Ttestkmparam>();
    		int rows[] = TSwingUtil.getSelectedRows(this, table, true, "请选择相关人员");
    		// A null result from the selection helper ends the save with nothing sent.
    		if(rows==null) return;
    		for(int i=0;i<rows.length;i++){
    			String id = Utils.ObjtoStr(TSwingUtil.getTableValue(table, rows[i], "teacherid"));
    			String kmh = Utils.ObjtoStr(TSwingUtil.getTableValue(table, rows[i], "kmh"));
    			String js = Utils.ObjtoStr(TSwingUtil.getTableValue(table, rows[i], "js"));
    			// The first checked row without a role stops the whole save. Nothing is sent,
    			// including rows that were already valid.
    			if(js == null || "".equals(js)){
    				JOptionPane.showMessageDialog(this, "所选教师未设置角色");
    				table.setRowSelectionInterval(i, 0);
    				return;
    			}
    			Ttestkmparam param = new Ttestkmparam(testh,kmh,id,js,"");
    			testkm.add(param);
    		}
			((SysparamService)ClientFactory.createService(SysparamService.class)).saveTestkmParam(testkm,testh);
			JOptionPane.showMessageDialog(this, "保存成功");
			// Destroy, refresh and re-init are called in that order so that later `getValue`
			// lookups in `myQuery` see the just-saved parameters.
			TtestkmparamCache.cache.destroy();
			TtestkmparamCache.cache.refresh();
			TtestkmparamCache.cache.initCache();
		} catch (Exception ex) {
			TSwingUtil.showException(this, ex);
		}
    }
    /**
     * Opens the role picker for the selected row. The row index is passed along so the picker can
     * write its result back to the same row.
     */
    private void mySetJs(){
    	int row = TSwingUtil.getSelectedRow(this,table,true,"请选择行");
		if(row<0) return;
		String jsxm = Utils.ObjtoStr(TSwingUtil.getTableValue(table, row, "xm"));
		String js = Utils.ObjtoStr(TSwingUtil.getTableValue(table, row, "js"));
    	Ksry_jsPanel panel = new Ksry_jsPanel(this,row,js);
    	panel.showDialog(this,"设置 " + jsxm +" 的考试管理角色",400,300,true, true);
    }
    /**
     * Called by `Ksry_jsPanel` on submit. A non-empty role checks the row and an empty one
     * unchecks it, which keeps the checked set aligned with what `mySubmit` will accept.
     */
    protected void setJsToTable(int row,String js){
    	TSwingUtil.setTableValue(table, js, row, "js");
		table.setSelected(row, !(js == null || "".equals(js)));
		table.refresh();
    }
    /**
     * Closes the dialog through `cancel`, with no save.
     */
    public void myExit(){
    	cancel();
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        jPanel1 = new javax.swing.JPanel();
        btQuery = new javax.swing.JButton();
        btSave = new javax.swing.JButton();
        btExit = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        table = new MySelectTable();

        setLayout(new java.awt.BorderLayout());

        btQuery.setText("刷新");
        btQuery.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btQueryActionPerformed(evt);
            }
        });

        jPanel1.add(btQuery);

        btSave.setText("保存");
        btSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSaveActionPerformed(evt);
            }
        });

        jPanel1.add(btSave);

        btExit.setText("退出");
        btExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExitActionPerformed(evt);
            }
        });

        jPanel1.add(btExit);

        add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout(new java.awt.BorderLayout());

        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(table);

        jPanel2.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        add(jPanel2, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void btQueryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btQueryActionPerformed
        myQuery();
    }//GEN-LAST:event_btQueryActionPerformed

    private void btExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExitActionPerformed
        myExit();
    }//GEN-LAST:event_btExitActionPerformed

    private void btSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSaveActionPerformed
    	mySubmit();
    }//GEN-LAST:event_btSaveActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btExit;
    private javax.swing.JButton btQuery;
    private javax.swing.JButton btSave;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane2;
    private com.dortavo.swing.MySelectTable table;
    // End of variables declaration//GEN-END:variables
    
}
