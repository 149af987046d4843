/*
 * Shows one AdminPanel per admin-range type for the user given to setUser, and saves the edited
 * ranges to tuseradminrange. setUser must come before initUI, because initUI fills each panel from
 * a temporary cache whose getUserId reads the user field, while the shared static cache decides
 * whether super may be set. Refresh reruns initUI on the stored collection; Save clears each shown
 * type for the user and re-inserts its rows in one batch call.
 */
package com.dortavo.user;

import com.dortavo.cache2.UserAdminRangeCache;
import com.dortavo.entity.AdminRange;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UserAdminRangePanel extends JPanel{
	public UserAdminRangePanel() {
		initComponents();
	}
	/**
	 * Clears the centre area first, so a rerun replaces the panels rather than duplicating them; a
	 * null collection leaves the area empty and makes Save report that there is nothing to save.
	 */
	public void initUI(Collection vAdminRange){
		this.vAdminRange = vAdminRange;
		paCenter.removeAll();
		if(vAdminRange==null){
			return;
		}
		// Per-call cache keyed to the edited user's id (null when no user is set), sharing the
		// static cache's objsid map and destroyed after the loop.
		UserAdminRangeCache cache = new UserAdminRangeCache(){
			public String getUserId(){
				if(user==null){
					return null;
				}else{
					return user.userid;
				}
			}
		};
		cache.setObjsidToObj(UserAdminRangeCache.cache.getObjsidToObj());
		for(Iterator iter=vAdminRange.iterator();iter.hasNext();){
			AdminPanel paAdmin = (AdminPanel)iter.next();
			AdminRange range = paAdmin.getAdminRange();
			if(range!=null){
				// The panel's range only supplies the type; its value is replaced by the temporary
				// cache's range for that type, and the static cache's range for the type sets
				// setCanSetSuper, false when there is none.
				short objty = range.getType();
				range = cache.getAdminRange(objty);
				AdminRange myRange = UserAdminRangeCache.cache.getAdminRange(objty);
				if(myRange!=null){
					paAdmin.setCanSetSuper(myRange.isSuper());
				}else{
					paAdmin.setCanSetSuper(false);
				}
				paAdmin.setAdminRange(range);
			}
			paCenter.add(paAdmin.getAdminPanel());
		}
		cache.destroy();
		cache = null;
	}
	public void setUser(User user){
		this.user = user;
	}
	private Collection vAdminRange = null;
	private User user = null;
    private JButton btRefresh;
    private JButton btSave;
    private JPanel paCenter;
    private JPanel paFoot;
    private void initComponents() {
        paFoot = new JPanel();
        btRefresh = new JButton();
        btSave = new JButton();
        paCenter = new JPanel();
        setLayout(new BorderLayout());
        paFoot.setBorder(BorderFactory.createEtchedBorder());
        btRefresh.setText("刷新");
        btRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btRefreshActionPerformed(evt);
            }
        });
        paFoot.add(btRefresh);
        btSave.setText("保存");
        btSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSaveActionPerformed(evt);
            }
        });
        paFoot.add(btSave);
        add(paFoot, BorderLayout.PAGE_END);
        paCenter.setBorder(BorderFactory.createEtchedBorder());
        paCenter.setLayout(new BoxLayout(paCenter, BoxLayout.Y_AXIS));
        add(paCenter, BorderLayout.CENTER);
    }
    private void btRefreshActionPerformed(ActionEvent evt) {
    	initUI(vAdminRange);
    }
    private void btSaveActionPerformed(ActionEvent evt) {
    	// Saving needs both a user id and a collection; each failing check shows a dialog and
    	// writes nothing.
    	if(user==null||user.userid==null){
    		JOptionPane.showMessageDialog(this,"当前用户不存在,不能保存");
    		return;
    	}
    	if(vAdminRange==null){
    		JOptionPane.showMessageDialog(this,"没有需要保存的管理范围");
    		return;
    	}
    	String sql1 = "delete from tuseradminrange where userid=? and objty=?";
    	String sql2 = "insert into tuseradminrange(userid,objty,objsid) values(?,?,?)";
    	Vector vDel = new Vector();
    	Vector vRange = new Vector();
    	for(Iterator iter=vAdminRange.iterator();iter.hasNext();){
    		AdminPanel paAdmin = (AdminPanel)iter.next();
    		AdminRange range = paAdmin.getAdminRange();
    		short objty = range.getType();
    		// For type t with default type d, the rows for (user, t) and (user, d) are deleted and
    		// then rebuilt: 'super' under t if set, the default object's objsid under d, and each
    		// range member under t; objects that have no objsid in the static cache are skipped.
    		short defaultObjty = AdminRange.getDefaultType(objty);
    		vDel.add(new TSQLParamData[]{TLDA.genSQLParamItem(user.userid),TLDA.genSQLParamItem(new Short(objty))});
    		vDel.add(new TSQLParamData[]{TLDA.genSQLParamItem(user.userid),TLDA.genSQLParamItem(new Short(defaultObjty))});
    		if(range.isSuper()){
    			vRange.add(new TSQLParamData[]{TLDA.genSQLParamItem(user.userid),TLDA.genSQLParamItem(new Short(objty)),TLDA.genSQLParamItem("super")});
    		}
    		String objsid = UserAdminRangeCache.cache.getObjsid(range.getDefaultObj());
    		if(objsid!=null){
    			vRange.add(new TSQLParamData[]{TLDA.genSQLParamItem(user.userid),TLDA.genSQLParamItem(new Short(defaultObjty)),TLDA.genSQLParamItem(objsid)});
    		}
    		if(range.getVRange()!=null&&!range.getVRange().isEmpty()){
    			for(Iterator iterRange=range.getVRange().iterator();iterRange.hasNext();){
    				objsid = UserAdminRangeCache.cache.getObjsid(iterRange.next());
    				if(objsid!=null){
    					vRange.add(new TSQLParamData[]{TLDA.genSQLParamItem(user.userid),TLDA.genSQLParamItem(new Short(objty)),TLDA.genSQLParamItem(objsid)});
    				}
    			}
    		}
    	}
    	try {
    		TAck ack = null;
    		// With nothing to insert only the deletes run; otherwise both statements go in one
    		// call in batches of 500, with the delete listed before the insert.
    		if(vRange.isEmpty()){
    			ack = BaseDAO.execMultBatchUpdate(sql1, vDel, 500);
    		}else{
    			ack = BaseDAO.execMultBatchUpdate(new String[]{sql1,sql2}, new Collection[]{vDel,vRange}, 500);
    		}
    		TSwingUtil.dealRet(this, ack, "保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
    }
}
