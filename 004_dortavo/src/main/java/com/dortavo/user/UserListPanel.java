/*
 * Lists users from the TUser table in a Swing table and acts on the selected rows. The query bar
 * takes a required department, a name fragment, a certificate state and whether to include
 * sub-departments. query builds a parameterised select from the table's column names, runs it
 * through BaseDAO inside a TimeConsumingTaskExecutor, and toMyVectorx turns the result into
 * display rows. Selected rows can then be set valid or invalid with a batch update, opened in a
 * UserRole editor, or given new certificates whose PEM files are written under certpath, grouped
 * by department. The constructor builds the UI and the column definitions before the first query,
 * because query depends on both.
 */
package com.dortavo.user;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TFieldDef;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.right.ModFuncUtil;
import com.dortavo.thread.TimeConsumingTaskExecutor;

import eb.dao.DataAccessException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Types;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class UserListPanel extends JPanel{
	/**
	 * Passed to each UserRole editor this panel opens; it stays null until setUserEditDefine is
	 * called.
	 */
	IUserEditDefine define=null;
	/**
	 * Used only for the gencert permission check in btCert_actionPerformed.
	 */
	private String mod,opr;
    private UserTreePanel paUserTree=null;
    /**
     * Department key looked up in DeptCache to preselect the department combo box at start-up.
     */
    private String dept=null;
    /**
     * Shared by all panels: the root directory for generated certificates, holding the Windows
     * default until initParam reads the certpath entry from the AppServer resource bundle.
     */
    private static String certpath="c:\\cert";
    private static boolean isInit=false;
    
    /**
     * Also hands the definition to the department combo box, so the combo and any later editors
     * use the same object.
     */
    public void setUserEditDefine(IUserEditDefine define){
    	this.define=define;
    	cbDept.setUserEditDefine(define);
    }
    
    /**
     * Builds the components, wires the listeners and runs a first query for the given department.
     * Any setup exception is only printed, which can leave a partly built panel.
     */
    public UserListPanel(String dept,String mod,String opr){
    	this.dept=dept;
    	this.mod=mod;
    	this.opr=opr;
        try {
            jbInit();
            myInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setUserTree(UserTreePanel paUserTree){
    	this.paUserTree=paUserTree;
    }
    
    /**
     * Resolves certpath and makes sure its directory exists. If the bundle or key is missing,
     * ResourceBundle throws rather than returning null, so the catch keeps the current certpath
     * and logs a message. A failed directory creation is ignored here.
     */
    public static void initParam(){
    	if(isInit) return;
    	String defaultpath="c:\\cert";
		String resourceFileName = "AppServer";
		try{
			ResourceBundle res = PropertyResourceBundle.getBundle(resourceFileName);
			certpath = res.getString("certpath");
			if(certpath==null) certpath=defaultpath;
		}catch(Exception e){
	        System.out.println(resourceFileName+"不存在，采用缺省参数. "+e.toString());
		}
	    try{
	        File f=new File(certpath);
	        if(!f.exists())
	        	f.mkdir();
	    }catch(Exception e){
	    }
    }

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel paQuery = new JPanel();
    JPanel paData = new JPanel();
    JLabel labName = new JLabel();
    JTextField edName = new MyTextField(true,12, 24);
    JLabel labDept = new JLabel();
    /**
     * Department selector; query refuses to run unless its value is a Dept.
     */
    UserTreeComboBox cbDept = UserTreeComboBox.getDetpTreeComboBox();
    JButton btQuery = new JButton();
    TitledBorder titledBorder1;
    BorderLayout borderLayout2 = new BorderLayout();
    JScrollPane spCenter = new JScrollPane();
    TTable table = new TTable();
    JButton btCert = new JButton();
    JLabel jLabel1 = new JLabel();
    JComboBox cbCertFlag = new JComboBox();
    private FlowLayout flowLayout1 = new FlowLayout();
    JButton btStatus_ok = new JButton();
    JButton btStatus_no = new JButton();
    JButton btBatchSet = new JButton();
    JCheckBox isQuerySubDeptUser = new JCheckBox();
    /**
     * Query controls go in a left-aligned flow bar at the top, and the table fills the centre
     * through a scroll pane.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        this.setLayout(borderLayout1);
        labName.setText("用户名称");
        edName.setPreferredSize(new Dimension(60, 21));
        edName.setText("");
        isQuerySubDeptUser.setSelected(false);
        isQuerySubDeptUser.setText("列出子部门的用户");
        isQuerySubDeptUser.setToolTipText("列出子部门的所有用户,如数据量大，会出现卡顿的情况");
        labDept.setText("所属部门");
        btQuery.setText("查询");
        btStatus_ok.setText("设置为有效");
        btStatus_no.setText("设置为无效");
        btBatchSet.setText("批量设置");
        paQuery.setBorder(titledBorder1);
        paQuery.setLayout(flowLayout1);
        paData.setLayout(borderLayout2);
        btCert.setText("发证书");
        jLabel1.setText("证书");
        flowLayout1.setAlignment(FlowLayout.LEFT);
        cbDept.setPreferredSize(new Dimension(150, 21));
        this.add(paQuery, BorderLayout.NORTH);
        this.add(paData, BorderLayout.CENTER);
        paData.add(spCenter, BorderLayout.CENTER);
        spCenter.getViewport().add(table, null);
        paQuery.add(labDept, null);
        paQuery.add(cbDept, null);
        paQuery.add(labName, null);
        paQuery.add(edName, null);
        paQuery.add(jLabel1, null);
        paQuery.add(cbCertFlag, null);
        paQuery.add(isQuerySubDeptUser, null);
        paQuery.add(btQuery, null);
        paQuery.add(btStatus_ok, null);
        paQuery.add(btStatus_no, null);
        paQuery.add(btCert, null);
    }
    /**
     * Order matters: listeners, then the department preset, then the column definitions, because
     * the first query needs both a selected Dept and table.names.
     */
    private void myInit(){
        initListener();
        initUI();
        initTable();
        btQuery_actionPerformed(null);
    }
    void initListener(){
        btQuery.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                btQuery_actionPerformed(e);
            }
        });
        btCert.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                btCert_actionPerformed(e);
            }
        });
        btStatus_ok.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                btStatusOk_ctionPerformed(e);
            }
        });
        btStatus_no.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                btStatusNo_actionPerformed(e);
            }
        });
        btBatchSet.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                btBatchSet_actionPerformed(e);
            }
        });
        
        table.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
            	// Only a left double click opens the editor. The user id is read through the
            	// column-model index, which is the view index that getValueAt expects.
            	if(e.getButton()==MouseEvent.BUTTON1&&e.getClickCount()==2){
                    String userid=table.getValueAt(table.getSelectedRow(),table.getColumnModel().getColumnIndex("userid")).toString();
                    try{
                        // Reloads the full user record from the database instead of using the
                        // row's text, and does nothing if no user is found.
                        User user=UserDAO.getUserInfo(userid);
                        if(user!=null){
                        	UserRole panel=new UserRole(user,define,UserListPanel.this.getName(),ModFuncUtil.getUserId());
                        	TSwingUtil.showDialog(UserListPanel.this,panel,"修改用户资料",800,600,true,true);
                        }
                        
                    }catch(Exception te){
                        te.printStackTrace();
                    }
            	}
            }
        });
    }
    private void initUI(){
        cbDept.setValue(DeptCache.cache.get(dept));
        cbDept.setPreferredSize(new Dimension(80,21));
        // query matches these three items by their text: 全部 adds no filter, 已发 filters on
        // certflag=1, and 未发 selects every other case.
        cbCertFlag.addItem("全部");
        cbCertFlag.addItem("已发");
        cbCertFlag.addItem("未发");
    }
    private void initTable(){
        // These names drive both the SELECT column list and the table columns; names starting with
        // an underscore are display-only and are never selected. All four arrays hold 19 entries
        // in the same order.
        String[] names=new String[]{  "_XH", "dno","userid","name","uty","status","certflag","certno",
        								"sfz","position","mobile","tel","addr","zip","ename",
        								"email","empdate","disdate","note"};
        
        String[] dispnames=new String[]{    "序号","所属部门","用户ID","姓名","用户类型","状态","证书是否已发","证书序列号",
        									"身份证","职务","手机","电话","地址","邮编","英文名",
        									"EMAIL","雇佣日期","解雇日期","备注"};
        
        boolean[] isEditables=new boolean[]{false,false,false,false,false,false,false,false,false,false,false,
        									false,false,false,false,false,false,false,false};
        
      int[] prefersizes=new int[]{  36,60,100,100,80,80,
      								80,100,100,100,100,
      								100,100,60,60,
      								60,100,100,100};
        
        TSwingUtil.initTable(table,names,dispnames,isEditables,prefersizes,false);
        table.setDispLineNo(true);
        // dno and uty hold codes. These renderers show them through DeptCache and UserTypeCache
        // while the cell values stay codes, and btCert_actionPerformed relies on that for its
        // directory names.
        table.getColumn("dno").setCellRenderer(DeptCache.cache.getStringCellRender());
        table.getColumn("uty").setCellRenderer(UserTypeCache.cache.getShortCellRenderer());
    }
    private void query(){
        String list="";
        String[] names=table.names;
        if(names==null){
            JOptionPane.showMessageDialog(this,"表格尚未定义","内部错误",JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Builds the column list and skips underscore columns. With the leading _XH this yields
        // dno,userid,name,... because no comma is added while the list is still empty.
        for(int i=0;i<names.length;i++){
            String prefix=names[i].substring(0,1);
            if(list.length()>0) list+=",";
            if(!"_".equals(prefix))
                list+=names[i];
        }
        String sql="select "+list+" from TUser";
        TResultSet rs=null;
        Vector vSpd=new Vector();
        
        String temp=null;
        boolean hasCon=false;
        
        temp=edName.getText();
        // Each filter appends where for the first condition and and after that, tracked by hasCon.
        // It pushes its parameter into vSpd in the same order as its placeholder.
        if(!"".equals(temp)){
            if(!hasCon)
                sql+=" where ";
            else
                sql+=" and ";
            hasCon=true;
            sql+="name like ?";
            // Substring match: typing ab binds %ab% to the placeholder.
            vSpd.add(TLDA.genSQLParamItem("name",Types.VARCHAR,"%"+temp+"%"));
        }
        temp=(String)cbCertFlag.getSelectedItem();
        if(!"全部".equals(temp)){
        	// 未发 maps to flag 0 and also matches rows whose certflag is null, so users never given
        	// a certificate count as not issued.
        	short flag=0;
        	if("已发".equals(temp))
        		flag=1;
            if(!hasCon)
                sql+=" where ";
            else
                sql+=" and ";
            hasCon=true;
            if(flag==1)
            	sql+="certflag=?";
            else
            	sql+="(certflag is null or certflag=?)";           
            vSpd.add(TLDA.genSQLParamItem("certflag",Types.SMALLINT,new Short(flag)));
        }
        
        Object value=cbDept.getValue();
        eb.user.Dept dept;
        if(value instanceof eb.user.Dept){
        	if(!hasCon)
        		sql+=" where ";
            else
                sql+=" and ";
            hasCon=true;
        	dept=(eb.user.Dept)value;
        	// With sub-departments there is one placeholder per department. A Dept with two
        	// sub-departments gives dno in (?,?,?); with none, the trailing comma is cut to give
        	// dno in (?).
        	if(isQuerySubDeptUser.isSelected()){
        		sql+="dno in (?,";
        		vSpd.add(TLDA.genSQLParamItem("dno",Types.VARCHAR,dept.getDeptId()));
        		Collection vSubDept=cbDept.getSubDept(dept);
        		if(vSubDept!=null&&!vSubDept.isEmpty()){
        			Iterator iter=vSubDept.iterator();
        			while (iter.hasNext()) {
						dept = (eb.user.Dept) iter.next();
						sql+="?,";
		        		vSpd.add(TLDA.genSQLParamItem("dno",Types.VARCHAR,dept.getDeptId()));
					}
        		}
        		if(sql.endsWith(","))
        			sql=sql.substring(0,sql.length()-1);
        		sql+=")";
        	}else{
        		sql+="dno=? ";
        		vSpd.add(TLDA.genSQLParamItem("dno",Types.VARCHAR,dept.getDeptId()));
        	}
        }else{
        	// No query runs without a department, so this panel cannot list every user at once.
        	JOptionPane.showMessageDialog(this,"请选择部门!");
        	return;
        }
        // Sorting by dno, then userid, groups users by department in the table.
        sql+=" order by dno,userid";
        
        TSQLParam sp=null;
        // Copies the collected parameters into an array in placeholder order; with no parameters,
        // null is passed to execQuery.
        if(!vSpd.isEmpty()){
            TSQLParamData [] spds=new TSQLParamData[vSpd.size()];
            Iterator iter=vSpd.iterator();
            int i=0;
            while(iter.hasNext())
                spds[i++]=(TSQLParamData)iter.next();
            sp=new TSQLParam(spds);
        }
        try{
            rs=BaseDAO.execQuery(sql,sp==null?null:sp.getSQLParamData());
            if(rs!=null){
            	
            	// Replaces the whole table content with the converted rows, then closes the result
            	// set.
            	table.setTableData(toMyVectorx(rs));
	            table.setDefaultToolTipText();
	            table.refresh();
	            rs.close();
	        }
        }catch(DataAccessException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Turns every result cell into a display string. Null becomes empty, certflag 1 becomes 已发 and
     * any other value 未发, status 0 becomes 正常 and any other value 失效. Columns are found by name in
     * the metadata, and a missing column gets index -1, so it never matches. On an exception the
     * rows converted so far are returned.
     */
    private Vector toMyVectorx(TResultSet rs){
        if(rs==null) return null;
        Vector v=new Vector(rs.getRowCount());
        Object temp=null;
        try{
        	TFieldDef[] meta = rs.getMeta();
			Hashtable ht=TResultSet.getColNameIdx(meta);
			Integer idx=null;
			idx=(Integer)ht.get("certflag");
			int i_certflag=idx==null?-1:idx.intValue();
			idx=(Integer)ht.get("status");
			int i_status=idx==null?-1:idx.intValue();
            for(int i=0;i<rs.getRowCount();i++){
                TRowData rowData=new TRowData(rs.getColCount());
                for(int j=0;j<rs.getColCount();j++){
                    temp=rs.getObject(i,j);
                    // The null test comes first, so a null certflag shows as empty rather than 未发.
                    if(temp==null)
                        rowData.objs[j]="";
                    else if(j==i_certflag)
                    	rowData.objs[j]="1".equals(temp.toString())?"已发":"未发";
                    else if(j==i_status)
                    	rowData.objs[j]="0".equals(temp.toString())?"正常":"失效";
                    else
                        rowData.objs[j]=temp.toString();
                }
                v.addElement(rowData);
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
        return v;
    }
    /**
     * Runs query through a TimeConsumingTaskExecutor; the result of execute is ignored because
     * query fills the table itself.
     */
    void btQuery_actionPerformed(ActionEvent e) {
                TimeConsumingTaskExecutor exe=new TimeConsumingTaskExecutor(this){
                    public Object execute() {
                        query();
                        return null;
                    }
                };
                exe.start();

    }
    /**
     * Status code 0 is what toMyVectorx shows as 正常, and 1 as 失效.
     */
    void btStatusOk_ctionPerformed(ActionEvent e) {
    	setStatus(0);
    }
    void btStatusNo_actionPerformed(ActionEvent e) {
    	setStatus(1);
    }
    void btBatchSet_actionPerformed(ActionEvent e) {
    	batchSet();
    }
    /**
     * Checks for a non-empty, in-range selection and asks for confirmation. It then sends one
     * update per selected user as a batch. status is written into the SQL as an int, so only the
     * userid is bound. On success the status cells are rewritten locally instead of re-querying.
     */
    public void setStatus(int status) {
        int[] rows=table.getSelectedRows();
        if(rows==null||rows.length==0){
            JOptionPane.showMessageDialog(this,"请选择要设置的用户(可多选)!");
            return;
        }
        for(int i=0;i<rows.length;i++){
            if(rows[i]<0||rows[i]>=table.getRowCount()){
                JOptionPane.showMessageDialog(this,"请选择要设置的用户(可多选)!");
                return;
            }
        }
        int r=JOptionPane.showConfirmDialog(this,"注意:你选择了"+rows.length+"个用户,修改状态是否要继续?","警告",JOptionPane.YES_NO_OPTION);
        // Only an explicit "Yes" goes on; closing the dialog cancels the update.
        if(r!=JOptionPane.YES_OPTION){
        	table.clearSelection();
            return;
        }
        int idx_uid=table.getColumnModel().getColumnIndex("userid");
        int idx_status=table.getColumnModel().getColumnIndex("status");
        
        String sql="update tuser set status="+status+" where userid=?";
        
        Vector vData=new Vector();
        for(int i=0;i<rows.length;i++){
            //添加用户ID参数
            TRowData rd=(TRowData)table.getTableData().elementAt(rows[i]);
            TSQLParamData[] spds=new TSQLParamData[1];
            // Takes the userid through the view column index from the column model, matching how
            // getValueAt addresses columns.
            spds[0]=TLDA.genSQLParamItem("userid",Types.VARCHAR,table.getValueAt(rows[i],idx_uid));
            vData.add(spds);
        }
        try{
            TimeConsumingTaskExecutor executor=new TimeConsumingTaskExecutor(this){
                public Object execute() {
                    try {
                        // Any exception becomes a TAck with errcode -1, so the caller reports it
                        // the same way as a failure from the DAO.
                        return BaseDAO.execMultBatchUpdate(sql,vData,500);
                    } catch (Exception ex) {
                        return new TAck(-1,"未知错误："+ex.getMessage());
                    }                    
                }
            };
            TAck ack=(TAck)executor.start();
            // errcode 0 means success; a null ack is reported as faild.
            if(ack!=null&&ack.errcode==0){
             JOptionPane.showMessageDialog(this,"批量设置用户状态成功!");
             for(int i=0;i<rows.length;i++){
                 table.setValueAt(status==0?"正常":"失效",rows[i],idx_status);
             }
             table.refresh();
         	table.clearSelection();
            }else
            	JOptionPane.showMessageDialog(this,((ack==null?"faild":ack.errmsg)));
        }catch(Exception ex){
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,"faild:未知错误--"+ex.getMessage());
        }
    }
    /**
     * Opens one UserRole editor for all selected users, each represented by a User that holds only
     * its userid. The editor sits in a scroll pane inside a non-modal 800x600 dialog. The dialog
     * is built from a JOptionPane whose default content is removed first.
     */
    private void batchSet(){
        int[] rows=table.getSelectedRows();
        if(rows==null||rows.length==0){
            JOptionPane.showMessageDialog(this,"请选择要设置的用户(可多选)!");
            return;
        }
        for(int i=0;i<rows.length;i++){
            if(rows[i]<0||rows[i]>=table.getRowCount()){
                JOptionPane.showMessageDialog(this,"请选择要设置的用户(可多选)!");
                return;
            }
        }
        int r=JOptionPane.showConfirmDialog(this,"注意:你选择了"+rows.length+"个用户,批量修改设置\n是否要继续?","警告",JOptionPane.YES_NO_OPTION);
        if(r!=JOptionPane.YES_OPTION){
        	table.clearSelection();
            return;
        }
        // row data has no line-number column, so shift the view index by one
        int idx_uid=table.getColumnModel().getColumnIndex("userid")-1;
        int idx_status=table.getColumnModel().getColumnIndex("status");
        JOptionPane optionPane = new JOptionPane();
        JDialog dialog = optionPane.createDialog(this, "批量设置");
        dialog.getContentPane().removeAll();
        JScrollPane sp=new JScrollPane();
        
        Vector vUser=new Vector();
        for(int i=0;i<rows.length;i++){
        	
        	// Reads the raw TRowData rather than the view, which is why the shifted index above is
        	// used.
        	String userid=((TRowData) table.getTableData().elementAt(rows[i])).objs[idx_uid].toString();
        	User user=new User();
        	user.userid=userid;
        	vUser.add(user);
        }
        if(vUser!=null&&!vUser.isEmpty()){
        	UserRole panel=new UserRole(vUser,define,UserListPanel.this.getName(),ModFuncUtil.getUserId());
        	sp.getViewport().add(panel);        	
        	dialog.getContentPane().add(sp);
            dialog.setSize(800, 600);
            dialog.setResizable(true);
            dialog.setModal(false);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            TSwingUtil.setDialogCenter(dialog);
        }
    }
    void btCert_actionPerformed(ActionEvent e) {
        // The gencert right for this module and operator is required before anything else runs.
        if(!ModFuncUtil.checkModFunc(this, opr, mod, "gencert", "你没有权限生成证书", true))
            return;
        int[] rows=table.getSelectedRows();
        if(rows==null||rows.length==0){
            JOptionPane.showMessageDialog(this,"请指定要生成证书的用户!");
            return;
        }
        for(int i=0;i<rows.length;i++){
            if(rows[i]<0||rows[i]>=table.getRowCount()){
                JOptionPane.showMessageDialog(this,"请指定要生成证书的用户!");
                return;
            }
        }
        int r=JOptionPane.showConfirmDialog(this,"注意:你选择了"+rows.length+"个用户.\n"
        		+"发布新证书,旧的证书将失效!\n"
        		+"要继续吗?","警告",JOptionPane.YES_NO_OPTION);
        if(r!=JOptionPane.YES_OPTION){
            return;
        }        
        // certpath must be resolved before the per-department directories are created under it.
        initParam();
        int idx_uid=table.getColumnModel().getColumnIndex("userid");
        int idx_dept=table.getColumnModel().getColumnIndex("dno");
        String[] uids=new String[rows.length];
        String[] depts=new String[rows.length];
        String dir=certpath+File.separator;
    	
        // Collects ids and department codes by row and creates one directory per department code
        // under certpath. A creation failure is printed and generation still goes on.
        for(int i=0;i<rows.length;i++){
        	uids[i]=(String)table.getValueAt(rows[i],idx_uid);
        	depts[i]=(String)table.getValueAt(rows[i],idx_dept);
        	try{
            	File f=new File(dir+depts[i]);
                if(!f.exists())
                	f.mkdir();
            }catch(Exception ee){
            	ee.printStackTrace();
            }
        }
        try{
        	// genCert returns one ack whose obj is a Vector of per-user acks; entry i is matched
        	// to uids[i] and rows[i] by position.
        	TAck ack=CertDAO.genCert(uids);
        	if(ack==null||ack.errcode!=0)
        			throw new Exception(ack==null?"返回为空":(ack.errcode+": "+ack.errmsg));
        	Vector vData=(Vector)ack.obj;
        	if(vData.isEmpty())
        		throw new Exception("返回为空");
        	int size=vData.size();
        	String msg="";
        	for(int i=0;i<size;i++){
				TAck ackTmp = (TAck) vData.get(i);
				if (ackTmp != null && ackTmp.errcode == 0) {
					// A successful entry carries the serial number and the certificate bytes. The
					// row is marked 已发 with the new serial, and the bytes are saved as
					// certpath/dno/userid.pem.
					Object[] obj = (Object[]) ackTmp.obj;
					String serial = (String) obj[0];
					byte[] data = (byte[]) obj[1];
					 table.setValueAt("已发",rows[i],table.getColumnModel().getColumnIndex("certflag"));
			             table.setValueAt(serial,rows[i],table.getColumnModel().getColumnIndex("certno"));
			             String fn=certpath+File.separator+depts[i]+File.separator+uids[i]+".pem";
			             FileNetTransfer.saveToFile(fn,data);
				}else
					msg+="生成用户"+uids[i]+"证书失败!"+(ackTmp==null?"":(ackTmp.errcode+ackTmp.errmsg+"\n"));
			}
			// An empty msg means every returned entry succeeded; otherwise the collected per-user
			// failures are shown.
			if("".equals(msg))
				JOptionPane.showMessageDialog(this,"生成证书成功! \n证书存储在 "+certpath+" 目录下");
			else
				JOptionPane.showMessageDialog(this,"生成证书失败!"+msg);	           
        	 // Resets the tooltip to the current row count and redraws the table.
        	 table.setToolTipText("记录数:"+table.getRowCount());
             table.refresh();

        }
        catch(Exception ee){
            ee.printStackTrace();
            JOptionPane.showMessageDialog(this,"生成证书失败!\n"+ee.getMessage());
        }
    }
}
