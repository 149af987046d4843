/*
 * Edits the member list of one message group. The left user tree is multi-select and is pre-seeded
 * with the group's current members, and the right tree redraws from the left tree's value after
 * each selection change. The left panel's value is the only source for saving; the right panel
 * only displays it. Pressing the confirm button calls save(), which deletes every member row for
 * the group and inserts one row per selected user in a single multi-statement update.
 */
package com.dortavo.newmsg;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.swing.TreePopupPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EditGroupMemberPanel extends JPanel {
    private short gid;
    /**
     * The group's current members as handed in by the caller, used only once in myInit to
     * pre-select nodes in the left tree.
     */
    private Vector set;
    private MsgUserTreePopupPanel leftPanel=new MsgUserTreePopupPanel();
    private MsgUserTreePopupPanel rightPanel=new MsgUserTreePopupPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private Box box1;
    private JPanel jPanel1 = new JPanel();
    private JButton btOk = new JButton();
    
    /**
     * Any exception from building or initialising the trees is printed and swallowed, so the panel
     * can come back partly built.
     */
    public EditGroupMemberPanel(short gid,Vector v_select) {
        this.gid=gid;
        this.set=v_select;
        try {
            jbInit();
            myInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        box1=Box.createHorizontalBox();
        this.setLayout(borderLayout1);
        btOk.setText("确定");
        btOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btOk_actionPerformed(e);
            }
        });
        this.add(box1, BorderLayout.CENTER);
        box1.add(leftPanel);
        box1.add(rightPanel);
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(btOk, null);
    }
    
    private void myInit() {
        leftPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(Color.black), "选择消息用户"));
        rightPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(Color.black), "已选择的消息用户"));
        // Multi-select and the hidden footer are set before init() and the seeding after it; the
        // seeded selection is then mirrored once by hand, because the listener below is attached
        // only afterwards.
        leftPanel.setMultiSelect(true);
        leftPanel.setFootPanelVisible(false);
        leftPanel.init();
        leftPanel.setSelectedValue(set);
        Object obj=leftPanel.getValue();
        if(obj instanceof Collection){
            rightPanel.showSelectedNode((Collection)obj);
        }
        // Every check or uncheck in the left tree re-reads its full current value and redraws the
        // right tree, so the two never drift apart.
        leftPanel.setMultiSelectAction(new TreePopupPanel.MultiSelectAction(){
            @Override
            public void selectAction(int level,Object value,boolean isSelected){
                Object obj=leftPanel.getValue();
                if(obj instanceof Collection){
                    rightPanel.showSelectedNode((Collection)obj);
                }
            }
        });
    }
    
    private void btOk_actionPerformed(ActionEvent e) {
        save();
    }
    
    /**
     * Builds the statement list from the left tree's value and returns 0 on success or -1 on a
     * failed ack or an exception, after showing a dialog either way.
     */
    protected int save(){
        Object obj=leftPanel.getValue();
        Vector vParam=new Vector();
        if(obj instanceof Collection){
            Collection c=(Collection)obj;
            Iterator it=c.iterator();
            while(it.hasNext()){
                Object ob=it.next();
                // Elements that are not MsgUserBean are skipped, so they produce no insert.
                if(ob instanceof MsgUserBean){
                    MsgUserBean msguser=(MsgUserBean)ob;
                    TSQLParamData[] spds={
                            TLDA.genSQLParamItem("gid",Types.SMALLINT,new Short(gid)),
                            TLDA.genSQLParamItem("member",Types.VARCHAR,msguser.getUserid())
                    };
                    vParam.addElement(spds);
                }
            }
        }else{
            // A value that is not a Collection is cast straight to a single MsgUserBean and yields
            // exactly one insert.
            MsgUserBean msguser=(MsgUserBean)obj;
            TSQLParamData[] spds={
                    TLDA.genSQLParamItem("gid",Types.SMALLINT,new Short(gid)),
                    TLDA.genSQLParamItem("member",Types.VARCHAR,msguser.getUserid())
            };
            vParam.addElement(spds);
        }
        // Slot 0 holds the delete and slots 1..n the inserts; for example 3 selected users give 4
        // statements, while an empty selection gives only the delete and leaves the group with no
        // members.
        String[] sqls=new String[vParam.size()+1];
        TSQLParam[] sps=new TSQLParam[sqls.length];
        sqls[0]="delete from TMessageGroupMember where gid=?";
        TSQLParamData[] spds={
                TLDA.genSQLParamItem("gid",Types.SMALLINT,new Short(gid)),
        };
        sps[0]=new TSQLParam(spds);
        for(int i=0; i<vParam.size(); i++){
            sqls[i+1]="insert into TMessageGroupMember(gid,member) values(?,?)";
            sps[i+1]=new TSQLParam((TSQLParamData[])vParam.elementAt(i));
        }
        try {
            // The delete and the inserts go to execMultiUpdate together with the MU_WITHTRAN mode,
            // and the delete runs first so the inserts rebuild the member list from scratch.
            TAck ack=BaseDAO.execMultiUpdate(sqls,sps,BaseDAO.MU_WITHTRAN);
            if(ack.errcode==0){
                JOptionPane.showMessageDialog(this,"保存成功");
                return 0;
            }else{
                JOptionPane.showMessageDialog(this,"保存失败--"+ack.errmsg);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,"保存失败--"+ex.getMessage());
        }
        return -1;
    }
}
