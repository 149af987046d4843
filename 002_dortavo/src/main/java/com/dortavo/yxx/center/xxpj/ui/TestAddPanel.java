/*
 * Collects an exam application in a dialog form, checks it, and submits it with any attached
 * material files through the YxxCenterService RPC call addTest. The constructor builds the widgets
 * in initComponents, fills and hides them in initUI, and attaches listeners last. Changing the
 * grade reloads the subject selection through mySetKm. Upload rows are added by the public
 * setTable, deleted by myDel, and read back by column name in mySave. mySave takes the validated
 * entity from getEntity, turns each table row into a File_data, and sends the call; on success it
 * refreshes the owner panel and closes the dialog.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.main.MainPub;
import com.dortavo.pj.cache.KmBaseCache;
import com.dortavo.pj.cache.SysparamCache;
import com.dortavo.pj.cache.TestlbCache;
import com.dortavo.pj.entity.basic.Tkmbase;
import com.dortavo.pj.entity.basic.Txx;
import com.dortavo.pj.pub.Pub;
import com.dortavo.pj.pub.XxTableComboBox;
import com.dortavo.pj.xx.cache.client.NjCodeCache;
import com.dortavo.pj.xx.pub.KmBaseTableComboBox;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.DateComboBox;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.yxx.center.cache.SC_ZllxCache;
import com.dortavo.yxx.center.entity.File_data;
import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.pub.RequestFileServiceClient;
import com.dortavo.yxx.center.rpc.YxxCenterService;
import com.dortavo.yxx.center.xxpj.pub.YxxCenterRpcFactory;

import eb.user.User;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Form panel whose inherited dialog field is closed by myExit; the table rows are the only state
 * carried between the upload actions and the save.
 */
public class TestAddPanel extends MyDialogPanel{
	/**
	 * Panel to refresh after a successful submit; mySave casts it to CustomerPanel and skips the
	 * refresh when it is null, as it is in main.
	 */
	private JPanel owner;
	private DateComboBox cbKssj_e;
	private DateComboBox cbKssj_s;
	private JComboBox cbLb;
	private JComboBox cbNjh;
	/**
	 * Arts/science split flag; mySetKm resets it on every grade change, and getEntity stores it as
	 * 1 or 0.
	 */
	private JCheckBox ckWlk;
	/**
	 * Upload switch; when ticked, mySave requires at least one table row and sends them all.
	 */
	private JCheckBox ckZlsc;
	private KmBaseTableComboBox cbKm;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	private JTextArea edBz;
	private JLabel labXx;
	private JScrollPane spTable;
	/**
	 * Upload list whose columns, by key, are ty, km, wjm and wjpath, in that order; setTable and
	 * mySave rely on it.
	 */
	private TTable table;
	private JButton btDel;
	private JButton btExit;
	private JButton btSave;
	private JButton btSc;
	private DateComboBox cbPjsj_e;
	private DateComboBox cbPjsj_s;
	private XxTableComboBox cbXx;
	/**
	 * gl:使用此类的面板
	 * @param gl
	 */
	public TestAddPanel(JPanel gl){
		// The owner must be stored before anything else so that mySave can refresh it later.
		owner=gl;
		// Components must exist before initUI hides, empties and refills them.
		initComponents();
		initUI();
	}
	private void initUI(){
		// In the simple edition the school selector is hidden but still preselected with the
		// edition's one school, so the school check in getEntity passes.
		if(Pub.isSimpleXxEdition){
			labXx.setVisible(false);
			cbXx.setVisible(false);
			List<Txx> colXx=new ArrayList<Txx>();
			colXx.add(Pub.getEdition().getXx());
			cbXx.setSelectedXx(colXx);
		}
		// Upload controls start hidden; the ckZlsc listener shows and hides them together.
		btSc.setVisible(false);
		btDel.setVisible(false);
		spTable.setVisible(false);		
		// The placeholder items put in by initComponents are removed before the caches fill the
		// combo box.
		cbNjh.removeAllItems();
		NjCodeCache.cache.setComboBox(cbNjh);
		cbLb.removeAllItems();
		TestlbCache.cache.setComboBox(cbLb);
		// Called directly because the grade listener is not attached yet, so filling cbNjh above
		// does not trigger it.
		mySetKm();
		initTable();
		// Listeners are attached last so that the setup steps above do not fire them.
		initListener();
	}		
	private void initTable(){
		// Column keys, headers and widths are matched by position, so these three arrays must keep
		// the same order as the TRowData slots in setTable.
		String[] names={"ty","km","wjm","wjpath"};
		String[] dispnames={"资料类型","科目","文件名","文件路径"};
		int[] prefersizes={60,65,170,100};
		boolean[] isEditables=null;
		TSwingUtil.initTable(table, names, dispnames, isEditables, prefersizes, 0, true);
		// Material type codes are shown through the short renderer from SC_ZllxCache.
		table.getColumn("ty").setCellRenderer(SC_ZllxCache.cache.getShortCellRenderer());
		table.getColumn("km").setCellRenderer( new ColorTableCellRenderer() {
			@Override
			public void setValue(Object value) {
				// Subject cells hold a code; null and "00", the value stored when a file has no
				// subject, show as blank, and anything else shows the name looked up in
				// KmBaseCache.
				String s="";
				if (value==null || value.equals("00")){
					s="";
				}else{
					s = KmBaseCache.cache.getName(value, false);
				}
				super.setValue(s);
			}
		});
		table.setRowHeight(24);
		// The path column is hidden from view but kept in the data, because mySave reads it to
		// build each File_data.
		table.setHiddenColumn("wjpath");
		table.refresh();	
	}	
	private void initListener(){
		cbNjh.addItemListener(new ItemListener() {
			// Each grade change reloads the default subjects and resets the split flag.
			public void itemStateChanged(ItemEvent e) {
				mySetKm();
			}
		});
		btSc.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				mySc();
			}
		});
		btDel.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				myDel();
			}
		});
		// Shows or hides the upload button, delete button and file table together, according to
		// the checkbox.
		ckZlsc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(ckZlsc.isSelected()){
					btSc.setVisible(true);
					btDel.setVisible(true);
					spTable.setVisible(true);
				}
				else{
					btSc.setVisible(false);
					btDel.setVisible(false);
					spTable.setVisible(false);
				}
			}
		});
		btSave.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				mySave();
			}
		});
		btExit.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				myExit();
			}
		});
	}
	public void mySc(){
		// Opens the import dialog with this panel passed in; rows reach the table through
		// setTable.
		XzwjPanel panel=new XzwjPanel(this,null,(short)0);
		panel.showDialog(this, "导入资料", 550, 200);		
	}
	public void myDel(){
		// A null result means nothing usable was selected, and the method ends without asking.
		int[] rows=TSwingUtil.getSelectedRows(this, table, true, "请选择要删除的文件[可多选删除]");
		if(rows==null){
			return;
		}		
		int r=JOptionPane.showConfirmDialog(this, "确定要删除表格所选的上传文件吗?", "提示", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(r!=JOptionPane.YES_OPTION){
			return;
		}
		// Deletes from the last selected index down, so an earlier removal cannot shift a later
		// index; with rows {1,3}, row 3 goes first, whereas deleting row 1 first would move the
		// old row 3 to index 2.
		for (int i = rows.length-1; i >=0; i--) {
			table.delRow(rows[i], 0);			
		}
		table.refresh();
		
	}
	public void mySave(){
		// getEntity shows its own message and returns null on the first failed check; an exception
		// gets only a generic message here.
		SC_Kssq kssq=null;
		try{
			kssq=getEntity();
		}catch(Exception e){
			JOptionPane.showMessageDialog(this, "获取实体失败!");
			return;
		}
		if(kssq==null){
			return;
		}
		int r=JOptionPane.showConfirmDialog(this, "确定提交此次考试申请吗?", "提示", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(r!=JOptionPane.YES_OPTION){
			return;
		}
		
		// Stays null when uploading is off, and null is then passed to both
		// RequestFileServiceClient and addTest.
		File_data[] files=null;
		if(ckZlsc.isSelected()){
			int row=table.getRowCount();		
			if(row<=0){
				JOptionPane.showMessageDialog(this, "无上传资料");
				return;
			}			
			files=new File_data[row];
			// Builds one File_data per row from the hidden path; a null path or name becomes "".
			// The first row whose path is not an existing file aborts the whole save before any
			// call is made.
			for (int i = 0; i < row; i++) {
				String  filePath=TSwingUtil.getTableValue(table, i, "wjpath") == null ? "" : TSwingUtil.getTableValue(table, i, "wjpath")
				+ "";
				String wjm=TSwingUtil.getTableValue(table, i, "wjm") == null ? "" : TSwingUtil.getTableValue(table, i, "wjm")
				+ "";	
				files[i]=new File_data(filePath);
				if(!files[i].isFile()){
					JOptionPane.showMessageDialog(this, wjm+"不是文件不存在!");
					return;
				}
				files[i].setTy(Short.parseShort(TSwingUtil.getTableValue(table, i, "ty")+""));
				// A missing subject becomes "00", the same code setTable stores for rows without a
				// subject.
				files[i].setKmh(TSwingUtil.getTableValue(table, i, "km")==null ? "00" : TSwingUtil.getTableValue(table, i, "km")+"");
			}
		}
		try {
			RequestFileServiceClient rsc=new RequestFileServiceClient(files);
			((YxxCenterService)YxxCenterRpcFactory.RPC.createService(YxxCenterService.class)).addTest(kssq,rsc, files, MainPub.user);
			// The owner is refreshed before the success message and before the dialog closes.
			if(owner!=null){
				((CustomerPanel) owner).myQuery();
			}
			JOptionPane.showMessageDialog(this, "申请成功");
			myExit();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "申请失败:"+e.getMessage());
		}
	}
	public void mySetKm(){
		// Returns early while the combo box is empty, which happens during the removeAllItems call
		// in initUI.
		Object nj=cbNjh.getSelectedItem();
		if(nj==null || "".equals(nj)){
			return;
		}		
		// The cast assumes the items NjCodeCache puts into cbNjh are Short values.
		short njh=(Short)cbNjh.getSelectedItem();
		// Ticks the split flag only for grade 12 and clears it for every other grade, overriding
		// any manual choice each time the grade changes.
		ckWlk.setSelected((njh==12));		
		// The subject code string depends on both the grade and the flag just set; null or empty
		// clears the selection with an empty Vector.
		String kmhs=SysparamCache.cache.getKmhs(njh, ckWlk.isSelected());
		if(kmhs==null || "".equals(kmhs)){
			cbKm.setSelectedKm(new Vector<Tkmbase>());
		}else{			
			// Fully qualified because the imported Pub is a different class,
			// com.dortavo.pj.pub.Pub.
			cbKm.setSelectedKm(com.dortavo.yxx.center.xxpj.pub.Pub.getKmhs_List(kmhs));
		}		
	}
	public void myExit(){
		// Closes the dialog held by MyDialogPanel.
		dialog.dispose();
	}
	public SC_Kssq getEntity() throws Exception 
	{
		// Checks run in a fixed order: exam start, exam end, exam order, marking start, marking
		// end, marking order, grade, category, subjects, schools. The first failure shows its
		// message, focuses that field and returns null.
		SC_Kssq entity=new SC_Kssq();
		Timestamp kskssj=cbKssj_s.getStartTimestamp();
		if(kskssj==null){
			JOptionPane.showMessageDialog(this, "考试时间 开始时间不能为空!");
			cbKssj_s.requestFocus();
			return null;
		}
		Timestamp ksjssj=cbKssj_e.getEndTimestamp();
		if(ksjssj==null){
			JOptionPane.showMessageDialog(this, "考试时间 结束时间不能为空!");
			cbKssj_e.requestFocus();
			return null;
		}
		// before is strict, so an end equal to the start is accepted.
		if(ksjssj.before(kskssj)){
			JOptionPane.showMessageDialog(this, "考试时间 结束时间必须在开始时间之后!");
			cbKssj_e.requestFocus();
			return null;
		}
		Timestamp yjkssj=cbPjsj_s.getStartTimestamp();
		Timestamp yjjssj=cbPjsj_e.getStartTimestamp();
		if(yjkssj==null){
			JOptionPane.showMessageDialog(this, "阅卷时间 开始时间不能为空!");
			cbPjsj_s.requestFocus();
			return null;
		}
		if(yjjssj==null){
			JOptionPane.showMessageDialog(this, "阅卷时间 结束时间不能为空!");
			cbPjsj_e.requestFocus();
			return null;
		}
		// The null tests here repeat those just made above, so only the order of the two times
		// decides this check.
		if(yjkssj!=null && yjjssj!=null && yjjssj.before(yjkssj)){
			JOptionPane.showMessageDialog(this, "阅卷时间 结束时间必须在开始时间之后!");
			cbPjsj_e.requestFocus();
			return null;
		}
		Object obj=cbNjh.getSelectedItem();
		if(obj==null || "".equals(obj)){
			JOptionPane.showMessageDialog(this, "年级 不能为空,请选择!");
			cbNjh.requestFocus();
			return null;
		}
		obj=cbLb.getSelectedItem();
		if(obj==null || "".equals(obj)){
			JOptionPane.showMessageDialog(this, "类别 不能为空,请选择!");
			cbLb.requestFocus();
			return null; 
		}
		List<Tkmbase> vKm=cbKm.getSelectedKm();
		if(vKm==null || vKm.isEmpty()){
			JOptionPane.showMessageDialog(this, "科目 不能为空,请选择!");
			cbKm.requestFocus();
			return null;
		}
		List<Txx> vXx=cbXx.getSelectedXx();
		if(vXx==null || vXx.isEmpty()){
			JOptionPane.showMessageDialog(this, "参考学校 不能为空,请选择!");
			cbXx.requestFocus();
			return null;
		}
		// Joins the selected school codes with commas and no trailing separator; schools 1001 and
		// 1002 give "1001,1002".
		String kcs="";
		for (int i = 0; i < vXx.size(); i++) {
			Txx xx=(Txx)vXx.get(i);
			kcs+=(i==0?"":",") + xx.getXxh();
		}
		// The joined school codes are stored through setFzr.
		entity.setFzr(kcs);
		entity.setKskssj(kskssj);
		entity.setKsjssj(ksjssj);
		// The stored marking times are read from the pickers again, the end with getEndTimestamp.
		entity.setYjkssj(cbPjsj_s.getStartTimestamp());
		entity.setYjjssj(cbPjsj_e.getEndTimestamp());
		entity.setNjh((Short)cbNjh.getSelectedItem());
		// The category item is converted to text and parsed to a short.
		entity.setLb(Short.parseShort(cbLb.getSelectedItem()+""));
		entity.setWl((ckWlk.isSelected())?(short) 1:(short)0);
		// Subjects are turned back into a code string by the same helper class that mySetKm used
		// to split it.
		entity.setKmhs(com.dortavo.yxx.center.xxpj.pub.Pub.getList_Kmhs(cbKm.getSelectedKm()));
		entity.setBz(edBz.getText().trim());
		// MainPub.user must already be set; its id and name become the applicant fields.
		User user=MainPub.user;
		entity.setSqkhid(YxxCenterRpcFactory.getKhid());
		entity.setSqr(user.getUserid());
		entity.setSqrxm(user.getUserName());
		return entity;
	}
	public void setTable(short zlty,String km,String name,String path) {
		// Slot order ty, km, wjm, wjpath matches the column keys in initTable; a null subject is
		// stored as "00".
		TRowData td=new TRowData(4);
		td.objs[0]=zlty;
		td.objs[1]=(km==null)?"00":km;
		td.objs[2]=name;
		td.objs[3]=path;
		// Rows are appended to the table data directly, and refresh is needed for them to appear.
		table.getTableData().add(td);
		table.refresh();
	}

	public static void main(String[] args) {
		// Standalone launch in a frame with a null owner, so mySave skips the owner refresh.
		TestAddPanel panel=new  TestAddPanel(null);
		TSwingUtil.showFrame(panel, "申请考试");
	}
    /**
     * Lays out the title at the top, the form grid in the centre and the save and exit buttons at
     * the bottom.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel7 = new JLabel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        cbKssj_s = new DateComboBox();
        jLabel2 = new JLabel();
        cbKssj_e = new DateComboBox();
        jLabel3 = new JLabel();
        cbLb = new JComboBox<>();
        jLabel4 = new JLabel();
        cbNjh = new JComboBox<>();
        ckZlsc = new JCheckBox();
        jLabel5 = new JLabel();
        cbKm = new KmBaseTableComboBox();
        ckWlk = new JCheckBox();
        jLabel6 = new JLabel();
        jScrollPane1 = new JScrollPane();
        edBz = new JTextArea();
        spTable = new JScrollPane();
        table = new TTable();
        btSc = new JButton();
        btDel = new JButton();
        jLabel8 = new JLabel();
        cbPjsj_s = new DateComboBox();
        jLabel9 = new JLabel();
        cbPjsj_e = new DateComboBox();
        labXx = new JLabel();
        cbXx = new XxTableComboBox();
        jPanel3 = new JPanel();
        btSave = new JButton();
        btExit = new JButton();

        setLayout(new BorderLayout());

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        // Style 1 is Font.BOLD.
        jLabel7.setFont(new Font("宋体", 1, 24));
        jLabel7.setText("考试申请");
        jPanel1.add(jLabel7);

        add(jPanel1, BorderLayout.NORTH);

        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(new GridBagLayout());

        // The exam-time label, pickers and separator have no grid coordinates, so they fill the
        // first grid row from the left; the marking-time controls sit at columns 5 to 8 of the
        // same row.
        jLabel1.setText("考试时间");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jLabel1, gridBagConstraints);

        cbKssj_s.setPreferredSize(new Dimension(95, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(cbKssj_s, gridBagConstraints);

        jLabel2.setText("至");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel2.add(jLabel2, gridBagConstraints);

        cbKssj_e.setPreferredSize(new Dimension(95, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        jPanel2.add(cbKssj_e, gridBagConstraints);

        jLabel3.setText("备注");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jLabel3, gridBagConstraints);

        // Placeholder items only; initUI clears them and fills the combo box from TestlbCache, as
        // it also does for cbNjh below.
        cbLb.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(cbLb, gridBagConstraints);

        jLabel4.setText("年级");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jLabel4, gridBagConstraints);

        cbNjh.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(cbNjh, gridBagConstraints);

        ckZlsc.setText("是否上传资料");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(ckZlsc, gridBagConstraints);

        jLabel5.setText("类别");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        jPanel2.add(jLabel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(cbKm, gridBagConstraints);

        ckWlk.setText("是否分文理");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(ckWlk, gridBagConstraints);

        jLabel6.setText("科目");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jLabel6, gridBagConstraints);

        edBz.setColumns(20);
        edBz.setLineWrap(true);
        edBz.setRows(5);
        jScrollPane1.setViewportView(edBz);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jScrollPane1, gridBagConstraints);

        spTable.setBorder(BorderFactory.createTitledBorder("上传文件列表"));
        spTable.setPreferredSize(new Dimension(302, 142));

        // A placeholder four-by-four model; initTable sets up the real columns through
        // TSwingUtil.initTable.
        table.setModel(new DefaultTableModel(
            new Object[][] {
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        spTable.setViewportView(table);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(spTable, gridBagConstraints);

        btSc.setText("上传及模板下载");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(btSc, gridBagConstraints);

        btDel.setText("删除所选文件");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(btDel, gridBagConstraints);

        jLabel8.setText("阅卷时间");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        jPanel2.add(jLabel8, gridBagConstraints);

        cbPjsj_s.setPreferredSize(new Dimension(95, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(cbPjsj_s, gridBagConstraints);

        jLabel9.setText("至");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel2.add(jLabel9, gridBagConstraints);

        cbPjsj_e.setPreferredSize(new Dimension(95, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        jPanel2.add(cbPjsj_e, gridBagConstraints);

        labXx.setText("参考学校");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(labXx, gridBagConstraints);

        // The school selector spans eight columns in grid row 6, below the subjects in row 5.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(cbXx, gridBagConstraints);

        add(jPanel2, BorderLayout.CENTER);

        jPanel3.setBorder(BorderFactory.createEtchedBorder());

        btSave.setText("提交申请");
        jPanel3.add(btSave);

        btExit.setText("退出");
        jPanel3.add(btExit);

        add(jPanel3, BorderLayout.SOUTH);
    }

}
