/*
 * Shows the upload records passed in by the caller and lets the user download the stored file as a
 * .doc. Each `SC_Service` becomes one table row that carries the same `file_name`, and no server
 * query is made to fill it. Download fetches the bytes for the first record through the center RPC
 * service, asks for a save path and writes the bytes there.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.yxx.center.entity.SC_Service;
import com.dortavo.yxx.center.xxpj.pub.YxxCenterRpcFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 文件上传、下载界面
 */
public class LoadDownFilePanel extends MyDialogPanel {

	private JPanel owner = null;
	/**
	 * Upload records supplied by the caller. The download uses only the first one.
	 */
	private List<SC_Service> vSc = null;
	/**
	 * Name shown in every row and offered as the default file name in the save dialog.
	 */
	private String file_name;
	
	public LoadDownFilePanel(JPanel owner,String file_name,List<SC_Service> vSc) {
		this.owner = owner;
		this.vSc= vSc;
		this.file_name = file_name;
		initComponents();
		initTable();
		initListener();
		myQuery();
	}
	
	private void initTable(){
		String[] names = new String[]{"kssqid","ksfwid","wjm","clsj"};
		String[] dispnames = new String[]{"资料类型","科目","文件名","上传时间"};
		int[] prefersizes = new int[]{60,65,300,100};		
		// A null editability array is passed through to `TSwingUtil.initTable` as is.
		boolean[] isEditables = null;
		TSwingUtil.initTable(table, names, dispnames, isEditables, prefersizes, 0,true);
		table.setRowHeight(24);
		// Both ids stay in the model but are hidden; the visible columns are the file name and the
		// time.
		table.setHiddenColumn("kssqid");
		table.setHiddenColumn("ksfwid");
		table.refresh();
	}
	
	private void initListener(){
		btLoadDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				myLoadDownFile();
			}
		});
		btExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				myExit();
			}
		});
	}
	
	private void myQuery(){
		// Runs outside any try block, so an error while building a row propagates out of the
		// constructor.
		for(SC_Service sv:vSc){
			TRowData td = new TRowData(table.getColumnCount());
			td.objs[0] = sv.getKssqid();
			td.objs[1] = sv.getKsfwid();
			td.objs[2] = file_name;
			// Requires a non-null time whose `toString` is at least 16 characters. The text is cut
			// to its first 16 characters.
			td.objs[3] = sv.getCljssj().toString().substring(0, 16);
			table.getTableData().add(td);
		}
		table.refresh();
	}
	
	private void myLoadDownFile(){
		try {
	    	// The first record is used whatever row is selected, and an empty list throws. The
	    	// catch below reports that to the user.
	    	SC_Service sc_ = vSc.get(0);
			byte[] data = YxxCenterRpcFactory.getCenterService().downLoadDtk(sc_.getKssqid(),sc_.getKsfwid());
			// A null result from the server means there is no stored file, so no path is asked
			// for.
			if(data == null){
				JOptionPane.showMessageDialog(this,"下载文件不存在!");
				return;
			}
			String path = TSwingUtil.selectFile(this, ".doc", "Doc File(*.doc)",file_name, "导出为Doc文件", true);
			// A null or empty path from the file chooser cancels before anything is written.
			if(path == null || "".equals(path)) return ;
			FileNetTransfer.saveToFile(path, data);
	        int r = JOptionPane.showConfirmDialog(this,"下载完成。","提示",
	            JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
	        if (r == JOptionPane.YES_OPTION) {
	        	
	        }
		} catch (Exception ex) {
			TSwingUtil.showException(this, ex);
		}
	}
	
	private void myExit() {
		// Exits through `close()`.
		close();
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane1 = new javax.swing.JScrollPane();
        table = new com.dortavo.pub.TTable();
        jPanel1 = new javax.swing.JPanel();
        btLoadDown = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        btExit = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder("文件上传记录"));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(475, 175));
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
        jScrollPane1.setViewportView(table);

        add(jScrollPane1, new java.awt.GridBagConstraints());

        btLoadDown.setText("下载文件");
        jPanel1.add(btLoadDown);

        jLabel1.setText("           ");
        jPanel1.add(jLabel1);

        btExit.setText("退出");
        jPanel1.add(btExit);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(jPanel1, gridBagConstraints);

    }//GEN-END:initComponents
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btExit;
    private javax.swing.JButton btLoadDown;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private com.dortavo.pub.TTable table;
    // End of variables declaration//GEN-END:variables
    
}
