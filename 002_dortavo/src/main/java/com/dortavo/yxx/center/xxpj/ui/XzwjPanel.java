/*
 * A Swing dialog panel for picking files of a chosen material type, and for some types a subject,
 * in one of two modes held in czty. In mode "1" each accepted file is passed to the owner, a
 * TestAddPanel, and the dialog closes; in mode "2" files build up in this panel's own table and
 * mySubmit sends them, with the remark text, to YxxCenterService. Student and teacher types only
 * accept .xls files, which myCheck reads and compares against the names_xs or names_js header
 * before ckKs or ckJs checks each row. Blank student and teacher Excel templates can also be
 * exported from the btMb popup. Each constructor sets the mode first, then initComponents builds
 * the widgets and initUI configures them, so initUI always finds the components in place.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.main.MainPub;
import com.dortavo.pj.cache.KmBaseCache;
import com.dortavo.pj.cache.KstyCache;
import com.dortavo.pj.cache.NjcodeCache;
import com.dortavo.pj.entity.basic.Tkmbase;
import com.dortavo.pj.xx.pub.ExcelReader;
import com.dortavo.pub.ConstantEntity;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.report.xls.ExcelUtil;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.ResUtils;
import com.dortavo.yxx.center.cache.SC_ZllxCache;
import com.dortavo.yxx.center.entity.File_data;
import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.pub.Constants;
import com.dortavo.yxx.center.pub.RequestFileServiceClient;
import com.dortavo.yxx.center.rpc.YxxCenterService;
import com.dortavo.yxx.center.xxpj.pub.YxxCenterRpcFactory;

import eb.pub.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

public class XzwjPanel extends MyDialogPanel {
	private JPanel owner;
	private SC_Kssq entity;
	/**
	 * Only the constructors set this. Every branch in initUI, the btMb popup and mySelectWj
	 * compares it with "1" and treats any other value as mode 2.
	 */
	private String czty = "1";//1:选择的文件加入主页面表格  2:直接上传并申请服务
	/**
	 * Fixed by the caller. In mode 2 it preselects cbTy, and in both modes it decides whether
	 * initTable hides the km column; the default 0 matches neither student nor teacher.
	 */
	private short zllx=0;
	/**
	 * Stays "" when the mode 1 constructor is used; mySubmit passes it to addScwj.
	 */
	private String kssqid = "";
	/**
	 * "00" is the no-subject value, the same one the km renderer shows as blank and mySubmit uses
	 * for a null km.
	 */
	private String kmh = "00";
	
	
	/**
	 * Mode 1 constructor: kssqid stays "" and kmh stays "00", so cbKm starts unselected.
	 */
	public XzwjPanel(JPanel owner,SC_Kssq entity,short zllx) {
		super();
		this.owner = owner;
		this.czty = "1";
		this.entity = entity;
		this.zllx = zllx;
		initComponents();
		initUI();
	}
	
	/**
	 * Mode 2 constructor: entity must be non-null because its kssqid is read right away.
	 */
	public XzwjPanel(JPanel owner,SC_Kssq entity,String kmh,short zllx) {
		super();
		this.owner = owner;
		this.entity = entity;
		this.kssqid = entity.getKssqid();
		this.kmh = kmh;
		this.czty = "2";
		this.zllx = zllx;
		initComponents();
		initUI();
	}
	
	private void initUI(){
		// Clears the placeholder items that initComponents put in before the cache fills the box.
		cbTy.removeAllItems();
		SC_ZllxCache.cache.setComboBox(cbTy);
		
		jLabel2.setVisible(false);
		cbKm.setVisible(false);
		cbKm.removeAllItems();
		// cbKm is filled even while hidden, so it already has items when the type listener shows
		// it.
		KmBaseCache.cache.setComboBox(cbKm);
//		表格
		if("1".equals(czty)){
			spTable.setVisible(false);
			paCz.setVisible(false);
			
			jLabel4.setVisible(false);
			jScrollPane1.setVisible(false);
			
			btMb.setVisible(true);
		}else{
//			如果2
			cbTy.setSelectedItem(zllx);
			cbTy.setEnabled(false);
			
			cbKm.setSelectedItem(kmh);
			cbKm.setEnabled(false);
			
			if(zllx == Constants.SC_XM_KS.getShortKey() || zllx == Constants.SC_XM_JS.getShortKey()){
				jLabel2.setVisible(false);
				cbKm.setVisible(false);
				
				btMb.setVisible(true);
			}else{
				jLabel2.setVisible(true);
				cbKm.setVisible(true);
				
				btMb.setVisible(false);
			}
		}
		
		// Listeners are added only after the preselection above, so setting cbTy here does not
		// fire the type listener.
		initTable();
		initListener();
	}
	
	/**
	 * The column names must keep the order of the TRowData slots that setTable fills (0 ty, 1 km,
	 * 2 wjm, 3 wjpath), because mySubmit reads the values back by these names.
	 */
	private void initTable(){
		String[] names = new String[]{
				"ty","km","wjm","wjpath"
		};
		String[] dispnames = new String[]{
			"资料类型","科目","文件名","文件路径"
		};
		int[] prefersizes = new int[]{
				60,65,160,100
		};
		boolean[] isEditables = null;
		TSwingUtil.initTable(table, names, dispnames, isEditables, prefersizes, 0, true);
		table.getColumn("ty").setCellRenderer(SC_ZllxCache.cache.getShortCellRenderer(0));
//		科目
		table.getColumn("km").setCellRenderer(new ColorTableCellRenderer(){
			public void setValue(Object value) {
				String s = "";
				// "00" and null both show as blank because they mean no subject.
				if(value == null||value.equals("00")) {
					s = "";
				}
				else s = KmBaseCache.cache.getName(value, false);
				super.setValue(s);	
			}
		});
		table.setRowHeight(24);
		// wjpath is only hidden; the value stays in the row data, and mySubmit needs it to build
		// the File_data.
		table.setHiddenColumn("wjpath");
		// Student and teacher rows never carry a real subject, so the column is hidden for those
		// types.
		if(zllx == Constants.SC_XM_KS.getShortKey() || zllx == Constants.SC_XM_JS.getShortKey()){
			table.setHiddenColumn("km");
		}
		
		table.refresh();
	}
	private void initListener(){
		cbTy.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				Object obj = cbTy.getSelectedItem();
				if(obj == null||"".equals(obj)){
					return;
				}
				// The selected item is parsed as a short, so each cbTy item's string form must be
				// a numeric type code; an empty or null selection returns before parsing.
				short xm = Short.parseShort(obj+"");
				// Only the student, teacher, DY_KG, DY_ZG and DTK types change the controls.
				if(Constants.SC_XM_KS.getShortKey() == xm || Constants.SC_XM_JS.getShortKey() == xm){	//学生、教师为excel上传，无科目
					jLabel2.setVisible(false);
					cbKm.setVisible(false);
					btMb.setVisible(true);
				}else if(Constants.SC_XM_DY_ZG.getShortKey() == xm || Constants.SC_XM_DY_KG.getShortKey() == xm){//需选择科目
					jLabel2.setVisible(true);
					cbKm.setVisible(true);
					btMb.setVisible(false);
				}else if(Constants.SC_XM_DTK.getShortKey() == xm){//需选择科目
					jLabel2.setVisible(true);
					cbKm.setVisible(true);
					btMb.setVisible(false);
				}
			}
		});
		btMb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup is rebuilt on every click. In mode 1 both template items are added; in
				// mode 2 only the one that matches zllx is added. For example, mode 2 with the
				// teacher type gives just the teacher item, and with any other type isTrue stays
				// false and nothing is shown.
				JPopupMenu pm = new JPopupMenu();
				boolean isTrue = false;
				if("1".equals(czty) || ("2".equals(czty) && zllx == Constants.SC_XM_KS.getShortKey()) ){
					JMenuItem mi = new JMenuItem("下载学生模板");
					mi.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							initTable_Mb_ks();
						}
					});
					mi.setIcon(ResUtils.getImageIcon("export.gif"));
					pm.add(mi);
					isTrue = true;
				}
				if("1".equals(czty) || ("2".equals(czty) && zllx == Constants.SC_XM_JS.getShortKey()) ){
					JMenuItem mi = new JMenuItem("下载教师模板");
					mi.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							initTable_Mb_js();
						}
					});
					mi.setIcon(ResUtils.getImageIcon("export.gif"));
					pm.add(mi);
					isTrue = true;
				}
				if(isTrue && "1".equals(czty)){
					pm.show(dialog, (btMb.getX()+btMb.getWidth()+7), (94+btMb.getHeight()));
				}else if(isTrue){
					pm.show(dialog, (btMb.getX()+btMb.getWidth()+4), (74+btMb.getHeight()));
				}
			}
		});
		btSel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				mySelectWj();
			}
		});
		btDel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				myDel();
			}
		});
		btSc.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				mySubmit();
			}
		});
	}
	/*
	 * 删除
	 */
	public void myDel(){
		// A null result means no row was selected, so nothing happens.
		int[] rows = TSwingUtil.getSelectedRows(this, table, true, "请选择要删除的文件[可多选删除]");
		if(rows == null){
			return;
		}
		int r = JOptionPane.showConfirmDialog(this, "确定要删除表格所选的上传文件吗?", "提示"
				, JOptionPane.YES_NO_OPTION	, JOptionPane.QUESTION_MESSAGE);
		if(r != JOptionPane.YES_OPTION ){
			return;
		}
		// Removes rows from the in-memory table only; the files on disk are not touched.
		TSwingUtil.deleteTableRows(table, rows);
		table.refresh();
	}
	/**
	 * 上传、申请服务
	 */
	public void mySubmit(){
		// Confirmation comes before the empty-table check, so an empty table shows its message
		// only after the user says yes.
		int r = JOptionPane.showConfirmDialog(this, "确定要上传文件,并申请服务吗?", "提示"
				, JOptionPane.YES_NO_OPTION	, JOptionPane.QUESTION_MESSAGE);
		if(r != JOptionPane.YES_OPTION ){
			return;
		}
		File_data[] files = null;
		int row = table.getRowCount();
		if(row <= 0){
			JOptionPane.showMessageDialog(this, "无上传资料");
			return;
		}
		files = new File_data[row];
		
		// Each row becomes a File_data built from the hidden path. The first row whose path is not
		// a file stops the whole submit before any RPC, so no file from this batch is sent.
		for(int i = 0; i<row ; i++){
			String filePath = TSwingUtil.getTableValue(table, i, "wjpath") == null ? "" : TSwingUtil.getTableValue(table, i, "wjpath")+"";
			String wjm = TSwingUtil.getTableValue(table, i, "wjm") == null ? "" : TSwingUtil.getTableValue(table, i, "wjm")+"";
			files[i] = new File_data(filePath);
			if(!files[i].isFile()){
				JOptionPane.showMessageDialog(this, wjm + "不是文件不存在!");
				return;
			}
			// The ty cell holds the short that setTable stored; it goes through its string form to
			// be parsed back.
			files[i].setTy(Short.parseShort(TSwingUtil.getTableValue(table, i, "ty")+""));
			files[i].setKmh(TSwingUtil.getTableValue(table, i, "km") == null ? "00" : TSwingUtil.getTableValue(table, i, "km")+"");
		}
		try {
			// The same files array is wrapped by the client and also passed to addScwj.
			RequestFileServiceClient rsc = new RequestFileServiceClient(files);
			YxxCenterService service = (YxxCenterService) YxxCenterRpcFactory.RPC.createService(YxxCenterService.class);
			service.addScwj(kssqid, edBz.getText().trim(), rsc, files, MainPub.user);
			JOptionPane.showMessageDialog(this, "上传资料,并申请服务成功");
			// The owner's list is refreshed only when it is a CustomerPanel, and then the dialog
			// closes. On an exception the dialog stays open and the table keeps its rows for a
			// retry.
			if(owner != null && owner instanceof CustomerPanel ){
				((CustomerPanel)owner).myQuery_Lc();
			}
			myExit();
		} catch (Exception ex) {
			TSwingUtil.showException(this, ex);
		}
	}
	/**
	 * 选择文件
	 */
	public void mySelectWj(){
		Object obj = cbTy.getSelectedItem();
		if(obj == null){
			JOptionPane.showMessageDialog(this, "请选择资料类型");
			cbTy.requestFocus();
			return;
		}
		short lx = Short.parseShort(obj+"");
		String km = "00";
		// These extensions apply to the subject-bearing types; every other type is narrowed to
		// .xls below.
		String[] exts = new String[]{"xls","doc","docx","jpg","png","bmp","gif"};
		String wjlx = "*.xls,*.doc,*.docx,*.jpg,*.png,*.bmp,*.gif";
		obj = cbKm.getSelectedItem();
		// A subject is required only for DTK, DY_KG and DY_ZG; for the other types km stays "00".
		if(Constants.SC_XM_DTK.getShortKey() == lx || Constants.SC_XM_DY_KG.getShortKey() == lx || Constants.SC_XM_DY_ZG.getShortKey() == lx){			//需选择科目
			if(obj == null){
				JOptionPane.showMessageDialog(this, "请选择科目");
				cbKm.requestFocus();
				return;
			}
			km = obj.toString();
		}else{																								//导入是excel
			exts = new String[]{"xls"};
			wjlx = "*.xls";
		}
		File[] files = TSwingUtil.selectExistMuiltFile(null, exts, 
				"文件("+ wjlx +")", "请选择文件");
		// A null result means the chooser was cancelled.
		if(files == null){
			return;
		}
		try {
			// In mode 1 the owner must be a TestAddPanel. Any other type throws
			// ClassCastException, which the catch below shows.
			if("1".equals(czty)){
				if(owner == null){
					JOptionPane.showMessageDialog(this, "主页面为空!");
					return;
				}
				// Files are checked one at a time. When a check fails the method returns: files
				// accepted before it are already in the owner's table, and the dialog stays open.
				for(File file:files){
					boolean isCheck = false;
					if(Constants.SC_XM_KS.getShortKey() == lx){
						// One entry per template column (nine for students, five for teachers),
						// passed unchanged to ExcelReader.
						isCheck = myCheck(file,  new int[]{12,12,12,12,12,12,12,12,12});
						if(!isCheck){
							return;
						}
					}else if(Constants.SC_XM_JS.getShortKey() == lx){
						isCheck = myCheck(file, new int[]{12,12,12,12,12});
						if(!isCheck){
							return;
						}
					}
					((TestAddPanel)owner).setTable(lx, km, file.getName(), file.getPath());
				}
				// The dialog closes only after every selected file has been handed to the owner.
				myExit();
			}else{
				for(File file:files){
					boolean isCheck = false;
					if(Constants.SC_XM_KS.getShortKey() == lx){
						isCheck = myCheck(file, new int[]{12,12,12,12,12,12,12,12,12});
						if(!isCheck){
							return;
						}
					}else if(Constants.SC_XM_JS.getShortKey() == lx){
						isCheck = myCheck(file, new int[]{12,12,12,12,12});
						if(!isCheck){
							return;
						}
					}
					// In mode 2 files are appended to this panel's own table and the dialog stays
					// open for more selections or submit.
					setTable(lx, km, file.getName(), file.getPath());
				}
			}
		} catch (Exception ex) {
			TSwingUtil.showException(this, ex);
		}
	}
	/**
	 * 表格设置
	 */
	public void setTable(short zlty,String km,String name,String path){
		// Slot order must match the columns defined in initTable.
		TRowData td = new TRowData(4);
		td.objs[0] = zlty;
		td.objs[1] = km;
		td.objs[2] = name;
		td.objs[3] = path;
		table.getTableData().add(td);
		table.refresh();
	}
	
	/**
	 * 模板表头
	 */
	String[] names_xs = new String[]{
			"考生号","准考证号","姓名","科类","考生类型","性别","试室号","座位号","班级号"
	};
	String[] names_js = new String[]{
			"教师ID","姓名","密码","年级","任课科目"
	};
	
	/**
	 * excel模板学生
	 */
	public void initTable_Mb_ks(){
		// Builds a throwaway table with the template headers and a single row of fill-in hints,
		// then exports it.
		TTable tab = new TTable();
		String[] dispnames = new String[]{
				"考生号","准考证号","姓名","科类","考生类型","性别","试室号","座位号","班级号"
			};
			int[] prefersizes = new int[]{
					125,125,100,100,75,75,75,75,75
			};
			boolean[] isEditables = null;
		
//			表格
		TSwingUtil.initTable(tab, names_xs, dispnames, isEditables, prefersizes,false);
		
		TRowData rd = new TRowData(tab.getColumnCount());
		rd.objs[0] = "(必填)长度不超过32";
		rd.objs[1] = "(必填)用于识别考生的号码";
		rd.objs[2] = "(必填)";
		rd.objs[3] = "(必填)可填值:无[0]、文科[1]、理科[2]";
		// The student type hint lists every KstyCache entry as code_name joined by 、. For two
		// entries with codes 1 and 2 the cell reads "可选值(请使用代码):1_name、2_name". A null collection
		// stops the export.
		Collection colData = KstyCache.cache.getData();
		if(colData == null){
			JOptionPane.showMessageDialog(this, "考生类型未定义","错误",JOptionPane.ERROR_MESSAGE);
			return;
		}else{
			Iterator itObj = colData.iterator();
			StringBuilder sb = new StringBuilder();
			sb.append("可选值(请使用代码):");
			while(itObj.hasNext()) {
				ConstantEntity ey = (ConstantEntity)itObj.next();
				sb.append(ey.getShortKey()).append("_").append(ey.getMc());
				if(itObj.hasNext()) {
					sb.append("、");
				}
			}
			rd.objs[4] = sb.toString();
		}
		rd.objs[5] = "可选值:男[1]、女[2]";
		rd.objs[6] = "";
		rd.objs[7] = "";
		rd.objs[8] = "(必填)";
		tab.getTableData().add(rd);
		tab.refresh();
		
		ExcelUtil.exportToXSL(this, tab);
	}
	/**
	 * excel模板教师
	 */
	public void initTable_Mb_js(){
		TTable tab = new TTable();
		String[] dispnames = new String[]{
				"教师ID","姓名","密码","年级","任课科目"
			};
			int[] prefersizes = new int[]{
					150,135,76,200,200
			};
			boolean[] isEditables = null;
			
//			表格
		TSwingUtil.initTable(tab, names_js, dispnames, isEditables, prefersizes, 0, true);
		// Unlike the student template, this replaces the table data with a new vector that holds
		// the single hint row.
		TRowData td = new TRowData(names_js.length);
		td.objs[0] = "必填 教师用户用于评卷登录";
		td.objs[1] = "必填";
		td.objs[2] = "必填";
		td.objs[3] = "必填 (请写年级号) 请按照《阅卷管理系统》 >> 参数设置 >> 年级科目设置 >> 中的年级号填写";
		td.objs[4] = "必填 (请写科目代码) 请按照《阅卷管理系统》 >> 参数设置 >> 基础科目定义 >> 中的科目代码填写";
		
		Vector vData = new Vector();
		vData.add(td);
		tab.setTableData(vData);
		tab.refresh();
		
		ExcelUtil.exportToXSL(this, tab);
	}
	/**
	 * 下载等第卡模板
	 */
	public void initTable_Mb_dy(){
		
	}
	
	/**
	 * Disposes the dialog that hosts this panel, so it only works once the panel has been shown in
	 * one.
	 */
	public void myExit(){
		dialog.dispose();
	}
	
	/**
	 * The type is read again from cbTy rather than passed in. mySelectWj calls this while the same
	 * type is still selected, and that decides which header array and row checker are used.
	 */
	public boolean myCheck(File file,int[] types){
		String path = file.getPath();
		Object obj = cbTy.getSelectedItem();
		short lx = Short.parseShort(obj+"");
		
		try {
			InputStream is = new FileInputStream(path);
			ExcelReader excelReader = new ExcelReader();
			// readExcelTitle reads the header row from the stream; readExcelContent_td further
			// down takes no stream, so the header must be read first on this same reader.
			String[] titles = excelReader.readExcelTitle(is,types);
			
			String[] name_ = null;
			if (Constants.SC_XM_KS.getShortKey() == lx) {
				name_ = names_xs;
			}else if (Constants.SC_XM_JS.getShortKey() == lx) {
				name_ = names_js;
			}
			
			// Any difference in header count or text, found on the first mismatching column, lets
			// the user decide. Yes accepts the file without row checks, and no rejects it. An
			// empty title array skips the loop.
			for (int i = 0; i < titles.length; i++) {
				if (titles.length != name_.length || !titles[i].equals(name_[i])) {
					int r = JOptionPane.showConfirmDialog(this, "导入文件与模板不一致,确定要上传此文件吗?", "提示"
							, JOptionPane.YES_NO_OPTION	, JOptionPane.QUESTION_MESSAGE);	
					if(r != JOptionPane.YES_OPTION ){
						return false;
					}
					return true;
				}
			}
			
			Vector<TRowData> vData = excelReader.readExcelContent_td(types);
			// A file with a matching header but no data rows is rejected.
			if (vData.isEmpty()) {
				JOptionPane.showMessageDialog(this, "上传文件为空");
				return false;
			}
			
			if (Constants.SC_XM_KS.getShortKey() == lx) {
				return ckKs(vData, file.getPath());
			}else if (Constants.SC_XM_JS.getShortKey() == lx) {
				return ckJs(vData, file.getPath());
			}else{
				return true;
			}
		} catch (Exception ex) {
			int r = JOptionPane.showConfirmDialog(this, "导入文件模板不一致,确定要上传此文件吗?", "提示"
					, JOptionPane.YES_NO_OPTION	, JOptionPane.QUESTION_MESSAGE);	
			if(r != JOptionPane.YES_OPTION ){
				return false;
			}
			return true;
		}
	}
	
	
	/**
	 * Validates each student row and collects messages prefixed with the 1-based row number, such
	 * as 第3行, with rows separated by newlines. The file is accepted only if no row produced a
	 * message.
	 */
	private boolean ckKs(Vector<TRowData> vData, String wjm) throws Exception {
		// hm maps each examinee number, and hm_ each admission number, to the first row that used
		// it. If rows 1 and 3 share an examinee number, row 3 reports 与第1行重复 and hm keeps pointing
		// at row 1.
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		HashMap<String, Integer> hm_ = new HashMap<String, Integer>();
		
		String err = "";
		for (int i = 0; i < vData.size(); i++) {
			String h_err = "第" + (i + 1) + "行";
			String r_err = "";
			
			TRowData rd = vData.get(i);
			String ksh = Utils.ObjtoStr(rd.objs[0]).trim();
			String zkzh = Utils.ObjtoStr(rd.objs[1]).trim();
			String xm = Utils.ObjtoStr(rd.objs[2]).trim();
			String kl = Utils.ObjtoStr(rd.objs[3]).trim();
			String ty = Utils.ObjtoStr(rd.objs[4]).trim();
			String xb = Utils.ObjtoStr(rd.objs[5]).trim();
			String ssh = Utils.ObjtoStr(rd.objs[6]).trim();
			String zwh = Utils.ObjtoStr(rd.objs[7]).trim();
			String bjh = Utils.ObjtoStr(rd.objs[8]).trim();

			//		 	考生号
			if("".equals(ksh.trim())){
				r_err += " <FONT COLOR = 'red'>考生号</FONT>为空";
			}
			else if (hm.containsKey(ksh.trim())) {
				r_err += " <FONT COLOR = 'red'>考生号</FONT>与第" + hm.get(ksh.trim())
						+ "行重复";
			}
			else {
				hm.put(ksh.trim(), (i + 1));
			}
			
//			准考证号
			if("".equals(zkzh.trim())){
				r_err += " <FONT COLOR = 'red'>准考证号</FONT>为空";
			}
			else if (hm_.containsKey(zkzh.trim())) {
				r_err += " <FONT COLOR = 'red'>准考证号</FONT>与第" + hm_.get(zkzh.trim())
						+ "行重复";
			}else {
				hm_.put(zkzh.trim(), (i + 1));
			}
			
//			 	姓名
			if("".equals(xm.trim())){
				r_err += " <FONT COLOR = 'red'>姓名</FONT>为空";
			}
			
			if("".equals(kl.trim())){
				r_err += " <FONT COLOR = 'red'>科类</FONT>为空";
			}else{
				String kl_ = kl.trim();
				// The category accepts either the name or its code: 无/0, 文科/1 or 理科/2.
				if(!kl_.equals("无")&&!kl_.equals("0")&&!kl_.equals("文科")&&!kl_.equals("理科")&&!kl_.equals("1")&&!kl_.equals("2")){
					r_err += " <FONT COLOR = 'red'>科类</FONT>有误,只能填写名称或代码(无[0]、文科[1]、理科[2])";
				}
			}
			
//			 	考生类型
			if(!"".equals(ty)){
				try {
					short ksty = Short.parseShort(ty);
					ConstantEntity ey = (ConstantEntity) KstyCache.cache
							.get(ksty);
					if (ey == null) {
						r_err += " <FONT COLOR = 'red'>考生类型</FONT>代码不存在";
					}
				} catch (Exception e) {
					r_err += " <FONT COLOR = 'red'>考生类型</FONT>格式有误(只能为数字)";
				}
			}
			
//			 	性别
			if(!"".equals(xb)){
				if(!(xb.equals("男")||xb.equals("1")||xb.equals("女")||xb.equals("2"))){
					r_err += " <FONT COLOR = 'red'>性别</FONT>有误,只能填写名称或代码(男[1]、女[2])";
				}
			}
			
//			 	试室号
			if(!"".equals(ssh)){
				try {
					Integer.parseInt(ssh);
				} catch (Exception e) {
					r_err += " <FONT COLOR = 'red'>试室号</FONT>有误,只能是数字";
				}
			}
			
			
//			 	座位号
			if(!"".equals(zwh)){
				try {
					Integer.parseInt(zwh);
				} catch (Exception e) {
					r_err += " <FONT COLOR = 'red'>座位号</FONT>有误,只能是数字";
				}
			}
			
//			 	班级号
			if("".equals(bjh.trim())){
				r_err += " <FONT COLOR = 'red'>班级号</FONT>为空";
			}else{
				try {
					Short.parseShort(bjh.trim());
				} catch (Exception e) {
					r_err += " <FONT COLOR = 'red'>班级号</FONT>格式有误(只能为数字)";
				}
			}
			
			if(!"".equals(r_err)){
				r_err = h_err + r_err;
				err += (r_err + (i == vData.size() - 1 ? "" : "\n") );
			}
		}
		if (!"".equals(err)) {
			// All errors are shown together in File_errPanel, titled with the file path, before
			// false is returned.
			File_errPanel errPanel = new File_errPanel(owner, err);
			errPanel.showDialog(this, "导入文件错误信息反馈 -- 文件(" + wjm + ")", 900, 680, true, false);
		}
		return "".equals(err) ? true : false;
	}
	
	
	@SuppressWarnings("unused")
	private boolean ckJs(Vector vData, String wjm) throws Exception {
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		String err = "";
		for (int i = 0; i < vData.size(); i++) {
			String h_err = "第" + (i + 1) + "行";
			String r_err = "";
			TRowData rd = (TRowData) vData.get(i);
			String jsh = Utils.ObjtoStr(rd.objs[0]).trim();
			String xm = Utils.ObjtoStr(rd.objs[1]).trim();
			String pwd = Utils.ObjtoStr(rd.objs[2]).trim();
			String njh = Utils.ObjtoStr(rd.objs[3]).trim();
			String kmh_ = Utils.ObjtoStr(rd.objs[4]).trim();
			
			//		 	教师ID
			if("".equals(jsh)){
				r_err += " <FONT COLOR = 'red'>教师ID</FONT>为空";
			}
			else if (hm.containsKey(jsh)) {
				r_err += " <FONT COLOR = 'red'>教师ID</FONT>与第" + hm.get(jsh) + "行重复";
			}
			else {
				hm.put(jsh, (i + 1));
			}
			
//			姓名
			if("".equals(xm)){
				r_err += " <FONT COLOR = 'red'>姓名</FONT>为空";
			}
			
//			密码
			if("".equals(pwd)){
				r_err += " <FONT COLOR = 'red'>密码</FONT>为空";
			}
			
//			年级号
			try {
				short njh_ = Short.parseShort(njh);
				String mc = NjcodeCache.cache.getName(njh_);
				if (mc == null) {
					r_err += " <FONT COLOR = 'red'>年级号</FONT>不存在";
				}
			} catch (Exception e) {
				r_err += " <FONT COLOR = 'red'>年级号</FONT>数字格式有误";
			}
			
//			任课科目号
			Tkmbase km = (Tkmbase) KmBaseCache.cache.get(kmh_);
			if (km == null) {
				r_err += " <FONT COLOR = 'red'>任课科目</FONT>不存在";
			}
			
			
			if(!"".equals(r_err)){
				r_err = h_err + r_err;
				err += (r_err + (i == vData.size() - 1 ? "" : "\n") );
			} 
		}
		if (!"".equals(err)) {
			File_errPanel errPanel = new File_errPanel(owner, err);
			errPanel.showDialog(this, "导入文件错误信息反馈 -- 文件(" + wjm + ")", 900, 680, true, false);
		}
		return "".equals(err) ? true : false;
	}
	
	private javax.swing.JButton btDel;
    private javax.swing.JButton btMb;
    private javax.swing.JButton btSc;
    private javax.swing.JButton btSel;
    private javax.swing.JComboBox cbKm;
    private javax.swing.JComboBox cbTy;
    private javax.swing.JTextArea edBz;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel paCz;
    private javax.swing.JScrollPane spTable;
    private TTable table;
	
	/**
	 * Lays out the form on a GridBagLayout: row 1 holds the type, subject, select and template
	 * controls, row 2 the file table, rows 3 and 4 the remark, and row 5 the delete and submit
	 * buttons. The placeholder combo items and table model are replaced later by initUI and
	 * initTable.
	 */
	private void initComponents() {
		jLabel1 = new JLabel();
		cbTy = new JComboBox<>();
		jLabel2 = new JLabel();
		cbKm = new JComboBox<>();
		btSel = new JButton();
		paCz = new JPanel();
		btDel = new JButton();
		jLabel3 = new JLabel();
		btSc = new JButton();
		jLabel4 = new JLabel();
		jScrollPane1 = new JScrollPane();
		edBz = new JTextArea();
		spTable = new JScrollPane();
		table = new TTable();
		btMb = new JButton();

		//======== this ========
		setLayout(new GridBagLayout());

		//---- jLabel1 ----
		jLabel1.setText("\u8d44\u6599\u7c7b\u578b");
		add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- cbTy ----
		cbTy.setModel(new DefaultComboBoxModel<>(new String[] {
			"Item 1",
			"Item 2",
			"Item 3",
			"Item 4"
		}));
		cbTy.setPreferredSize(new Dimension(90, 21));
		add(cbTy, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- jLabel2 ----
		jLabel2.setText("\u79d1\u76ee");
		add(jLabel2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- cbKm ----
		cbKm.setModel(new DefaultComboBoxModel<>(new String[] {
			"Item 1",
			"Item 2",
			"Item 3",
			"Item 4"
		}));
		cbKm.setPreferredSize(new Dimension(90, 21));
		add(cbKm, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- btSel ----
		btSel.setText("\u9009\u62e9\u4e0a\u4f20\u6587\u4ef6");
		add(btSel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//======== paCz ========
		{
			//---- btDel ----
			btDel.setText("\u5220\u9664\u6240\u9009\u6587\u4ef6");
			paCz.add(btDel);

			//---- jLabel3 ----
			jLabel3.setText("           ");
			paCz.add(jLabel3);

			//---- btSc ----
			btSc.setText("\u4e0a\u4f20\u6587\u4ef6\u5e76\u7533\u8bf7\u670d\u52a1");
			paCz.add(btSc);
		}
		add(paCz, new GridBagConstraints(0, 5, 6, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- jLabel4 ----
		jLabel4.setText("\u8d44\u6599\u8bf4\u660e");
		add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 5, 2, 5), 0, 0));

		//======== jScrollPane1 ========
		{

			//---- edBz ----
			edBz.setColumns(20);
			edBz.setLineWrap(true);
			edBz.setRows(6);
			jScrollPane1.setViewportView(edBz);
		}
		add(jScrollPane1, new GridBagConstraints(0, 4, 6, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 5, 5), 0, 0));

		//======== spTable ========
		{
			spTable.setPreferredSize(new Dimension(452, 152));

			//---- table ----
			table.setModel(new DefaultTableModel(
				new Object[][] {
					{null, null, null, null},
					{null, null, null, null},
					{null, null, null, null},
					{null, null, null, null},
				},
				new String[] {
					"Title 1", "Title 2", "Title 3", "Title 4"
				}
			));
			spTable.setViewportView(table);
		}
		add(spTable, new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- btMb ----
		btMb.setText("\u4e0b\u8f7d\u6a21\u677f");
		add(btMb, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
	}
}
