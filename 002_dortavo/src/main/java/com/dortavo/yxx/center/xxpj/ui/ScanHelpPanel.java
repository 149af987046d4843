/*
 * Collects a help request about scanning and sends it through the center RPC service. The request
 * holds a problem type from a fixed list, a required description and an optional attachment file.
 * The constructor stores the request's context values, builds the GridBag form and then wires the
 * three buttons. Submitting runs the checks in order, loads the attachment bytes when a path is
 * given, and calls the remote service. On success it refreshes a CustomerPanel owner and closes
 * the dialog; any failed check shows a message and leaves the input in place.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.yxx.center.entity.SC_Service;
import com.dortavo.yxx.center.pub.Constants;
import com.dortavo.yxx.center.xxpj.pub.YxxCenterRpcFactory;

import eb.pub.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ScanHelpPanel extends MyDialogPanel {
	
	/**
	 * Panel that opened this dialog, possibly null; it is used only after a successful submit, and
	 * only when it is a CustomerPanel.
	 */
	private JPanel owner;
	/**
	 * kssqid and kmh are copied onto every request; mySave refuses to submit when either is null
	 * or empty.
	 */
	private String kssqid;
	private String kmh;
	
	private JButton btExit;
	private JButton btSel;
    private JButton btSubmit;
    private JComboBox cbLx;
    private JTextField edPath;
    private JTextArea edSqbz;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    
	public ScanHelpPanel(JPanel owner,String kssqid,String kmh) {
		this.owner = owner;
		this.kssqid = kssqid;
		this.kmh = kmh;
		// initComponents must run before initListener, because the buttons that receive listeners
		// are created there; in the reverse order the listener wiring would fail on null fields.
		initComponents();
		
		initListener();
	}

	private void initListener() {
		btSubmit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mySave();
			}
		});
		btSel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mySel();
			}
		});
		btExit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				myExit();
			}
		});
	}

	/**
	 * Checks run in this order: context values, type, optional confirmation, description,
	 * attachment. The first failure shows a message and returns without sending anything.
	 */
	private void mySave() {
		if(kssqid == null || "".equals(kssqid) || kmh == null || "".equals(kmh)){
			JOptionPane.showMessageDialog(this, "参数为空!");
			return;
		}
		String cs4 = Utils.ObjtoStr(cbLx.getSelectedItem());
		if(cs4 == null || "".equals(cs4)){
			JOptionPane.showMessageDialog(this, "请选择类型!");
			return;
		}
		// This literal must match the third combo entry exactly; if either text changes alone, the
		// disk-space confirmation silently stops appearing. Any answer but Yes, including closing
		// the prompt, cancels.
		if(cs4.equals("扫描时图片保存错误")){
			int r = JOptionPane.showConfirmDialog(this, "请确认是否本地存放图片磁盘空间已满，请整理磁盘空间。\n还继续申请此类型服务吗?", "提示", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(r != JOptionPane.YES_OPTION){
				return;
			}
		}
		// The text is trimmed first, so a description of only spaces or newlines counts as empty.
		String sqbz = edSqbz.getText().trim();
		if(sqbz == null || "".equals(sqbz)){
			JOptionPane.showMessageDialog(this, "问题描述不能为空!");
			return;
		}
		SC_Service sv = new SC_Service();
		sv.setKssqid(kssqid);
		sv.setKmh(kmh);
		sv.setCs4(cs4);
		// The item type is always the scan key, whatever problem type was chosen; the chosen type
		// travels separately in cs4.
		sv.setLx(Constants.SC_XM_SCAN.getShortKey());
		sv.setSqbz(sqbz);
		
		// fn and datas stay null when the path field is blank, so the request is sent without an
		// attachment.
		byte[] datas = null;
		String path = edPath.getText().trim();
		String fn = null;
		if(path != null && !"".equals(path)){
			File f = new File(path);
			// isFile fails for both missing paths and directories, so a folder path typed by hand
			// is rejected here.
			if(!f.isFile()){
				JOptionPane.showMessageDialog(this, "文件不存在!");
				return;
			}
			fn = f.getName();
			try {
				// The whole file is read into memory before the call, and a read failure aborts
				// the submit.
				datas = FileNetTransfer.loadFromFile(path);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "上传附件失败:"+e.getMessage());
				return;
			}
		}
		try {
			// This runs inside a button listener on the Swing event thread, so the dialog does not
			// respond until the remote call returns.
			YxxCenterRpcFactory.getCenterService().service_scan_(sv, "扫描过程", fn, datas);
			JOptionPane.showMessageDialog(this, "申请帮助成功.");
			if(owner != null && owner instanceof CustomerPanel){
				((CustomerPanel)owner).myQuery_Lc();
			}
			myExit();
		} catch (Exception  e) {
			// On failure the dialog stays open with its fields filled, so the user can retry.
			TSwingUtil.showException(this, e);
		}
	}

	/**
	 * Cancelling the chooser clears the path, which also drops any attachment picked earlier.
	 */
	private void mySel() {
		String path = TSwingUtil.selectExistFile(this, "*", "所有文件(*.*)", "选择文件");
		if(path != null && !"".equals(path)){
			edPath.setText(path);
		}else{
			edPath.setText("");
		}
	}

	private void myExit() {
		close();
	}
	
	private void initComponents() {

        jLabel1 = new JLabel();
        cbLx = new JComboBox();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        edSqbz = new JTextArea();
        jLabel3 = new JLabel();
        edPath = new JTextField();
        btSel = new JButton();
        jPanel1 = new JPanel();
        btSubmit = new JButton();
        jLabel4 = new JLabel();
        btExit = new JButton();

        setLayout(new GridBagLayout());

        jLabel1.setText("问题类型");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        // Entries are fixed and the first one is selected by default, so a type is always chosen
        // unless the model is changed.
        cbLx.setModel(new DefaultComboBoxModel(new String[] { "无法保存", "客观题识别率低", "扫描时图片保存错误", "其他" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(cbLx, gridBagConstraints);

        jLabel2.setText("问题描述");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel2, gridBagConstraints);

        edSqbz.setColumns(35);
        edSqbz.setRows(4);
        jScrollPane1.setViewportView(edSqbz);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jScrollPane1, gridBagConstraints);

        jLabel3.setText("附件路径");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel3, gridBagConstraints);

        // The fixed preferred width of 332 pixels helps set the width of the middle column that
        // the description area also occupies.
        edPath.setPreferredSize(new Dimension(332, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(edPath, gridBagConstraints);

        btSel.setText("....");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(btSel, gridBagConstraints);

        btSubmit.setText("申请帮助");
        jPanel1.add(btSubmit);

        // A label holding only spaces, used as a gap between the two buttons.
        jLabel4.setText("            ");
        jPanel1.add(jLabel4);

        btExit.setText("退出");
        jPanel1.add(btExit);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // The button row spans all three columns, and the top inset of 10 separates it from the
        // form.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

    }
}
