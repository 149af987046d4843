/*
 * Dialog that picks roles for one teacher row of `KsryPanel`. It lists the roles from
 * `XxImUserCache` and pre-checks those whose keys appear in the incoming comma-separated `js`
 * string. On submit it joins the checked role keys back into a comma-separated string and hands it
 * to the owner's `setJsToTable` for the same `row`. Submit casts `comp` to `KsryPanel`, so the
 * three-argument constructor is the one that supplies what submit needs.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.MySelectTable;
import com.dortavo.swing.ResUtils;
import com.dortavo.yxx.center.cache.XxImUserCache;

import eb.entity.ConstantEntity;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Ksry_jsPanel extends MyDialogPanel {
	private Component comp = null;
	/**
	 * Index of the owner's table row being edited, echoed back on submit.
	 */
	private int row = -1;
	/**
	 * Current roles of that row as comma-separated keys. They are used only to pre-check the list.
	 */
	private String js = "";
	/** Creates new form Ksry_jsPanel */
	public Ksry_jsPanel() {
		initComponents();
		myInit();
	}

	public Ksry_jsPanel(Component comp,int row,String js) {
		this.comp = comp;
		this.row = row;
		this.js = js;
		initComponents();
		myInit();
	}
	
	/**
	 * Icons, then columns, then data. `initRole` needs the table configured first.
	 */
	private void myInit(){
		initUI();
		initTable();
		initRole();
	}
	
	public void initUI() {
		btSubmit.setIcon(ResUtils.getImageIcon("update.gif"));
		btExit.setIcon(ResUtils.getImageIcon("exit.gif"));
	}

	public void initTable() {
		String[] names = new String[] { "rid", "rname" };
		String[] dispnames = new String[] { "角色ID", "角色名称" };
		int[] prefersizes = new int[] { 90, 160 };
		boolean[] isEditables = new boolean[] { false, false };
		// The role id is hidden but kept, because submit reads it from position 0 of each selected
		// row.
		TSwingUtil.initSelectedTable(table, names, dispnames, isEditables,
				prefersizes,true);
		table.setHiddenColumn("rid");
		table.setRowHeight(22);
		table.refresh();
	}

	@SuppressWarnings("unchecked")
	public void initRole() {
		// The table data is cleared first, so calling this again does not duplicate rows.
		try {
			table.getTableData().clear();
			Vector vList = (Vector) XxImUserCache.cache.getData();
			for (int i=2;i<vList.size();i++) {
				ConstantEntity entity = (ConstantEntity) vList.get(i);
				TRowData td = new TRowData(2);
				td.objs[0] = entity.getStringKey();
				td.objs[1] = entity.getMc();
				table.getTableData().add(td);
				// table rows start at the third cache entry
				table.setSelected(i - 2, ("," + js + ",").contains("," + entity.getStringKey() + ","));
			}
			table.refresh();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this,"获取角色出错！");
			return;
		}
	}

	/**
	 * Keys are joined in the order of the selected rows. For example, checked keys 3 and 5 give
	 * "3,5", and no checks give "", which unchecks the owner's row.
	 */
	public void mySubmit() {
		Vector vData = table.getSelectedTableData();
		String js_str = "";
		for(int i=0;i<vData.size();i++){
			TRowData td = (TRowData) vData.get(i);
			js_str += (i==0?"":",") + td.objs[0];
		}
		((KsryPanel)comp).setJsToTable(row,js_str);
		myExit();
	}

	/**
	 * Leaves without writing anything back, so the owner's row keeps its previous role.
	 */
	public void myExit() {
		cancel();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents

        jPanel5 = new javax.swing.JPanel();
        btSubmit = new javax.swing.JButton();
        btExit = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        table = new MySelectTable();

        setLayout(new java.awt.BorderLayout());

        jPanel5.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        btSubmit.setText("提交");
        btSubmit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSubmitActionPerformed(evt);
            }
        });

        jPanel5.add(btSubmit);

        btExit.setText("取消");
        btExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExitActionPerformed(evt);
            }
        });

        jPanel5.add(btExit);

        add(jPanel5, java.awt.BorderLayout.PAGE_END);

        jPanel1.setLayout(new java.awt.BorderLayout());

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

        jPanel1.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void btSubmitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSubmitActionPerformed
    	mySubmit();
    }//GEN-LAST:event_btSubmitActionPerformed

    private void btExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExitActionPerformed
    	myExit();
    }//GEN-LAST:event_btExitActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btExit;
    private javax.swing.JButton btSubmit;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane2;
    private com.dortavo.swing.MySelectTable table;
    // End of variables declaration//GEN-END:variables
    
}
