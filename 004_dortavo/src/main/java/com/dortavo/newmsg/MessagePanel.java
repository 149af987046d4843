/*
 * Shows a single received message in a dialog and lets the user close it, reply to the sender or
 * save its attachment to a chosen folder. The constructor builds the layout, then sets button
 * visibility and listeners, then copies the message fields into the labels and text area, in that
 * order. F4 and F3 trigger the same actions as the OK and reply buttons. The attachment download
 * looks up the stored file name, fetches the bytes from the message service and writes them inside
 * the chosen directory.
 */
package com.dortavo.newmsg;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;
import com.dortavo.newmsg.service.MessageService;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.ResUtils;

import eb.cache.client.SysparamCache;
import eb.client.ClientFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class MessagePanel extends MyDialogPanel{
	private TMessage message;
	private String center;
	private BorderLayout borderLayout1 = new BorderLayout();
	private BorderLayout borderLayout2 = new BorderLayout();
	private BorderLayout borderLayout3 = new BorderLayout();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JPanel paBody = new JPanel();
	private JPanel paCmd = new JPanel();
	private JPanel paSubject = new JPanel();
	private JButton btOk = new JButton();
	private JButton btReply = new JButton();
	private JLabel lbSubject = new JLabel();
	private JPanel paTitle = new JPanel();
	private JPanel paTitleBody = new JPanel();
	private JPanel paObject = new JPanel();
	private JPanel paFoot = new JPanel();
	private JPanel paSign = new JPanel();
	private JPanel paFootBody = new JPanel();
	private JPanel paCenter = new JPanel();
	private JPanel paWriter = new JPanel();
	private JPanel paTime = new JPanel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea edContent = new JTextArea();
	private JLabel jLabel1 = new JLabel();
	private JLabel lbObject = new JLabel();
	private JLabel lbTime = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel lbWriter = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JLabel lbCenter = new JLabel();
	private JLabel lbFlag = new JLabel();
	private BorderLayout borderLayout6 = new BorderLayout();
	private JButton btFj = new JButton();
	/**
	 * Any exception from the three init steps is printed and swallowed, so a panel can still be
	 * shown half filled, for example when the send time is too short to cut.
	 */
	public MessagePanel(TMessage message,String center){
		this.message = message;
		this.center = center;
		try {
			jbInit();

			myInit();
			initData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void showDialog(Component parent){
		super.showDialog(parent, "消息", 600, 400);
	}
	@Override
	public void initFocus() {
		this.btOk.requestFocus();
	}
	/**
	 * Runs after jbInit, because it hides buttons and attaches listeners to components that jbInit
	 * has already created and placed.
	 */
	public void myInit(){
		initUI();
		initListener();
	}
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		this.paBody.setBorder(BorderFactory.createEtchedBorder());
		this.paBody.setLayout(borderLayout2);
		this.btOk.setText("确定-F4");
		this.btReply.setText("回复本消息-F3");
		this.lbSubject.setText("");
		this.jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
		this.jLabel1.setText("称呼：");
		this.paTitle.setLayout(borderLayout3);
		this.paSign.setLayout(borderLayout6);
		this.paFoot.setMinimumSize(new Dimension(80, 30));
		this.paFoot.setPreferredSize(new Dimension(80, 72));
		this.paSign.setPreferredSize(new Dimension(200, 72));
		paFootBody.setPreferredSize(new Dimension(10, 60));
		paCenter.setPreferredSize(new Dimension(70, 24));
		paWriter.setPreferredSize(new Dimension(59, 24));
		paTime.setPreferredSize(new Dimension(70, 24));
		this.edContent.setLineWrap(true);
		paTitle.setPreferredSize(new Dimension(58, 24));
		paTitle.add(paTitleBody, BorderLayout.CENTER);
		paTitle.add(paObject, BorderLayout.WEST);
		jLabel3.setText("发送时间：");
		lbWriter.setRequestFocusEnabled(true);
		lbWriter.setText("");
		jLabel5.setText("发送者：");
		lbFlag.setText("");
		lbTime.setText("");
		this.paFoot.setLayout(borderLayout4);
		paFoot.add(paFootBody, BorderLayout.CENTER);
		paFoot.add(paSign, BorderLayout.EAST);
		paSign.add(paCenter, BorderLayout.NORTH);
		paSign.add(this.paWriter, BorderLayout.CENTER);
		paSign.add(this.paTime, BorderLayout.SOUTH);
		paCenter.add(lbFlag, null);
		paCenter.add(lbCenter, null);
		paWriter.add(jLabel5, null);
		paWriter.add(lbWriter, null);
		paTime.add(jLabel3, null);
		paTime.add(lbTime, null);
		this.add(paBody, BorderLayout.CENTER);
		paBody.add(paTitle, BorderLayout.NORTH);
		paBody.add(paFoot, BorderLayout.SOUTH);

		paBody.add(jScrollPane1, BorderLayout.CENTER);
		this.jScrollPane1.getViewport().add(edContent, null);
		this.add(paCmd, BorderLayout.SOUTH);
		this.btFj.setText("下载附件");
		this.btFj.setIcon(ResUtils.getDownloadIcon());
		paCmd.add(btFj, null);
		paCmd.add(btOk, null);
		paCmd.add(btReply, null);
		this.add(paSubject, BorderLayout.NORTH);
		paSubject.add(lbSubject, null);
		paObject.add(jLabel1, null);
		paObject.add(lbObject, null);
		
		this.edContent.setEditable(false);
		this.btOk.setIcon(ResUtils.getImageIcon("exit.gif"));
		this.btReply.setIcon(ResUtils.getImageIcon("send.gif"));
		
	}
	/**
	 * The download button is shown only when the message carries an attachment name. The reply
	 * button is hidden when the system parameter msg_replay under pj/ctrl equals "1"; any other
	 * value, or none, keeps it visible.
	 */
	private void initUI(){
		if(message.fjName==null){
			this.btFj.setVisible(false);
		}
		String value = SysparamCache.cache.getValue("pj", "ctrl", "msg_replay");
		if(value!=null&&value.equals("1")){
			this.btReply.setVisible(false);
		}
	}
	/**
	 * Each key binding uses WHEN_IN_FOCUSED_WINDOW, so F4 or F3 fires from anywhere in the dialog,
	 * not only when the button has focus. The name put in the input map ("ok", "reply") must match
	 * the one in the action map, or the key does nothing.
	 */
	private void initListener() {
		AbstractAction ok = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				btOk_actionPerformed(e);
			}
		} ;
		btOk.addActionListener(ok);
		btOk.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F4"), "ok");
		btOk.getActionMap().put("ok", ok);
		AbstractAction reply = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				btReply_actionPerformed(e);
			}
		} ;
		btReply.addActionListener(reply);
		btReply.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F3"), "reply");
		btReply.getActionMap().put("reply", reply);
		this.btFj.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				myDownload();
			}
		});
	}
	
	private void btOk_actionPerformed(ActionEvent e) {
		super.ok();
	}
	/**
	 * Closes this dialog first, then opens the reply editor addressed to the original writer, with
	 * the subject prefixed by "回复:".
	 */
	private void btReply_actionPerformed(ActionEvent e) {
		super.ok();
		new WriteMessagePanel("你好!").showDialog(this, this.message.writer, "回复:"+this.message.subject);
	}

	/**
	 * Null fields become empty strings through toString. The send time keeps only its first 16
	 * characters, so its text must be at least that long or substring throws. The center panel is
	 * always hidden, so the center text is filled in but not shown.
	 */
	private void initData(){
		lbSubject.setText(toString(message.subject));
		lbObject.setText(toString(message.object));
		edContent.setText(toString(message.content));
		lbCenter.setText(toString(center));
		lbWriter.setText(toString(message.writer));
		lbTime.setText(toString(message.writetime).substring(0,16));
		this.paCenter.setVisible(false);
	}
	/**
	 * Null-safe conversion used for every displayed field, so no label ever receives null.
	 */
	private String toString(Object obj){
		if(obj==null) return "";
		return obj.toString();
	}
	/**
	 * Does nothing if the folder chooser returns null or an empty path. The attachment name comes
	 * from the tmessage row whose xh matches this message; if no row matches, nothing is written
	 * and no notice appears. The whole content is written in one call, and any failure is reported
	 * through TSwingUtil.showException.
	 */
	private void myDownload(){
		String filePath = TSwingUtil.selectDir(this,"附件保存目录");
		if(filePath==null||"".equals(filePath)) return;
		String sql = "select fj,fjname from tmessage where xh="+new Integer(message.xh);
		TResultSet rs = null;
		try {
			rs = BaseDAO.execQuery(sql, null);
			if(rs.next()){
				String fjname = rs.getString("fjname");
				MessageService service = ClientFactory.createService(MessageService.class);
				File target = fileInDir(filePath, fjname);
				FileOutputStream fos_s = new FileOutputStream(target); //指定输出文件目录 
				byte[] bt = new byte[1024]; 
				bt = service.downloadFj( message.xh );//取得上传文件内容 
				fos_s.write(bt);//向文件目录中写入文件 
				fos_s.close();
				JOptionPane.showMessageDialog(this, "下载成功\n保存文件路径"+filePath+File.separator+fjname);
			}
			rs.close();
		} catch (Exception e) {
			TSwingUtil.showException(this, e);
		}
	}
	/**
	 * Both paths are made canonical before the check, so "..", "." and links are resolved first. A
	 * trailing separator is added to the base so a sibling that merely shares the prefix is
	 * refused. For example, with dir /tmp/out, the name "../x" resolves to /tmp/x and
	 * "/tmp/outer/x" does not start with "/tmp/out/", so both throw IOException.
	 */
	private static File fileInDir(String dirPath, String name) throws IOException {
		File dir = new File(dirPath).getCanonicalFile();
		File target = new File(dir, name).getCanonicalFile();
		String base = dir.getPath();
		if(!base.endsWith(File.separator)) base = base + File.separator;
		if(!target.getPath().startsWith(base)){
			throw new IOException("附件名称无效: " + name);
		}
		return target;
	}

}
