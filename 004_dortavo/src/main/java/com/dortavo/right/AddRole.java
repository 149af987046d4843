/*
 * A form panel for creating a role, hosted in a dialog whose reference it keeps. It collects an
 * ID, a name, a parent role chosen from the logged-in user's role IDs, and a free-text
 * description. On a successful service call it appends the new role ID to MainPub.user.userRids,
 * hides the dialog and notifies the registered ChangeListeners. Pressing Enter moves focus from
 * the ID field to the name field and then to the description. Enter in the description, or F2
 * anywhere in the window, submits through the same path as the confirm button.
 */
package com.dortavo.right;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.main.MainPub;
import com.dortavo.pub.MyTextField;
import com.dortavo.right.service.IRoleRightService;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;
import eb.pub.Ack;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AddRole extends JPanel
{
  public XYLayout xYLayout1 = new XYLayout();
  public JLabel zbh_lab = new JLabel();
  public JLabel zmc_lab = new JLabel();
  public MyTextField zbh_jtf = new MyTextField(true, 32, 0);
  public MyTextField zmc_jtf = new MyTextField(true, 64, 0);
  public JButton qd_but = new JButton();
  public JButton qx_but = new JButton();
  public Vector vt;
  private JTextArea jsms_jta = new JTextArea();
  private JDialog dlg;
  public int s=0;
  /**
   * Read from the trimmed text fields on each submit before validation, so after a rejected submit
   * these can hold the rejected values.
   */
  public String rid;
  public String name;
  /**
   * Created lazily by addChangeListener and null until the first registration.
   */
  private Collection vChange;

  public void addChangeListener(ChangeListener l)
  {
    if(vChange==null)
      vChange=new Vector();
    vChange.add(l);
  }

  /**
   * Takes no argument and drops every registered listener at once, resetting the list to null.
   */
  public void removeChangeListener()
  {
    if(vChange!=null)
    {
      vChange.clear();
      vChange=null;
    }
  }

  /**
   * The dialog must be non-null, since cancel and a successful add both hide it. An exception from
   * jbInit is only printed, which can leave the panel partly built.
   */
  public AddRole(JDialog dlg)
  {
    this.dlg = dlg;
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    // titledBorder1 is declared at the bottom of the class and must be created here, before
    // setBorder uses it.
    titledBorder1 = new TitledBorder("");
    this.setLayout(xYLayout1);
    zbh_lab.setText("角色编号");
    zmc_lab.setText("角色名称");
    qd_but.setToolTipText("快捷键：F2-添加");
    qd_but.setText("确定");
    qd_but.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        qd_but_actionPerformed(e);
      }
    });
    qx_but.setText("取消");
    qx_but.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        qx_but_actionPerformed(e);
      }
    });
    xYLayout1.setWidth(283);
    xYLayout1.setHeight(289);
    zmc_jtf.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        zmc_jtf_keyPressed(e);
      }
    });
    zbh_jtf.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        zbh_jtf_keyPressed(e);
      }
    });

    jsms_jta.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        jsms_jta_keyPressed(e);
      }
    });

    ActionListener processAdd = new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        qd_but_actionPerformed(null);
      }
    };
    // WHEN_IN_FOCUSED_WINDOW makes F2 fire whichever component in the window has focus; the
    // handler passes a null event, which qd_but_actionPerformed never reads.
    qd_but.registerKeyboardAction(processAdd,
    KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
    JComponent.
    WHEN_IN_FOCUSED_WINDOW);
    this.setBorder(titledBorder1);
    jLabel2.setRequestFocusEnabled(true);
    jLabel2.setText("继承角色");
    // MainPub.user must already be set when the panel is built. If the user has no role IDs, the
    // combo stays empty and every submit is refused at the parent-role check.
    String[] rids=MainPub.user.userRids;
    if(rids!=null&&rids.length>0)
    {
      for(int x=0;x<rids.length;x++)
      {
        type.addItem(rids[x]);
      }
    }
    jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.black));
    jsms_jta.setBorder(null);
    jLabel1.setText("角色描述");
    this.add(zbh_lab, new XYConstraints(26, 17, -1, -1));
    this.add(zmc_lab, new XYConstraints(26, 48, -1, -1));
    this.add(jLabel2, new XYConstraints(26, 79, -1, -1));
    this.add(zbh_jtf, new XYConstraints(89, 14, 128, -1));
    this.add(zmc_jtf, new XYConstraints(89, 45, 128, -1));
    this.add(type, new XYConstraints(89, 75, 128, -1));
    this.add(qx_but, new XYConstraints(117, 210, -1, 22));
    this.add(qd_but, new XYConstraints(49, 210, -1, 22));
    this.add(jLabel1, new XYConstraints(26, 108, -1, -1));
    this.add(jScrollPane1, new XYConstraints(25, 125, 195, 79));
    jScrollPane1.getViewport().add(jsms_jta, null);
  }

  /**
   * Validates in a fixed order (ID, then name, then parent role), returning at the first failure
   * with an error dialog and focus on a field. Only after all three pass is a Role built and sent
   * to the service.
   */
  void qd_but_actionPerformed(ActionEvent e)
  {
    rid = zbh_jtf.getText().trim();
    if ("".equals(rid))
    {
      JOptionPane.showMessageDialog(this, "角色ID不能为空！", "提示", JOptionPane.ERROR_MESSAGE);
      zbh_jtf.requestFocus();
      return;
    }

    name = zmc_jtf.getText().trim();
    if ("".equals(name))
    {
      JOptionPane.showMessageDialog(this, "角色名称不能为空！", "提示", JOptionPane.ERROR_MESSAGE);
      zmc_jtf.requestFocus();
      return;
    }

    if(type.getSelectedItem()==null)
    {
      JOptionPane.showMessageDialog(this, "新增加的角色必须选择一个继承的角色！", "提示", JOptionPane.ERROR_MESSAGE);
      zmc_jtf.requestFocus();
      return;
    }
    // Every role created here gets type NORMAL, and its description is the trimmed text of the
    // description area.
    String rty="NORMAL";
    String fRid = type.getSelectedItem().toString();
    Role role = new Role(rid);
    role.setInfo(name, rty, jsms_jta.getText().trim());
    // The parent is the selected role ID, and the creator is the logged-in user's ID.
    role.fRid=fRid;
    role.userid=MainPub.user.userid;
    try
    {
      Ack ack=getService().addRole(role);
      // Success requires both a non-null Ack and errcode 0. Any other reply shows an error dialog
      // and selects the ID text so it can be retyped.
      if(ack!=null&&ack.errcode==0)
      {
        String[] oldRids=MainPub.user.userRids;
        // Grows the array by one and copies the old entries over. For example, ["A","B"] becomes
        // ["A","B",newRid], and a null array becomes [newRid]. Panels built afterwards list the
        // new role as a possible parent.
        MainPub.user.userRids=new String[oldRids==null?1:oldRids.length+1];
        if(oldRids!=null)
          for(int i=0;i<oldRids.length;i++){
            MainPub.user.userRids[i]=oldRids[i];
          }
        MainPub.user.userRids[MainPub.user.userRids.length-1]=role.rid;
        JOptionPane.showMessageDialog(this, "成功添加角色！", "添加角色", JOptionPane.INFORMATION_MESSAGE);
        // The dialog is hidden before listeners run, and each listener gets a ChangeEvent whose
        // source is the new Role.
        dlg.setVisible(false);
        if(vChange!=null)
        {
          ChangeEvent ce=new ChangeEvent(role);
          Iterator iter=vChange.iterator();
          while(iter.hasNext()){
            ((ChangeListener)iter.next()).stateChanged(ce);
          }
        }
      }
      else
      {
        JOptionPane.showMessageDialog(this, "添加角色失败，检查填写信息后，重试！", "添加角色", JOptionPane.ERROR_MESSAGE);
        zbh_jtf.requestFocus();
        zbh_jtf.selectAll();
      }
    }
    catch (DataAccessException ex1)
    {
      // A DataAccessException is only printed, with no message shown and the dialog left open.
      ex1.printStackTrace();
    }
    if(s==1)
    {
    }
  }

  void qx_but_actionPerformed(ActionEvent e)
  {
    dlg.setVisible(false);
  }

  void zbh_jtf_keyPressed(KeyEvent e)
  {
    // Enter moves focus only when the event comes from this field itself.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getComponent().equals(zbh_jtf))
    {
       zmc_jtf.requestFocus();
    }
  }

  void zmc_jtf_keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getComponent().equals(zmc_jtf))
    {
      jsms_jta.requestFocus();
    }
  }

  void jsms_jta_keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getComponent().equals(jsms_jta))
    {
      // Enter in the description submits the form exactly as the confirm button does.
      qd_but_actionPerformed(null);
    }
  }

  /**
   * Asks ClientFactory for the service on every call rather than holding one.
   */
  IRoleRightService getService(){
    return ClientFactory.
                             createService(IRoleRightService.class);
  }
  JLabel jLabel2 = new JLabel();
  JComboBox type = new JComboBox();
  TitledBorder titledBorder1;
  JScrollPane jScrollPane1 = new JScrollPane();
  private Border border1 =
  BorderFactory.createLineBorder(new Color(164, 185, 127), 2);
  private Border border2 = new TitledBorder(border1, "角色描述");
  private JLabel jLabel1 = new JLabel();
}
