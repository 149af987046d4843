/*
 * Swing panel for editing a transformation rule for one source column: take a substring, pad to a
 * fixed length on the left or right with a fill string, and add prefix or suffix text. genRuleStr
 * turns the fields into a semicolon-joined rule string such as "lfixlen(8,0);sub(2,5);lfix(A)",
 * and setTextField parses such a string back into the fields. Submit (F4) calls cancel only when
 * checkNum returns 1. Exit (F8) calls cancel. Clear (F5) empties the fields and calls close. The
 * rule field changes only when genRuleStr is called.
 */
package com.dortavo.excel;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

public class DialogPanel extends MyDialogPanel{

	

	/**
	 * Holds the string built by the last genRuleStr call. It is empty before any call and null if
	 * no field was filled at that call.
	 */
	private String rule = "";
	private String strStart = "";
	private String strLength = "";
	private String strGdLen = "";
	private String strFix = "";
	private JPanel paCenter = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private MyTextField edSubStart = new MyTextField(false,2,4);
	private XYLayout xYLayout1 = new XYLayout();
	private MyTextField edSubLen = new MyTextField(false,2,4);
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JTextField edColName = new JTextField();
	private JButton btSubmit = new JButton();
	private JButton btExit = new JButton();
	JButton btDel = new JButton();
	JLabel jLabel4 = new JLabel();
	
	JTextField edLfixLen = new MyTextField(false,2,4);
	JLabel jLabel5 = new JLabel();
	JTextField edLfixStr = new JTextField();
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	XYLayout xYLayout2 = new XYLayout();
	JPanel jPanel2 = new JPanel();
	TitledBorder titledBorder3;
	TitledBorder titledBorder4;
	XYLayout xYLayout3 = new XYLayout();
	JPanel jPanel3 = new JPanel();
	
	JLabel jLabel6 = new JLabel();
	
	XYLayout xYLayout4 = new XYLayout();
	JTextField edRfixStr = new JTextField();
	JTextField edRfixLen = new MyTextField(false,2,4);
	JPanel jPanel4 = new JPanel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel8 = new JLabel();
	XYLayout xYLayout5 = new XYLayout();
	JTextField edLfix = new JTextField();
	JLabel jLabel9 = new JLabel();
	JTextField edRfix = new JTextField();
	JPanel jPanel5 = new JPanel();
	XYLayout xYLayout6 = new XYLayout();

/**
 * Returns the cached result of genRuleStr, not the current field contents, so call genRuleStr
 * first.
 */
public String getRule() {
	return rule;
}


/**
 * The getters trim the text but do not check that it is numeric.
 */
public String getValueOfSubStart(){
	return  edSubStart.getText().trim();
}

public String getValueOfSublen(){
	return edSubLen.getText().trim();
}

public String getValueOfLfixLen(){
	return edLfixLen.getText().trim();
}
public String getValueOfLfixStr(){
	return edLfixStr.getText().trim();
}


/**
 * Fills the fields from an existing rule string. Only this constructor calls myInit.
 */
public DialogPanel(String colName,String ruleStr) {
	try {
		jbInit();
		myInit();
		initListener();
		setTextField(colName,ruleStr);
	}
	catch (Exception ex) {
		ex.printStackTrace();
	}
}

/**
 * Takes an end index rather than a length and shows length = endIndex - startIndex; for example,
 * start 2 and end 7 show length 5. An endIndex or fixLen of 0 leaves that field blank.
 */
public DialogPanel(String colName,int startIndex,int endIndex,int fixLen,String strFix){
	try{
		jbInit();
		initListener();
		
		edColName.setText(colName);
		edColName.setEditable(false);
		
		edSubStart.setText(String.valueOf(startIndex));
		edSubStart.selectAll();
		
		edSubLen.setText(endIndex == 0?"":String.valueOf(endIndex - startIndex ));
		
		edLfixLen.setText(fixLen==0?"":String.valueOf(fixLen));
		edLfixStr.setText(strFix);
 		
		edSubStart.setFocusable(true);
		 
	}catch(Exception e){
		e.printStackTrace();
	}
}

public DialogPanel(){
	try {
		jbInit();	
		initListener();
	}catch(Exception e){
		e.printStackTrace();
	}
}

/**
 * Passes the input fields and the submit button to TSwingUtil.initFocus in this array order.
 */
private void myInit(){
	Component[] comp = {edLfixLen,edLfixStr,edRfixLen,edRfixStr,edSubStart,edSubLen,edLfix,edRfix,btSubmit};
	TSwingUtil.initFocus(comp);
}



/**
 * Places every widget at absolute XY coordinates. Bordered rows at y 20, 58, 96, 134 and 172 hold
 * the left-fill, right-fill, substring, prefix and suffix fields. The buttons sit at y 230.
 */
private void jbInit() throws Exception {
	titledBorder1 = new TitledBorder("");
	titledBorder2 = new TitledBorder("");
	titledBorder3 = new TitledBorder("");
	titledBorder4 = new TitledBorder("");
	edColName.setBorder(BorderFactory.createLineBorder(Color.black));
	edColName.setEditable(false);
	edColName.setText("");
	jLabel3.setRequestFocusEnabled(true);
	jLabel3.setText("源列名");
	paCenter.setLayout(xYLayout1);
	setLayout(borderLayout2);
	jLabel2.setToolTipText("");
	jLabel2.setText("子串长度");
	edSubLen.setBorder(BorderFactory.createLineBorder(Color.black));
	edSubLen.setText("");
	edSubStart.setBorder(BorderFactory.createLineBorder(Color.black));
	edSubStart.setText("");
	btSubmit.setText("确定(F4)");
	btExit.setText("退出(F8)");
	btDel.setText("清除(F5)");
	jLabel4.setText("先左归整长度");
	edLfixLen.setBorder(BorderFactory.createLineBorder(Color.black));
	edLfixLen.setText("");
	
	jLabel5.setText("补充字符");
	edLfixStr.setBorder(BorderFactory.createLineBorder(Color.black));
	edLfixStr.setText("");
	jPanel1.setBorder(titledBorder2);
	jPanel1.setLayout(xYLayout2);
	jPanel2.setBorder(titledBorder4);
	jPanel2.setLayout(xYLayout3);
	jPanel3.setBorder(titledBorder2);
	jPanel3.setLayout(xYLayout5);
	jLabel6.setText("右归整长度");
	edRfixStr.setText("");
	edRfixStr.setBorder(BorderFactory.createLineBorder(Color.black));
	
	edRfixLen.setText("");
	edRfixLen.setBorder(BorderFactory.createLineBorder(Color.black));
	jPanel4.setLayout(xYLayout4);
	jPanel4.setBorder(titledBorder4);
	
	jLabel7.setText("补充字符");
	jLabel1.setText("取子串开始位置");
	jLabel8.setText("补前缀字符");
	edLfix.setText("");
	edLfix.setBorder(BorderFactory.createLineBorder(Color.black));
	jLabel9.setText("补后缀字符");
	edRfix.setBorder(BorderFactory.createLineBorder(Color.black));
	edRfix.setText("");
	jPanel5.setLayout(xYLayout6);
	jPanel5.setBorder(titledBorder2);
	
	jPanel2.add(edLfixStr, new XYConstraints(190, 5, 40, -1));
	jPanel2.add(jLabel5, new XYConstraints(138, 6, -1, -1));
	jPanel2.add(jLabel4, new XYConstraints(6, 6, -1, -1));
	jPanel2.add(edLfixLen, new XYConstraints(83, 5, 41, -1));
	paCenter.add(jPanel4, new XYConstraints(140, 58, 258, 40));
	jPanel1.add(jLabel2, new XYConstraints(138, 6, -1, -1));
	jPanel1.add(edSubLen, new XYConstraints(190, 5, 40, -1));
	jPanel1.add(jLabel1, new XYConstraints( -1, 7, -1, -1));
	jPanel1.add(edSubStart, new XYConstraints(83, 6, 42, -1));
	paCenter.add(btSubmit, new XYConstraints(111, 230, 88, 24));
	paCenter.add(btDel, new XYConstraints(210, 230, 88, 24));
	paCenter.add(btExit, new XYConstraints(311, 230, 88, 24));
	
	paCenter.add(jPanel3, new XYConstraints(140, 134, 258, 40));
	jPanel5.add(jLabel9, new XYConstraints(18, 7, -1, -1));
	jPanel5.add(edRfix, new XYConstraints(83, 6, 78, -1));
	paCenter.add(jPanel2, new XYConstraints(140, 20, 258, 40));
	
	jPanel3.add(jLabel8, new XYConstraints(18, 7, -1, -1));
	jPanel3.add(edLfix, new XYConstraints(83, 6, 78, -1));
	paCenter.add(jLabel3, new XYConstraints(13, 29, -1, -1));
			
	paCenter.add(edColName, new XYConstraints(53, 29, 64, -1));
	paCenter.add(jPanel5, new XYConstraints(140, 172, 258, 40));
	
	jPanel4.add(jLabel7, new XYConstraints(138, 6, -1, -1));
	jPanel4.add(edRfixStr, new XYConstraints(190, 5, 40, -1));
	jPanel4.add(jLabel6, new XYConstraints(18, 6, -1, -1));
	jPanel4.add(edRfixLen, new XYConstraints(83, 5, 41, -1));
	paCenter.add(jPanel1, new XYConstraints(140, 96, 258, 40));
	add(paCenter, BorderLayout.CENTER);
}


/**
 * Each action is registered both on its button and as a WHEN_IN_FOCUSED_WINDOW key binding. F4, F8
 * and F5 then work while any component in the window has focus.
 */
protected void initListener(){
	final ActionListener aSubmit = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
				btSubmit_actionPerformed(e);
			}
		};
	this.btSubmit.addActionListener(aSubmit);
	registerKeyboardAction(aSubmit, KeyStroke.getKeyStroke("F4"), JComponent.WHEN_IN_FOCUSED_WINDOW);
	
	final ActionListener aExit = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				btExit_actionPerformed(e);
			}
		};
	this.btExit.addActionListener(aExit);
	registerKeyboardAction(aExit, KeyStroke.getKeyStroke("F8"), JComponent.WHEN_IN_FOCUSED_WINDOW);
	
	final ActionListener aDel = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				btDel_actionPerformed(e);
			}
		};
	this.btDel.addActionListener(aDel);
	registerKeyboardAction(aDel, KeyStroke.getKeyStroke("F5"), JComponent.WHEN_IN_FOCUSED_WINDOW);	
	
}

/**
 * Only validates and calls cancel; it does not build the rule string, so the caller must still
 * call genRuleStr.
 */
public void btSubmit_actionPerformed(ActionEvent e){
	if(checkNum() == 1){;
	this.cancel();
	}
	
}

/**
 * Emits steps in a fixed order whatever order the user filled them: lfixlen, rfixlen, sub, lfix,
 * rfix. Steps with an empty field are skipped, and the result is null when all fields are empty.
 * Fill strings are not trimmed, but the other fields are. Non-numeric substring values throw
 * NumberFormatException here, which checkNum is meant to catch beforehand.
 */
public String genRuleStr(){
		String ruleStr = null;
		String tmp = null;
		
			
		//先左归整后再截取
		//\u5de6\u5f52\u6574
		if(!"".equals(edLfixLen.getText().trim())){
			ruleStr = "lfixlen(" +  edLfixLen.getText().trim() + ","+ edLfixStr.getText()    + ")";
		}
		
		if(!"".equals(edRfixLen.getText().trim())){
			tmp = "rfixlen(" + edRfixLen.getText().trim() + ","+ edRfixStr.getText()    + ")";
			// Adds a ';' separator only when an earlier step exists, so the string never starts
			// with one.
			ruleStr = ruleStr == null?tmp:ruleStr + ";" + tmp;
		}
		
		//\u622a\u53d6subStr
		if(!"".equals(edSubStart.getText().trim())){
			 if(!"".equals(edSubLen.getText())){
				// Converts the length into an end position: start 2 and length 3 give sub(2,5).
				// With no length, only the start is written, as sub(2).
				int add =   Integer.parseInt(edSubLen.getText().trim()) + Integer.parseInt(edSubStart.getText().trim());
				tmp = "sub(" + edSubStart.getText().trim() +"," + add + ")";
			 }else{
			 	tmp = "sub(" + edSubStart.getText().trim() +")";
			 }
			 
			ruleStr = ruleStr == null?tmp:ruleStr + ";" + tmp;
		}
	
		
		//先左补
		if(!"".equals(edLfix.getText().trim())){
			tmp = "lfix(" + edLfix.getText().trim() + ")";
			ruleStr = ruleStr == null?tmp:ruleStr + ";" + tmp;
		}
		
		//后补
		//\u53f3\u8865
		if(!"".equals(edRfix.getText().trim())){
			tmp = "rfix(" + edRfix.getText().trim() + ")";
			ruleStr = ruleStr == null?tmp:ruleStr + ";" + tmp;
		}

		
		this.rule = ruleStr;
		return ruleStr;
		
}

/**
 * Splits on ';' and sends each step to fields by its name prefix. Fields the string does not
 * mention keep their current text.
 */
public void setTextField(String colName,String ruleStr){
		
		edColName.setText(colName);
		
		// A null rule sets only the column name.
		if(ruleStr == null)
			return;
		
		StringTokenizer st = new StringTokenizer(ruleStr,";");
		while(st.hasMoreTokens()){
			String tmp = st.nextToken();
			int start = tmp.indexOf("(");
			int end = tmp.indexOf(")");
			int delm = tmp.indexOf(",");
			
			// The delimiters come from the first '(' , ',' and ')' in the token.
			if(tmp.startsWith("sub")){
				if(delm > 0){
					// Reverses the conversion in genRuleStr: sub(2,5) gives start 2 and length 5 -
					// 2 = 3.
					int tmpint = Integer.parseInt(tmp.substring(delm+1,end))-Integer.parseInt(tmp.substring(start+1,delm)) ;
					edSubStart.setText(tmp.substring(start+1,delm));
					edSubLen.setText(tmpint +"");
				}else{
					edSubStart.setText(tmp.substring(start+1,end));
					edSubLen.setText("");
				}
			}else if(tmp.startsWith("lfixlen")){
				// A fixed-length step without a comma is ignored.
				if(delm > 0){
					edLfixLen.setText(tmp.substring(start+1,delm));
					edLfixStr.setText(tmp.substring(delm+1 ,end));
				}
			}else if(tmp.startsWith("rfixlen")){
				if(delm > 0){
					edRfixLen.setText(tmp.substring(start+1,delm));
					edRfixStr.setText(tmp.substring(delm+1 ,end));
				}
			}else if(tmp.startsWith("lfix")){
				edLfix.setText(tmp.substring(start+1,end));
			}else if(tmp.startsWith("rfix")){
				edRfix.setText(tmp.substring(start+1,end));
			}
		}
	}





public void btExit_actionPerformed(ActionEvent e) {
	this.cancel();
	
}


/**
 * Empties every rule field but keeps the column name, then calls close.
 */
public void btDel_actionPerformed(ActionEvent e) {
	edLfixLen.setText("");
	edRfixLen.setText("");
	edSubStart.setText("");
	edSubLen.setText("");
	edLfixStr.setText("");
	edRfixStr.setText("");
	edLfix.setText("");
	edRfix.setText("");
	this.close();
}

public static void main(String[] args){
	System.out.print("200530319".substring(3,5));
	
}

/**
 * Returns 1 when the input is acceptable. Otherwise it shows a message and returns 0. The
 * substring start must be 0 or more, and the length must be above 0 and needs a start. Each fill
 * length must be 0 or more and needs a non-empty fill string. Non-numeric text makes parseInt
 * throw NumberFormatException, which reaches the catch. The catch shows one fixed message whatever
 * message the thrown exception carries.
 */
public int checkNum(){
	try{
		if(!edSubStart.getText().equals("")){
			if(Integer.parseInt(edSubStart.getText().trim())<0){
				edSubStart.requestFocus(true);
				throw new Exception("不能为负数");
			}
		}
		
			
		if(!edSubLen.getText().equals("")){
			if( Integer.parseInt(edSubLen.getText().trim())<=0){
				edSubLen.requestFocus(true);
				throw new Exception();
			}
			
			// Compares untrimmed text, so a start made only of spaces passes this check.
			if("".equals(edSubStart.getText())){
				JOptionPane.showMessageDialog(this,"子串起始位置从1开始算起,也不能为空");
				return 0;
			}
		}
		
		if(!edLfixLen.getText().equals("")){
			if(Integer.parseInt(edLfixLen.getText().trim())<0){
				throw new Exception();
			}
			
			if(edLfixStr.getText().equals("")){
				edLfixStr.requestFocus(true);
				JOptionPane.showMessageDialog(this,"左归整补充的字符串不能为空");
				return 0;
			}
		}
		
		// With no right fill length, nothing remains to check, so the input is valid.
		if (edRfixLen.getText().equals(""))
				return 1;

		if(Integer.parseInt(edRfixLen.getText().trim())<0)
				throw new Exception();
		if(edRfixStr.getText().equals("")){
			edRfixStr.requestFocus(true);
			JOptionPane.showMessageDialog(this,"右归整补充的字符串不能为空");
			return 0;
		}
		
	}catch(Exception e){
		JOptionPane.showMessageDialog(this,"请输入正确的数字","提示",JOptionPane.INFORMATION_MESSAGE);
		return 0;
	}
	
	return 1;
}

}
