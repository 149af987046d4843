/*
 * Shows message groups as tree nodes with their members as child leaves, loaded from one
 * left-joined query of groups, member rows and user names. It fills the MyAbstractTreePanel hooks:
 * the add and edit dialogs, delete with confirmation, and the panel shown beside a selected node.
 * createTree also rebuilds htGroup, which maps each group number to its cached member beans and
 * feeds EditGroupMemberPanel. After a successful add, edit or member save,
 * btDisplay_actionPerformed(null) is called to rebuild the tree.
 */
package com.dortavo.newmsg;

import com.dortavo.gui.MyAbstractTreePanel;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.TAck;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class GroupTreePanel extends MyAbstractTreePanel {
    /**
     * Node labels are written as key, DELM, label, for example "12:Sales" for a group or "u01:Li"
     * for a member, and getUserObjectKey splits on the first occurrence.
     */
    private final String DELM=":";
    //群组ID，成员的集合
    private Hashtable htGroup;

    public GroupTreePanel(IMyClosePanel mainFrame) {
        super(mainFrame);
    }

    @Override
    protected String getTreeTitle(){
        return "消息用户群组列表";
    }

    @Override
    protected String getTitle(){
        return "消息用户群组管理：";
    }

    @Override
    protected void add(int layer,Object obj){
        // Only layer 1 opens the new-group dialog; a result of 0 triggers a reload.
        if(layer==1){
            int r=EditMessageGroupPanel.showDialog(GroupTreePanel.this);
            if(r==0){
                btDisplay_actionPerformed(null);
            }
        }
    }

    @Override
    protected void edit(int layer,Object obj){
        String key=getUserObjectKey(obj);
	if(key==null){
	    return;
	}
        // The key taken from a layer-2 label is the group number, which is parsed as a short for
        // the edit dialog.
        if(layer==2){//修改组信息
            int r=EditMessageGroupPanel.showEditDialog(GroupTreePanel.this,Short.parseShort(key));
            if(r==0){
                btDisplay_actionPerformed(null);
            }
        }
    }

    @Override
    protected int delete(int layer,Object obj){
        if(layer==2){//删除组
            // Answering anything but Yes returns -1 without touching the database.
            if(JOptionPane.showConfirmDialog(GroupTreePanel.this,"是否删除该群组？","提示",JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){
                return -1;
            }
            return removeGroup(obj);
        }
        return -1;
    }

    @Override
    protected boolean createTree(DefaultMutableTreeNode root){
        // The root is cleared first, so an empty or failed load leaves an empty tree and returns
        // false.
        root.removeAllChildren();
        TResultSet rs=getTreeData();
        if(rs==null || rs.isEmpty()){
            return false;
        }
        try{
            htGroup=new Hashtable();
            Hashtable ht_fzno=new Hashtable();
            while(rs.next()){//组号，组名称，用户，用户姓名
                short gid=rs.getShort("gid");
                String name=rs.getString("name");
                // Rows for the same gid reuse the node cached in ht_fzno, so members are grouped
                // under one node whatever order the rows arrive in.
                DefaultMutableTreeNode node=(DefaultMutableTreeNode)ht_fzno.get(new Short(gid));
                if(node==null){
                    node=new DefaultMutableTreeNode(gid+DELM+name);
                    root.add(node);
                    ht_fzno.put(new Short(gid),node);
                }
                String member=rs.getString("member");
                String mname=rs.getString("mname");
                // Because of the left join, a group with no members yields one row with a null
                // member. It gets a node but no leaf and no htGroup entry, so the htGroup lookup
                // for it returns null.
                if(member!=null && !"".equals(member)){
                    Vector v=(Vector)htGroup.get(new Short(gid));
                    if(v==null){
                        v=new Vector();
                        htGroup.put(new Short(gid), v);
                    }
                    // htGroup stores whatever MsgUserTableCache holds for the member id, while the
                    // leaf label uses the joined user name.
                    v.addElement(MsgUserTableCache.cache.get(member));
                    DefaultMutableTreeNode leaf=new DefaultMutableTreeNode(member+DELM+mname);
                    node.add(leaf);
                }
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected JPanel createBedPane(Object obj,int layer){
        JPanel jp;
        if(layer==2){
            if(htGroup==null){
                return (new JPanel());
            }
            String gid=getUserObjectKey(obj);
            if(gid!=null){
                // The inline subclass wraps save so that a successful save (super.save() returning
                // 0) also rebuilds the tree and reloads MsgUserGroupTableCache.
                jp=new EditGroupMemberPanel(Short.parseShort(gid),(Vector)htGroup.get(new Short(gid))){
                    @Override
                    protected int save(){
                        if(super.save()==0){
                            btDisplay_actionPerformed(null);
                            MsgUserGroupTableCache.cache.initCache();
                        }
                        return 0;
                    }
                };
                return jp;
            }
        }else if(layer==3){
            // Selecting a member leaf (layer 3) calls the inherited edit handler and shows an
            // empty panel.
            btEdit_actionPerformed(null);
        }
        return (new JPanel());
    }

    @Override
    protected String getUserObjectKey(Object obj){
        String v=obj.toString();
	// The prefix is kept only when the colon is neither first nor last: "12:Sales" gives "12",
	// while ":x" and "12:" come back whole.
	int idx=v.indexOf(DELM);
	if(idx>0&&idx<(v.length()-1)){
	    v=v.substring(0,idx);
	}
        return v;
    }

    private TResultSet getTreeData(){
        // The left joins keep groups without members and members without a matching VMsguser row,
        // whose mname is then null.
        String sql="select g.gid,g.name,m.member,u.name as mname from TMessageGroup g left join TMessageGroupMember m on g.gid=m.gid left join VMsguser u on m.member=u.userid";
        TResultSet rs=null;
        try{
            rs=BaseDAO.execQuery(sql,null);
        }catch(Exception ex){
            ex.printStackTrace();
	    return null;
        }
        return rs;
    }

    private int removeGroup(Object obj){
        String gid=getUserObjectKey(obj);
        if(gid==null){
            return -1;
        }
        String[] sqls=new String[2];
        // gid comes from the node label, for example "7", which yields "delete from TMessageGroup
        // where gid=7"; member rows for the group are deleted by the second statement.
        sqls[0]="delete from TMessageGroup where gid="+gid;
        sqls[1]="delete from TMessageGroupMember where gid="+gid;
        TAck ack=null;
        String msg="删除成功";
        try{
            ack=BaseDAO.execMultUpdate(sqls,null,null);
            if(ack.errcode!=0){
                msg="删除失败:"+ack.errmsg;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            msg="删除失败:"+ex.toString();
        }
        // A message is shown only on failure; success is silent.
        if(ack==null || ack.errcode!=0){
            JOptionPane.showMessageDialog(this,msg);
        }
        // Returns the ack's errcode, which is 0 on success, and -1 when the call threw before an
        // ack existed.
        return ack==null ? -1 : ack.errcode;
    }

}
