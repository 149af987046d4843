/*
 * Shows an exception to the user in a panel hosted in a dialog, with a password-protected detail
 * view and a way to send the error details to a server-side service. showDialog builds the dialog
 * from a JOptionPane, puts a new panel in a scroll pane and sizes it by the static isLock flag.
 * The constructor lays out the components, then initUI sets up text styles and calls
 * readException, which fills the styled document shown in paText and records the class, method,
 * line, message and stack trace in fields. The detail button toggles isLock through myLock after a
 * password check, and the submit button passes the recorded fields to the service and closes the
 * dialog. Because isLock and isTj are static, their values carry over to every later dialog in the
 * same JVM.
 */
package com.dortavo.swing;

import com.dortavo.main.MainPub;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.service.ShowErroDialogService;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * 错误信息显示页面
 *
 */
public class ShowErroDialog extends javax.swing.JPanel {

	/**
	 * Static, so one value is shared by all panels: true means the detail panel is hidden and the
	 * password field is shown. It starts true and only myLock changes it, so later dialogs open
	 * expanded or collapsed to match the last toggle.
	 */
	private static boolean isLock = true;
	/**
	 * Static submit choice, set by the two radio button handlers and read by initUI to preselect
	 * one of them; it starts true.
	 */
	private static boolean isTj = true;
	private javax.swing.JDialog dialog = null;
	/**
	 * Exception being shown; may be null, in which case readException leaves the document empty
	 * and the recorded fields stay empty strings.
	 */
	private Exception ee = null;
	/**
	 * Created before the constructor body runs, so initComponents can build paText on it; all text
	 * written by insertDoc appears in that pane.
	 */
	private StyledDocument styledDoc = new DefaultStyledDocument();
	/**
	 * The six string fields from here on are filled by readException and sent by myCommit; each
	 * starts empty and stays empty when no matching data is found.
	 */
	private String className = "";
	private String methodName = "";
	private String lineNumber = "";
	private String exceptionName = "";
	private String exceptionMessage = "";
	private String clobMessage = "";
    /** Creates new form ShowErroDialog */
    public ShowErroDialog(JDialog dialog, Exception ee) {
        // Must run before myInit, because initUI and readException use the components and paText
        // it creates.
        initComponents();
        this.dialog = dialog;
        this.ee = ee;
        myInit();
    }
    private void myInit() {
    	initUI();
    	initListener();
    }
    private void initUI() {
    	btLock.setIcon(ResUtils.getImageIcon("set.gif"));
        btCommit.setIcon(ResUtils.getImageIcon("update.gif"));
        btExit.setIcon(ResUtils.getImageIcon("exit.gif"));
        // Chooses the initial view from the shared flag, matching the size that showDialog picks.
        if(isLock) {
        	edPwd.setVisible(true);
        	btLock.setText("明细>>");
        	paMessage.setVisible(false);
        }else{
        	edPwd.setVisible(false);
        	btLock.setText("明细<<");
        	paMessage.setVisible(true);
        }
        if(isTj) {
        	ckTj.setSelected(true);
        	ckBtj.setSelected(false);
        }else{
        	ckTj.setSelected(false);
        	ckBtj.setSelected(true);
        }
        // Grouping makes the two radio buttons exclusive; they are then hidden, so isTj keeps
        // whatever value it already had.
        ButtonGroup bg = new ButtonGroup();
        bg.add(ckTj);
        bg.add(ckBtj);
        ckTj.setVisible(false);
        ckBtj.setVisible(false);
        labPwd.setVisible(false);
        // Style03 is used for the bracketed labels and Style01 for their values; the styles must
        // exist before readException looks them up by name.
        createStyle("Style01",styledDoc, 15, 0, 0, 0, Color.BLACK, "宋体");
        createStyle("Style02",styledDoc, 15, 0, 0, 0, Color.RED, "宋体");
        createStyle("Style03",styledDoc, 15, 0, 0, 0, Color.blue, "宋体");
        readException();
    }
    /**
     * Replaces any existing style of the same name, so calling it twice with one name leaves a
     * single style, and the new style inherits from the default style. Each int flag is true only
     * when it equals exactly 1, so bold=0 and bold=2 both give non-bold text.
     */
    public  void  createStyle(String style,StyledDocument doc, int size, int bold,
			int italic,int underline, Color color,String fontName){
		 javax.swing.text.Style sys = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		 try{
			 // A failure while removing the old style is ignored so that the add below still
			 // happens.
			 doc.removeStyle(style);
		 }catch(Exception ex){

		 }
		Style s = doc.addStyle(style, sys);
		StyleConstants.setFontSize(s,size);
		StyleConstants.setBold(s, bold==1?true:false);
		StyleConstants.setItalic(s, italic==1?true:false);
		StyleConstants.setUnderline(s, underline==1?true:false);
		StyleConstants.setForeground(s, color);
		StyleConstants.setFontFamily(s, fontName);
    }


	/**
	 * Appends content at the current end of the document with the named style, so text appears in
	 * the order of the calls; a bad position is only logged to standard error.
	 */
	public  void  insertDoc(StyledDocument styledDoc,String content,String currentStyle){
		try{
			styledDoc.insertString(styledDoc.getLength(), content,styledDoc.getStyle(currentStyle));
		}catch(BadLocationException e){
			System.err.println("BadLocationException: " + e);
		}
	}
    private void initListener() {
    }
    /**
     * Toggles the detail view. When locked, an empty password shows a prompt and returns;
     * otherwise the service's query checks the password, and a false result shows an error and
     * returns. A DataAccessException is printed and also leaves the view locked. On success the
     * shared flag is cleared, the dialog grows to 760x410 and the exception is read again. When
     * unlocked, no password is needed to collapse back to 460x130.
     */
    private void myLock() {
    	labPwd.setVisible(false);
    	labPwd.setText("");
    	if(isLock) {
    		try{
    			if(edPwd.getPassword()==null||edPwd.getPassword().length==0) {
    				edPwd.requestFocus();
    				labPwd.setVisible(true);
    				labPwd.setText("输入密码");
    				return;
    			}
    			if(!getService().query(new String(edPwd.getPassword()))){
    				labPwd.setVisible(true);
    				labPwd.setText("密码错误!");
    				return;
    			}
    		}catch(DataAccessException ex) {
    			ex.printStackTrace();
    			return;
    		}
    		// Changing the static flag here makes later showDialog calls open in the matching
    		// size.
    		isLock = false;
    		edPwd.setVisible(false);
    		edPwd.setText("");
        	btLock.setText("明细<<");
        	paMessage.setVisible(true);
        	dialog.setSize(760, 410);
        	dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        	TSwingUtil.setDialogCenter(dialog);
        	// readException clears paText first, so reading again here rebuilds the text instead
        	// of appending a second copy.
        	readException();
    	} else  {
    		isLock = true;
    		edPwd.setVisible(true);
    		btLock.setText("明细>>");
    		dialog.setSize(460, 130);
        	paMessage.setVisible(false);
        	dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        	TSwingUtil.setDialogCenter(dialog);
    	}
    }
    /**
     * Builds the detail text in a fixed order: name, cause when present, message, first
     * application stack frame, then the full stack trace.
     */
    private void readException() {
    	// paText is bound to styledDoc, so this empties the document that the inserts below
    	// refill.
    	paText.setText("");
    	if(ee==null) return ;
    	exceptionName = ee.getClass().getName();
    	exceptionMessage = ee.getMessage();
       	insertDoc(styledDoc,"【错误名称】：","Style03");
       	insertDoc(styledDoc,exceptionName+"\n","Style01");
    	Throwable cause = ee.getCause();
    	if(cause!=null) {
           	insertDoc(styledDoc,"【错误原因】：","Style03");
           	insertDoc(styledDoc,cause.toString()+"\n","Style01");
    	}
       	insertDoc(styledDoc,"【错误信息】：","Style03");
       	// A null message is concatenated as the text null, both here and in the label below.
       	insertDoc(styledDoc,exceptionMessage+"\n","Style01");
       	labErroMessage.setText("错误信息："+exceptionMessage);
    	StackTraceElement[] stackElements = ee.getStackTrace();
    	if(stackElements!=null){
    		// report the first stack frame that belongs to the application's own packages
    		for(int i = 0; i < stackElements.length; i++) {
    			String className= stackElements[i].getClassName();
    			if(className.contains("dortavo")) {
    				this.className = stackElements[i].getClassName();
    				methodName = stackElements[i].getMethodName();
    				// getLineNumber gives a negative number when the frame has no line
    				// information, and that number is stored as text too.
    				lineNumber = String.valueOf(stackElements[i].getLineNumber());
                   	insertDoc(styledDoc,"【ClassName】：","Style03");
                   	insertDoc(styledDoc,this.className+"\n","Style01");
                   	insertDoc(styledDoc,"【MethodName】：","Style03");
                   	insertDoc(styledDoc,methodName+"\n","Style01");
                   	insertDoc(styledDoc,"【LineNumber】：","Style03");
                   	insertDoc(styledDoc,lineNumber+"\n","Style01");
    				break;
    			}
    		}
    	}
    	// The whole stack trace, including any causes, is captured into a string, kept as
    	// clobMessage for submission and appended last.
    	StringWriter writer = new StringWriter();
		try {
			ee.printStackTrace(new PrintWriter(writer));
			clobMessage = writer.getBuffer().toString();
           	insertDoc(styledDoc,"【异常堆栈信息】：","Style03");
           	insertDoc(styledDoc,clobMessage,"Style01");
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
    /**
     * Obtains the service through ClientFactory on every call; this class keeps no reference to
     * it.
     */
    private ShowErroDialogService getService() {
    	return ClientFactory.createService(ShowErroDialogService.class);
    }
    private void myExit() {
    	if(dialog!=null) {
    		dialog.dispose();
    	}
    }
    /**
     * Sends the recorded fields plus MainPub.user as a map to insert_erroMessage. The dialog is
     * closed whether or not the call succeeds; a DataAccessException is only printed.
     */
    private void myCommit() {
    	HashMap map = new HashMap();
    	map.put("className",className);
    	map.put("methodName",methodName);
    	map.put("lineNumber",lineNumber);
    	map.put("exceptionName",exceptionName);
    	map.put("exceptionMessage",exceptionMessage);
    	map.put("clobMessage",clobMessage);
    	map.put("user", MainPub.user);
    	try{
    		getService().insert_erroMessage(map);
    	}catch(DataAccessException ex) {
    		ex.printStackTrace();
    	}
    	myExit();
    }
    /**
     * Uses the default title.
     */
    public static void showDialog(Component owner,Exception ee) {
    	showDialog(owner,ee,"错误处理页面");
    }
    /**
     * Builds a dialog from a JOptionPane, removes its standard content and puts a new panel inside
     * a scroll pane. The size depends on the shared isLock flag: 460x130 for the collapsed view
     * and 760x410 for the expanded one. The dialog is resizable, non-modal and disposed when
     * closed, then centered through TSwingUtil.
     */
    public static void showDialog(Component owner,Exception ee,String title) {
    	if(title==null) {
    		title="错误处理页面";
    	}
		javax.swing.JOptionPane optionPane = new javax.swing.JOptionPane();
		javax.swing.JDialog dialog = optionPane.createDialog(owner,title);
		dialog.getContentPane().removeAll();
		ShowErroDialog panel = new ShowErroDialog(dialog,ee);
		javax.swing.JScrollPane sp = new javax.swing.JScrollPane();
		// The panel's own initUI already set paMessage from the same flag; it is set again here
		// alongside the matching dialog size.
		if(isLock) {
			panel.paMessage.setVisible(false);
			sp.getViewport().add(panel);
			dialog.getContentPane().add(sp);
			dialog.setSize(460, 130);
		}else{
			panel.paMessage.setVisible(true);
			sp.getViewport().add(panel);
			dialog.getContentPane().add(sp);
			dialog.setSize(760, 410);
		}
        dialog.setResizable(true);
        dialog.setModal(false);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        TSwingUtil.setDialogCenter(dialog);
     }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCommit;
    private javax.swing.JButton btExit;
    private javax.swing.JButton btLock;
    private javax.swing.JRadioButton ckBtj;
    private javax.swing.JRadioButton ckTj;
    private javax.swing.JPasswordField edPwd;
    private javax.swing.JColorChooser jColorChooser1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labErroMessage;
    private javax.swing.JLabel labPwd;
    private javax.swing.JLabel labTitle;
    private javax.swing.JPanel paMessage;
    private javax.swing.JTextPane paText;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        jColorChooser1 = new javax.swing.JColorChooser();
        jPanel1 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        ckBtj = new javax.swing.JRadioButton();
        ckTj = new javax.swing.JRadioButton();
        labPwd = new javax.swing.JLabel();
        edPwd = new javax.swing.JPasswordField();
        btLock = new javax.swing.JButton();
        btCommit = new javax.swing.JButton();
        btExit = new javax.swing.JButton();
        paMessage = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        paText = new javax.swing.JTextPane();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        labTitle = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        labErroMessage = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        ckBtj.setText("不提交");
        ckBtj.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckBtjActionPerformed(evt);
            }
        });

        jPanel4.add(ckBtj);

        ckTj.setText("提交错误");
        ckTj.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTjActionPerformed(evt);
            }
        });

        jPanel4.add(ckTj);

        labPwd.setForeground(new java.awt.Color(255, 0, 51));
        jPanel4.add(labPwd);

        edPwd.setPreferredSize(new java.awt.Dimension(60, 21));
        jPanel4.add(edPwd);

        btLock.setText("明细>>");
        btLock.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btLockActionPerformed(evt);
            }
        });

        jPanel4.add(btLock);

        btCommit.setText("提交");
        btCommit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCommitActionPerformed(evt);
            }
        });

        jPanel4.add(btCommit);

        btExit.setText("关闭");
        btExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExitActionPerformed(evt);
            }
        });

        jPanel4.add(btExit);

        jPanel1.add(jPanel4, BorderLayout.CENTER);

        paMessage.setBorder(javax.swing.BorderFactory.createTitledBorder("错误明细"));
        paMessage.setMinimumSize(new java.awt.Dimension(116, 159));
        paMessage.setLayout(new java.awt.BorderLayout());

        jPanel6.setMinimumSize(new java.awt.Dimension(190, 249));
        jPanel6.setPreferredSize(new java.awt.Dimension(190, 249));
        jPanel6.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // paText is recreated on styledDoc so the styles and text written by insertDoc appear in
        // this pane; the instance created earlier is not used after this.
        paText = new javax.swing.JTextPane(styledDoc);
        paText.setMinimumSize(new java.awt.Dimension(190, 199));
        paText.setPreferredSize(new java.awt.Dimension(190, 199));
        jScrollPane1.setViewportView(paText);

        jPanel6.add(jScrollPane1, BorderLayout.CENTER);

        paMessage.add(jPanel6, java.awt.BorderLayout.CENTER);

        jPanel1.add(paMessage, BorderLayout.NORTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labTitle.setForeground(new java.awt.Color(255, 0, 51));
        labTitle.setText(" 您所访问的页面出错！");
        jPanel3.add(labTitle);

        jPanel2.add(jPanel3, BorderLayout.CENTER);

        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labErroMessage.setText(" 错误信息：");
        jPanel5.add(labErroMessage);

        jPanel2.add(jPanel5, BorderLayout.SOUTH);

        add(jPanel2, java.awt.BorderLayout.NORTH);

    }//GEN-END:initComponents

    /**
     * Keeps isTj in line with the radio buttons: selecting the no-submit option sets it false.
     */
    private void ckBtjActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckBtjActionPerformed
    	if(ckBtj.isSelected()) {
    		isTj = false;
    	}else{
    		isTj = true;
    	}
    }//GEN-LAST:event_ckBtjActionPerformed

    private void ckTjActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckTjActionPerformed
    	if(ckTj.isSelected()) {
    		isTj = true;
    	}else{
    		isTj = false;
    	}
    }//GEN-LAST:event_ckTjActionPerformed

    private void btExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btExitActionPerformed
    	myExit();
    }//GEN-LAST:event_btExitActionPerformed

    /**
     * Submits and then closes through myCommit.
     */
    private void btCommitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCommitActionPerformed
    	myCommit();
    }//GEN-LAST:event_btCommitActionPerformed

    /**
     * Runs the lock toggle, including the password check.
     */
    private void btLockActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btLockActionPerformed
    	myLock();
    }//GEN-LAST:event_btLockActionPerformed

}
