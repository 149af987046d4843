/*
 * A two-list picker that lets the user move items between an "available" list (lst1, backed by
 * vLst1) and a "chosen" list (lst2, backed by vLst2). The static multiFind methods build the panel
 * and wrap it in a modal dialog from makeDialog. They then block on setVisible(true) until OK,
 * Exit or the window close hides the dialog, and return vLst2. Every move edits the two vectors
 * first and then hands both back to their JLists with setListData, since a vector changed in place
 * does not notify the list showing it. parseWords and toStringList are separate helpers that split
 * a string into words and join words into a quoted string.
 */
package com.dortavo.gui;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class DlgMultiFind extends JPanel {
    private Vector set0=null;	//全选项，可选项全集，包括set;
    private Vector set=null;	//已选项，初始化时装入lst2
    private Vector vLst1=new Vector();		//接收set0 - set的值，初始化时装入
	private Vector vLst2=new Vector();	//初始化时装入set. 最终结果
	/**
	 * Optional; when non-null it is installed on both lists, otherwise the lists keep their
	 * default renderer.
	 */
	private ListCellRenderer renderer;

	/**
	 * Set by multiFind after construction; OK and Exit only hide it when it is non-null.
	 */
	private JDialog dialog;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel paHead = new JPanel();
    private JPanel paBody = new JPanel();
    private JPanel paMsg = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private JLabel labMsg = new JLabel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel4 = new JPanel();
    private JButton btAdd = new JButton();
    private JButton btAddAll = new JButton();
    private XYLayout xYLayout4 = new XYLayout();
    private XYLayout xYLayout6 = new XYLayout();
    private JButton btDelAll = new JButton();
    private JButton btDel = new JButton();
    private JButton btOk = new JButton();
    private JButton btExit = new JButton();
    private JLabel jLabel2 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList lst1 = new JList();
    private XYLayout xYLayout5 = new XYLayout();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JList lst2 = new JList();
    /**
     * jbInit fills both lists at its end, so set0 and set must be non-null; a null here throws
     * inside initList1, which is caught and printed, leaving the panel built but empty.
     */
    public DlgMultiFind(Vector set0,Vector set) {
    	this.set0=set0;
    	this.set=set;
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public DlgMultiFind(Vector set0,Vector set,ListCellRenderer renderer) {
    	this.set0=set0;
    	this.set=set;
    	// Stored before jbInit because initList1 and initList2 read it while jbInit runs.
    	this.renderer=renderer;
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Demo: none of v0 is in v, so the left list shows all four items and the right shows "020A",
     * each drawn with ":001" appended by the renderer.
     */
    public static void main(String[] argv){
    	Vector v0=new Vector();
    	v0.addElement("755A");v0.addElement("755B");v0.addElement("755C");v0.addElement("755D");
    	Vector v=new Vector();
    	v.addElement("020A");
    	ListCellRenderer render=new DefaultListCellRenderer(){
	            @Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
			        	value=value+":001";
			            return super.getListCellRendererComponent(list, value,
			              index, isSelected, cellHasFocus);

				}};
    	multiFind(null,"test",v0,v,render);
    }
    /**
     * setVisible(true) blocks because the dialog is modal; the lines after it run once OK, Exit or
     * the close box ends it. The result is the panel's own vector, not the caller's set, or null
     * after Exit.
     */
    public static Vector multiFind(Component parent,String title,Vector set0,Vector set){
    	DlgMultiFind paFind=new DlgMultiFind(set0,set);
    	JDialog dlg=makeDialog(parent,title,paFind,510,420);
    	// Must be assigned before setVisible(true), because that call blocks and the OK and Exit
    	// handlers need this reference to hide the dialog.
    	paFind.dialog=dlg;
        dlg.setVisible(true);
        dlg.setVisible(false);
        dlg.dispose();
        return paFind.vLst2;
    }
    public static Vector multiFind(Component parent,String title,Vector set0,Vector set,ListCellRenderer renderer){
    	DlgMultiFind paFind=new DlgMultiFind(set0,set,renderer);
    	JDialog dlg=makeDialog(parent,title,paFind,510,420);
    	paFind.dialog=dlg;
        dlg.setVisible(true);
        dlg.setVisible(false);
        dlg.dispose();
        return paFind.vLst2;
    }
    /**
     * Uses JOptionPane.createDialog only to get a dialog for the parent, then strips its content
     * and puts paFind in. The clamped size is used only for centering: for 510x420 on a 1024x768
     * screen the location is (257,174), and on a screen narrower than the dialog x becomes 0. The
     * dialog size itself is not changed.
     */
    public static JDialog makeDialog(Component parent,String title,JPanel paFind,int width,int height){
		JOptionPane jop=new JOptionPane();
		final JDialog dialog=jop.createDialog(parent,title);
		dialog.getContentPane().removeAll();
        dialog.getContentPane().setLayout(new BoxLayout2());
        dialog.setResizable(true);
		dialog.setSize(width,height);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dialog.getSize();
		if (dialogSize.height > screenSize.height) {
		    dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
		    dialogSize.width = screenSize.width;
		}
		dialog.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
		dialog.setModal(true);
		dialog.getContentPane().add(paFind);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        return dialog;
    }
    /**
     * Lays out the widgets with fixed XYConstraints and wires the listeners, then loads the lists
     * last.
     */
    private void jbInit() throws Exception {
        setLayout(borderLayout1);
        paHead.setLayout(xYLayout1);
        paMsg.setLayout(xYLayout2);
        jLabel1.setText("可选项列表");
        labMsg.setText("          ");
        setMinimumSize(new Dimension(300, 113));
        setPreferredSize(new Dimension(300, 300));
        paHead.setMinimumSize(new Dimension(300, 65));
        paHead.setPreferredSize(new Dimension(300, 40));
        paBody.setPreferredSize(new Dimension(300, 300));
        paBody.setLayout(xYLayout5);
        jPanel2.setLayout(xYLayout3);
        jPanel3.setLayout(xYLayout6);
        btAdd.setToolTipText("");
        btAdd.setText(">");
        btAdd.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btAdd_actionPerformed(e);
            }
        });
        btAddAll.setToolTipText("");
        btAddAll.setText(">>");
        btAddAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btAddAll_actionPerformed(e);
            }
        });
        jPanel4.setLayout(xYLayout4);
        jPanel3.setPreferredSize(new Dimension(100, 127));
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        btDelAll.setText("<<");
        btDelAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btDelAll_actionPerformed(e);
            }
        });
        btDelAll.setToolTipText("");
        btDel.setText("<");
        btDel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btDel_actionPerformed(e);
            }
        });
        btDel.setToolTipText("");
        btOk.setText("确定");
		btOk.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            btOk_actionPerformed(e);
	        }
	    });

        btExit.setText("退出");
        btExit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btExit_actionPerformed(e);
            }
        });
        jLabel2.setText("已选项列表");
        lst1.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                lst1_mouseClicked(e);
            }
        });
        lst1.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
            	lst_keyTyped(lst1);
            }
        });
        lst2.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                lst2_mouseClicked(e);
            }
        });
        lst2.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(KeyEvent e) {
            	lst_keyTyped(lst2);
            }
        });
        add(paBody, BorderLayout.CENTER);
        paBody.add(jPanel2,
                   new XYConstraints(0, 0, -1, 303));
        jPanel2.add(jScrollPane1, new XYConstraints(22, 0, 162, 302));
        jScrollPane1.getViewport().add(lst1, null);
        paBody.add(jPanel4, new XYConstraints(200, 0, 106, 301));
        jPanel4.add(btAddAll, new XYConstraints(24, 67, -1, -1));
        jPanel4.add(btAdd, new XYConstraints(25, 16, 48, -1));
        jPanel4.add(btDelAll, new XYConstraints(24, 121, -1, -1));
        jPanel4.add(btDel, new XYConstraints(25, 175, 47, -1));
        paBody.add(jPanel3, new XYConstraints(317, 0, 167, 303));
        jPanel3.add(jScrollPane2, new XYConstraints(5, 0, 161, 303));
        jScrollPane2.getViewport().add(lst2, null);
        add(paMsg, BorderLayout.SOUTH);
        paMsg.add(labMsg, new XYConstraints(7, 2, -1, 43));
        paMsg.add(btExit, new XYConstraints(409, 5, 73, -1));
        paMsg.add(btOk, new XYConstraints(312, 6, 73, -1));
        paHead.add(jPanel1, new XYConstraints(296, 1, 16, 32));
        paHead.add(jLabel2, new XYConstraints(319, 21, -1, -1));
        paHead.add(jLabel1, new XYConstraints(20, 23, -1, -1));
        add(paHead, BorderLayout.NORTH);
        initList1(set0,set);
        initList2(set);
    }

    /**
     * Keeps set0's order and drops anything contained (by equals) in set; e.g. set0 [A,B,C] and
     * set [B] give [A,C]. Duplicates in set0 stay duplicated.
     */
    public void initList1(Vector set0,Vector set){
    	vLst1.clear();
    	int len0=set0.size();
		for(int i=0;i<len0;i++){
			Object item=set0.elementAt(i);
			if(!set.contains(item)){
				vLst1.addElement(item);
			}
		}
    	lst1.setListData(vLst1);
    	if(this.renderer!=null){
    		lst1.setCellRenderer(this.renderer);
    	}
    }

    /**
     * Appends without clearing vLst2, so a second call shows items twice. Items of set that are
     * absent from set0 still appear here.
     */
    public void initList2(Vector set){
    	int len=set.size();
		for(int i=0;i<len;i++){
			vLst2.addElement(set.elementAt(i));
		}
		lst2.setListData(vLst2);
    	if(this.renderer!=null)lst2.setCellRenderer(this.renderer);
    }
    /**
     * getSelectedIndices returns indices in ascending order, and an empty array when nothing is
     * selected. The copy loop runs first, while the indices still match vLst1.
     */
    private void btAdd_actionPerformed(ActionEvent e) {
        int[] items=lst1.getSelectedIndices();
        if(items==null){
            return;
        }
        for(int i=0;i<items.length;i++){
        	vLst2.addElement(vLst1.elementAt(items[i]));
        }
        // k counts earlier removals, each of which shifts later items left by one. For selection
        // [1,3] in [A,B,C,D]: remove 1 gives [A,C,D], then 3-1=2 removes D, leaving [A,C].
        int k=0;
        for(int i=0;i<items.length;i++){
        	vLst1.removeElementAt(items[i]-k);//注意元素变化
        	k++;
        }
        lst1.setListData(vLst1);
        lst2.setListData(vLst2);
        // Selects the right list's last row, which is the last item just added.
        lst2.setSelectedIndex(lst2.getModel().getSize()-1);
    }

    /**
     * Mirror of btAdd_actionPerformed. Returned items go to the end of the left list, so set0's
     * original order is not restored.
     */
    private void btDel_actionPerformed(ActionEvent e) {
        int[] items=lst2.getSelectedIndices();
        if(items==null){
            return;
        }
        for(int i=0;i<items.length;i++){
        	vLst1.addElement(vLst2.elementAt(items[i]));
        }
        int k=0;
        for(int i=0;i<items.length;i++){
    		vLst2.removeElementAt(items[i]-k);//注意元素变化
    		k++;
    	}
        lst1.setListData(vLst1);
        lst2.setListData(vLst2);
        lst1.setSelectedIndex(lst1.getModel().getSize()-1);
    }

    /**
     * Appends every left item in order, then empties the left list and selects the first chosen
     * row.
     */
    private void btAddAll_actionPerformed(ActionEvent e) {
		for(int i=0;i<vLst1.size();i++){
			vLst2.addElement(vLst1.elementAt(i));
			}
		vLst1.clear();
		lst1.setListData(vLst1);
		lst2.setListData(vLst2);
        lst2.setSelectedIndex(0);
    }

    /**
     * Mirror of btAddAll_actionPerformed, moving everything back to the left list.
     */
    private void btDelAll_actionPerformed(ActionEvent e) {
    	for(int i=0;i<vLst2.size();i++){
			vLst1.addElement(vLst2.elementAt(i));
			}
		vLst2.clear();
		lst1.setListData(vLst1);
		lst2.setListData(vLst2);
        lst1.setSelectedIndex(0);
    }

    /**
     * Only a double-click moves an item, and only the single row at the selected index; k is -1
     * when no row is selected.
     */
    private void lst1_mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2){
            int k=lst1.getSelectedIndex();
            if(k>=0){
            	vLst2.addElement(vLst1.elementAt(k));
            	vLst1.removeElementAt(k);
                lst1.setListData(vLst1);
                lst2.setListData(vLst2);
            	lst2.setSelectedIndex(lst2.getModel().getSize()-1);
            }
        }
    }

    private void lst2_mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2){
            int k=lst2.getSelectedIndex();
            if(k>=0){
            	vLst1.addElement(vLst2.elementAt(k));
            	vLst2.removeElementAt(k);
            	lst1.setListData(vLst1);
                lst2.setListData(vLst2);
            	lst1.setSelectedIndex(lst1.getModel().getSize()-1);
            }
        }
    }

    /**
     * After each typed key, scrolls the list so its selected row is visible; does nothing when the
     * selected index is -1.
     */
    private void lst_keyTyped(JList lst) {
        int idx=lst.getSelectedIndex();
        if(idx!=-1){
            lst.ensureIndexIsVisible( idx );
        }
    }

    /**
     * Only hides the dialog; the blocked multiFind call then returns vLst2 as it stands.
     */
    private void btOk_actionPerformed(ActionEvent e) {
        if(dialog!=null)dialog.setVisible(false);

    }
    private void btExit_actionPerformed(ActionEvent e) {
    	// Clearing the result before hiding is what makes multiFind return null for Exit.
    	vLst2=null;
        if(dialog!=null)dialog.setVisible(false);
    }
	/**
	 * StringTokenizer treats each character of delm as a delimiter and skips empty tokens, so
	 * "a,,b" with "," gives [a,b].
	 */
	public static Vector parseWords(String s,String delm){
		Vector v=new Vector();
		StringTokenizer st=new StringTokenizer(s,delm);
		while(st.hasMoreTokens()){
			v.addElement(st.nextToken());
		}
		return v;
	}
	/**
	 * Each element is cast to String. For [a,b], delm "," and quote "'" the result is 'a','b'; an
	 * empty vector gives "".
	 */
	public static String toStringList(Vector v,String delm,String quote){
		String s="";
		for(int i=0;i<v.size();i++){
			if(i>0)s+=delm;
			s+=quote+(String)v.elementAt(i)+quote;
		}
		return s;
	}
}
