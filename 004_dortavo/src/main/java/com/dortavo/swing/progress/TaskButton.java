/*
 * Provides a popup button that collects menu entries for server-side tasks. It also has fixed
 * entries to clear those entries, browse more tasks, show task service counts, and add or remove
 * an execution thread. Callers set the key type and up to four keys, then add entries with
 * addTaskid or addTaskkey. Clicking an entry opens a progress view by task id or by task key. Only
 * the 更多任务 action reads the stored keys, handing them to TaskKeyPanel as query filters. Both
 * thread actions call checkOpThread first, so a subclass can block them.
 */
package com.dortavo.swing.progress;

import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.PopupButton;

import eb.client.ClientFactory;
import eb.service.task.TaskInfo;
import eb.service.task.TaskService;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * <p>Description: 按钮封装自组件: 任务进度显示</p>
 *
 *
 * <p>使用步骤: <br>
 *  1. 设置执行任务信息: setKeyLx;setKey<br>
 *  <br>  2. 添加任务: addTaskid()/addTaskkey()<br>
 */
public class TaskButton extends PopupButton {
  /**
   * Formats the creation time appended to each task entry's label and is shared by every
   * TaskMenuItem.
   */
  private static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public TaskButton() {
    // Only this constructor builds the fixed menu entries; buttons made with the other
    // constructors start without them.
    initClearMenu();
  }

  public TaskButton(Icon icon) {
    super(icon);
  }

  public TaskButton(String text, Icon icon) {
    super(text, icon);
  }

  public TaskButton(String text) {
    super(text);
  }

  public TaskButton(Action a) {
    super(a);
  }

  /**
   * Key type and keys 1 to 4 become query filters in TaskKeyPanel; a null value leaves that
   * condition out, and if all are null the panel sends no query.
   */
  private String keylx;
  private String key1;
  private String key2;
  private String key3;
  private String key4;
  public void setKeyLx(String keylx) {
    this.keylx = keylx;
  }
  public String getKeyLx(){
    return keylx;
  }
  public void setKey(String key1, String key2,String key3,String key4) {
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
  }

  private JMenuItem statusMi = null; //菜单"状态", 点击时显示日志数及任务数
  /**
   * 初始化 清空菜单
   */
  private void initClearMenu() {
  // 清空
    addMenuItem("清空任务", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        JPopupMenu p = getPopupMenu();
        if (p != null) {
          Component[] comps = p.getComponents();
          if (comps != null) {
            for (Component comp : comps) {
              // Only task entries are removed, so the fixed entries and separators built here stay
              // in the menu.
              if (comp instanceof TaskMenuItem) {
                p.remove(comp);
              }
            }
          }
        }
      }
    });
  // 更多
    addMenuItem("更多任务...", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        TaskKeyPanel pa = new TaskKeyPanel();
        // setTableData queries at once, before the dialog opens, so the table already holds the
        // matching tasks when it first appears.
        pa.setTableData(keylx, key1, key2, key3,key4);
        pa.showDialog(TaskButton.this, "更多任务...");
      }
    });

    addSeparator();
  // 线程状态
    statusMi = new JMenuItem(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        TaskService service = ClientFactory.
            createService(TaskService.class);
        try {
          TaskInfo info = service.getInfo();
          StringBuilder sbMsg = new StringBuilder();
          sbMsg.append(" 日志数:").append(info.getLogNum()).append("\n");
          sbMsg.append(" 日志处理总数:").append(info.getLogTotal()).append("\n");
          sbMsg.append(" 任务数:").append(info.getTaskNum()).append("\n");
          sbMsg.append(" 任务处理总数:").append(info.getTaskTotal()).append("\n");
          JOptionPane.showMessageDialog(TaskButton.this, sbMsg.toString());
          // The status entry keeps the last counts in its own label, newlines included, until it
          // is clicked again.
          statusMi.setText("状态 " + sbMsg.toString());
        }catch (Exception ex) {
          TSwingUtil.showException(TaskButton.this, ex);
        }
      }
    });
    statusMi.setText("状态");
    addMenuItem(statusMi);

    addMenuItem("增加一个线程", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Subclass hook: when checkOpThread returns false the action ends without calling the
        // service.
        if (!checkOpThread()) {
          return;
        }
        TaskService service = ClientFactory.
            createService(TaskService.class);
        try {
          // The service returns the thread total after the change, which is shown to the user; any
          // failure is reported through TSwingUtil.showException instead.
          int cnt=service.addOneExecuteThread();
          JOptionPane.showMessageDialog(TaskButton.this, "当前线程总数:"+String.valueOf(cnt));
        }catch (Exception ex) {
          TSwingUtil.showException(TaskButton.this, ex);
        }
      }
    });
    addMenuItem("减少一个线程", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (!checkOpThread()) {
          return;
        }
        TaskService service = ClientFactory.
            createService(TaskService.class);
        try {
          int cnt=service.removeOneExecuteThread();
          JOptionPane.showMessageDialog(TaskButton.this,"当前线程总数:"+String.valueOf(cnt));
        }catch (Exception ex) {
          TSwingUtil.showException(TaskButton.this, ex);
        }
      }
    });
    addSeparator();
  }

  /**
   * 检查是否有操作线程的权限
   * 派生类需覆盖该方法
   * @return boolean
   */
  public boolean checkOpThread() {
    return true;
  }

  public void addTaskid(String name, String taskid) {
    addMenuItem(new TaskMenuItem(name, true, taskid));
  }
  public void addTaskkey(String name, String key) {
    addMenuItem(new TaskMenuItem(name, false, key));
  }

  private class TaskMenuItem extends JMenuItem {
    private boolean isTaskid;
    private String id;
    public boolean isTaskid() {
      return isTaskid;
    }

    public String getId() {
      return id;
    }

    public TaskMenuItem(String name, boolean isTaskid, String id) {
      // The label is the given name followed by the creation time in brackets, so repeated entries
      // with the same name stay distinguishable.
      super(name + " [" + DF.format(new Timestamp(System.currentTimeMillis())) +
            "]");
      this.isTaskid = isTaskid;
      this.id = id;

      init();
    }
    private void init() {
      addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // isTaskid picks the lookup: true means id is a task id, false means a task key; the
          // button's parent owns the progress view.
          if (isTaskid) {
            ServerTaskExecutor.attachByTaskid(TaskButton.this.getParent(), "查看执行情况", id);
          }else {
            ServerTaskExecutor.attachByTaskkey(TaskButton.this.getParent(), "查看执行情况", id);
          }

        }
      });
    }
  }




}
