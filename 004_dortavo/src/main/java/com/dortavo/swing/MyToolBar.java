/*
 * Builds a Swing toolbar of seventeen labelled buttons with icons and sends each button's click to
 * a pluggable ButtonAction callback. The constructor does five steps in order. It lays out the
 * buttons, loads icons that all instances share, applies icons and tooltips, and runs the init()
 * hook for subclasses. Last, it attaches listeners and F2–F8 shortcuts to buttons that are still
 * enabled and visible at that moment. A click calls a protected method such as save(), which
 * forwards to the current ButtonAction if one is set, so subclasses can override either layer. The
 * style methods hide fixed sets of buttons, and TableButtonAction forwards print and export calls
 * to a TTable.
 */
package com.dortavo.swing;

import com.dortavo.pub.TTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class MyToolBar extends JToolBar {
  /**
   * Receives every button click; while it is null, clicks and shortcuts do nothing. It can be
   * replaced at any time, because each forwarding method reads it when the event fires, not when
   * listeners are attached.
   */
  private ButtonAction action;
  public void setButtonAction(ButtonAction action) {
    this.action = action;
  }
  public ButtonAction getButtonAction() {
    return action;
  }
  /**
   * Static, so the icons below are loaded by the first toolbar instance and shared by later ones;
   * it becomes true only after all eighteen icon loads finish without an exception.
   */
  private static boolean isInit = false;
  /**
   * Shared by all instances and assigned by initIcon; a failed load leaves the remaining icons
   * null.
   */
  public static ImageIcon iconPrint;
  public static ImageIcon iconPreview;
  public static ImageIcon iconPrintSetup;
  public static ImageIcon iconSave;
  public static ImageIcon iconQuery;
  public static ImageIcon iconExit;
  public static ImageIcon iconAdd;
  public static ImageIcon iconUpdate;
  public static ImageIcon iconDelete;
  public static ImageIcon iconHelp;
  public static ImageIcon iconEdit;
  public static ImageIcon iconUser;
  public static ImageIcon iconLoad;
  public static ImageIcon iconUnload;
  public static ImageIcon iconExport;
  public static ImageIcon iconRestore;
  public static ImageIcon iconSync;
  public static ImageIcon iconView;
  /**
   * The buttons are public, so owning screens can relabel, disable or hide them directly; changes
   * made after construction do not change which listeners were attached.
   */
  public JButton btQuery = new JButton();
  public JButton btPrintPreview = new JButton();
  public JButton btPrint = new JButton();
  public JButton btDel = new JButton();
  public JButton btUpdate = new JButton();
  public JButton btAdd = new JButton();
  public JButton btExit = new JButton();
  public JButton btPrintSetup = new JButton();
  public JButton btSave = new JButton();
  public JButton btEditIntDef = new JButton();
  public JButton btUser = new JButton();
  public JButton btExport = new JButton();
  public JButton btSync = new JButton();
  public JButton btUnLoad = new JButton();
  public JButton btRestore = new JButton();
  public JButton btLoad = new JButton();
  public JButton btView = new JButton();
  /**
   * The order matters: init() runs after icons and tooltips exist but before initKeyStroke(), so
   * an override that hides or disables a button keeps its listener and shortcut from being
   * attached. An override also runs before the subclass's own field initializers. Any exception
   * skips the remaining steps and is only printed, which leaves a partly built toolbar.
   */
  public MyToolBar() {
    try {
      jbInit();
      initIcon();
      setIcon();
      init();
      initKeyStroke();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The order of the add calls below, not the order of the fields, sets the order of the buttons
   * on the toolbar.
   */
  private void jbInit() throws Exception {
    btDel.setText("删除");
    btPrint.setText("打印");
    btPrintPreview.setText("打印预览");
    btQuery.setText("查询");
    btUpdate.setText("修改");
    btAdd.setText("增加");
    btExit.setText("退出");
    btPrintSetup.setText("打印设置");
    btSave.setText("保存");
    btEditIntDef.setActionCommand("编辑录入定义");
    btEditIntDef.setText("编辑录入定义");
    btUser.setText("保存录入定义");
    btExport.setText("导出EXCEL");
    btSync.setText("刷新");
    btUnLoad.setText("导出");
    btRestore.setText("恢复数据");
    btLoad.setText("导入");
    btView.setText("查看");

    setBorder(null);
    add(btQuery, null);
    add(btAdd, null);
    add(btSave, null);
    add(btView, null);
    add(btUpdate, null);
    add(btDel, null);
    add(btPrintSetup, null);
    add(btPrintPreview, null);
    add(btPrint, null);
    add(btEditIntDef, null);
    add(btUser, null);
    add(btLoad, null);
    add(btUnLoad, null);
    add(btRestore, null);
    add(btExport, null);
    add(btSync, null);
    add(btExit, null);
  }

  /**
   * Loads each icon from the classpath under com/dortavo/swing/res through this class's loader. If
   * any load throws, the exception is printed and icons assigned before it stay set. Later icons
   * stay null, and isInit stays false, so the next toolbar retries every load.
   */
  private void initIcon() {
    if (isInit) return;
    try {
      ClassLoader cl = this.getClass().getClassLoader();
      iconPrint = new ImageIcon(cl.getResource("com/dortavo/swing/res/print.gif"));
      iconPreview = new ImageIcon(cl.getResource("com/dortavo/swing/res/preview.gif"));
      iconPrintSetup = new ImageIcon(cl.getResource("com/dortavo/swing/res/printsetup.gif"));
      iconSave = new ImageIcon(cl.getResource("com/dortavo/swing/res/save.gif"));
      iconQuery = new ImageIcon(cl.getResource("com/dortavo/swing/res/query.gif"));
      iconExit = new ImageIcon(cl.getResource("com/dortavo/swing/res/exit.gif"));
      iconAdd = new ImageIcon(cl.getResource("com/dortavo/swing/res/add.gif"));
      iconUpdate = new ImageIcon(cl.getResource("com/dortavo/swing/res/update.gif"));
      iconDelete = new ImageIcon(cl.getResource("com/dortavo/swing/res/delete.gif"));
      iconHelp = new ImageIcon(cl.getResource("com/dortavo/swing/res/help.gif"));
      iconEdit = new ImageIcon(cl.getResource("com/dortavo/swing/res/editint.gif"));
      iconUser = new ImageIcon(cl.getResource("com/dortavo/swing/res/user.gif"));
      iconLoad = new ImageIcon(cl.getResource("com/dortavo/swing/res/load.gif"));
      iconUnload = new ImageIcon(cl.getResource("com/dortavo/swing/res/unload.gif"));
      iconRestore = new ImageIcon(cl.getResource("com/dortavo/swing/res/restore.gif"));
      iconExport = new ImageIcon(cl.getResource("com/dortavo/swing/res/export.gif"));
      iconSync = new ImageIcon(cl.getResource("com/dortavo/swing/res/refresh.gif"));
      iconView = new ImageIcon(cl.getResource("com/dortavo/swing/res/view.gif"));


      isInit = true;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The tooltips name shortcut keys and must match the keys passed to regKeyStroke in
   * initKeyStroke: F2 save, F3 query, F4 add, F5 delete, F6 update, F7 preview, F8 exit.
   */
  private void setIcon() {
    btQuery.setIcon(iconQuery);
    btAdd.setIcon(iconAdd);
    btUpdate.setIcon(iconUpdate);
    btDel.setIcon(iconDelete);
    btPrintPreview.setIcon(iconPreview);
    btPrintSetup.setIcon(iconPrintSetup);
    btPrint.setIcon(iconPrint);
    btExit.setIcon(iconExit);
    btSave.setIcon(iconSave);
    btEditIntDef.setIcon(iconEdit);
    btUser.setIcon(iconUser);
    btExport.setIcon(iconExport);

    btSync.setIcon(iconSync);

    btUnLoad.setIcon(iconUnload);
    btRestore.setIcon(iconRestore);
    btLoad.setIcon(iconLoad);

    btView.setIcon(iconView);

    btQuery.setToolTipText("查询,快捷键为F3");
    btAdd.setToolTipText("增加，快捷键为F4");
    btUpdate.setToolTipText("修改，快捷键为F6");
    btDel.setToolTipText("删除，快捷键为F5");
    btPrintPreview.setToolTipText("打印预览，快捷键为F7");
    btPrint.setToolTipText("打印");
    btPrintSetup.setToolTipText("打印设置");
    btExit.setToolTipText("退出窗口，快捷键为F8");
    btSave.setToolTipText("保存,快捷键为F2");
    btEditIntDef.setToolTipText("编辑录入表格定义");
    btUser.setToolTipText("保存录入表格定义");
    btExport.setToolTipText("导出为EXCEL文件");
    btSync.setToolTipText("刷新");

    btUnLoad.setToolTipText("保存到本地暂存文件");
    btRestore.setToolTipText("恢复最近自动保存的数据");
    btLoad.setToolTipText("从文件载入");

    btView.setToolTipText("查看");
  }


  /**
   * Each block wraps one forwarding method in an Action and attaches it as the button's click
   * listener; seven of them also bind a function key. A button hidden or disabled before this runs
   * gets neither, and showing it later does not add them, so it stays inert.
   */
  private void initKeyStroke() {
    // A new JButton is enabled and visible by default, so these checks only skip a button that
    // init() or earlier code changed.
    if (btSave.isEnabled() && btSave.isVisible()) {
      Action save = new AbstractAction("save") {
        public void actionPerformed(ActionEvent e) {
          save();
        }
      };
      btSave.addActionListener(save);
      regKeyStroke(btSave, "F2", "save", save);
    }
    if (btQuery.isEnabled() && btQuery.isVisible()) {
      Action query = new AbstractAction("query") {
        public void actionPerformed(ActionEvent e) {
          query();
        }
      };
      btQuery.addActionListener(query);
      regKeyStroke(btQuery, "F3", "query", query);
    }
    if (btAdd.isEnabled() && btAdd.isVisible()) {
      Action addAction = new AbstractAction("add") {
        public void actionPerformed(ActionEvent e) {
          add();
        }
      };
      btAdd.addActionListener(addAction);
      regKeyStroke(btAdd, "F4", "add", addAction);
    }
    if (btUpdate.isEnabled() && btUpdate.isVisible()) {
      Action updateAction = new AbstractAction("update") {
        public void actionPerformed(ActionEvent e) {
          update();
        }
      };
      btUpdate.addActionListener(updateAction);
      regKeyStroke(btUpdate, "F6", "update", updateAction);
    }
    // View gets a click listener but no key binding; so do print setup, print, and every block
    // after exit.
    if (btView.isEnabled() && btView.isVisible()) {
      Action viewAction = new AbstractAction("view") {
        public void actionPerformed(ActionEvent e) {
          view();
        }
      };
      btView.addActionListener(viewAction);
    }

    if (btDel.isEnabled() && btDel.isVisible()) {
      Action delAction = new AbstractAction("del") {
        public void actionPerformed(ActionEvent e) {
          del();
        }
      };
      btDel.addActionListener(delAction);
      regKeyStroke(btDel, "F5", "del", delAction);
    }
    if (btPrintSetup.isEnabled() && btPrintSetup.isVisible()) {
      Action printSetupAction = new AbstractAction("printSetup") {
        public void actionPerformed(ActionEvent e) {
          printSetup();
        }
      };
      btPrintSetup.addActionListener(printSetupAction);
    }
    if (btPrintPreview.isEnabled() && btPrintPreview.isVisible()) {
      Action printPreviewAction = new AbstractAction("printPreview") {
        public void actionPerformed(ActionEvent e) {
          printPreview();
        }
      };
      btPrintPreview.addActionListener(printPreviewAction);
      regKeyStroke(btPrintPreview, "F7", "printPreview", printPreviewAction);
    }
    if (btPrint.isEnabled() && btPrint.isVisible()) {
      Action printAction = new AbstractAction("print") {
        public void actionPerformed(ActionEvent e) {
          print();
        }
      };
      btPrint.addActionListener(printAction);
    }
    if (btExit.isEnabled() && btExit.isVisible()) {
      Action exitAction = new AbstractAction("exit") {
        public void actionPerformed(ActionEvent e) {
          exit();
        }
      };
      btExit.addActionListener(exitAction);
      regKeyStroke(btExit, "F8", "exit", exitAction);
    }

    if (btEditIntDef.isEnabled() && btEditIntDef.isVisible()) {
      Action editIntDefAction = new AbstractAction("editIntDef") {
        public void actionPerformed(ActionEvent e) {
          editIntDef();
        }
      };
      btEditIntDef.addActionListener(editIntDefAction);
    }
    if (btUser.isEnabled() && btUser.isVisible()) {
      Action userAction = new AbstractAction("user") {
        public void actionPerformed(ActionEvent e) {
          user();
        }
      };
      btUser.addActionListener(userAction);
    }
    if (btLoad.isEnabled() && btLoad.isVisible()) {
      Action loadAction = new AbstractAction("load") {
        public void actionPerformed(ActionEvent e) {
          load();
        }
      };
      btLoad.addActionListener(loadAction);
    }
    if (btUnLoad.isEnabled() && btUnLoad.isVisible()) {
      Action unloadAction = new AbstractAction("unload") {
        public void actionPerformed(ActionEvent e) {
          unLoad();
        }
      };
      btUnLoad.addActionListener(unloadAction);
    }
    if (btRestore.isEnabled() && btRestore.isVisible()) {
      Action restoreAction = new AbstractAction("restore") {
        public void actionPerformed(ActionEvent e) {
          restore();
        }
      };
      btRestore.addActionListener(restoreAction);
    }

    // The export button goes through unloadText(), which calls export(), so a ButtonAction
    // receives export() rather than unloadText() for this click.
    if (btExport.isEnabled() && btExport.isVisible()) {
      Action unloadTextAction = new AbstractAction("unloadText") {
        public void actionPerformed(ActionEvent e) {
          unloadText();
        }
      };
      btExport.addActionListener(unloadTextAction);
    }
    if (btSync.isEnabled() && btSync.isVisible()) {
      Action syncAction = new AbstractAction("sync") {
        public void actionPerformed(ActionEvent e) {
          sync();
        }
      };
      btSync.addActionListener(syncAction);
    }

  }


  /**
   * Binds a key name such as "F2" to act under the name str. The WHEN_IN_FOCUSED_WINDOW map makes
   * the key fire while any component in the button's window has focus, not just the button. The
   * same str must be given to both maps because it is the link between them.
   */
  protected void regKeyStroke(JComponent cp, String key, String str,
                              Action act) {
    cp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
        put(KeyStroke.getKeyStroke(key), str);
    cp.getActionMap().put(str, act);
  }

  /**
   * Each style method only hides buttons and never shows any, so calling two styles leaves the
   * union of both sets hidden. Hiding a button after construction leaves its listener and key
   * binding registered.
   */
  public void billAddStyle() {
    btQuery.setVisible(false);
    btUpdate.setVisible(false);
    btPrintPreview.setVisible(false);
    btPrintSetup.setVisible(false);
    btPrint.setVisible(false);
    btView.setVisible(false);
  }

  public void billEditStyle() {
    //此种风格为直接从控件中编辑
    btAdd.setVisible(false);
    btUpdate.setVisible(false);
    btPrintPreview.setVisible(false);
    btPrintSetup.setVisible(false);
    btPrint.setVisible(false);
    btEditIntDef.setVisible(false);
    btUser.setVisible(false);
    btExport.setVisible(false);
    btUnLoad.setVisible(false);
    btRestore.setVisible(false);
    btLoad.setVisible(false);

    btView.setVisible(false);

  }

  public void signbillStyle() {
    //此种风格为原样批录入，如不需要编辑定义，则需将按钮设为false
    btQuery.setVisible(false);
    btUpdate.setVisible(false);
    btPrintPreview.setVisible(false);
    btPrintSetup.setVisible(false);
    btPrint.setVisible(false);
  }

  public void signbillEditStyle() {
    //此种风格为原样批录入，编辑定义
    btAdd.setVisible(false);
    btUpdate.setVisible(false);
    btPrintPreview.setVisible(false);
    btPrintSetup.setVisible(false);
    btPrint.setVisible(false);
    btEditIntDef.setVisible(false);
    btUser.setVisible(false);
    btView.setVisible(false);

  }

  public void barStyle() {
    btQuery.setVisible(false);
    btUpdate.setVisible(false);
    btPrintSetup.setVisible(false);
    btPrint.setVisible(false);
    btLoad.setVisible(false);
    btUnLoad.setVisible(false);
    btExport.setVisible(false);
    btEditIntDef.setVisible(false);
    btUser.setVisible(false);
    btSync.setVisible(false);
    btRestore.setVisible(false);
    btView.setVisible(false);
  }

  public void editStyle() {
    btPrintPreview.setVisible(false);
    btPrint.setVisible(false);
    btPrintSetup.setVisible(false);
    btSave.setVisible(false);
    btEditIntDef.setVisible(false);
    btUser.setVisible(false);
    btExport.setVisible(false);
    btSync.setVisible(false);

    btUnLoad.setVisible(false);
    btRestore.setVisible(false);
    btLoad.setVisible(false);
    btView.setVisible(false);

  }

  public void reportStyle() {
    btDel.setVisible(false);
    btUpdate.setVisible(false);
    btAdd.setVisible(false);
    btSave.setVisible(false);
    btEditIntDef.setVisible(false);
    btUser.setVisible(false);
    btSync.setVisible(false);

    btUnLoad.setVisible(false);
    btRestore.setVisible(false);
    btLoad.setVisible(false);
    btView.setVisible(false);

  }

  /**
   * The only way back is to call setVisible(true) on individual buttons.
   */
  public void allDisableStyle() {
    //隐藏全部按钮
    btExit.setVisible(false);
    btSave.setVisible(false);
    btQuery.setVisible(false);
    btAdd.setVisible(false);
    btDel.setVisible(false);
    btUpdate.setVisible(false);
    btPrintSetup.setVisible(false);
    btPrintPreview.setVisible(false);
    btPrint.setVisible(false);
    btLoad.setVisible(false);
    btUnLoad.setVisible(false);
    btExport.setVisible(false);

    btEditIntDef.setVisible(false);
    btUser.setVisible(false);
    btSync.setVisible(false);
    btRestore.setVisible(false);

    btView.setVisible(false);
  }


  /**
   * Empty hook for subclasses, called during construction after icons and tooltips are set and
   * before listeners are attached.
   */
  protected void init() {}

  /**
   * Each forwarding method is a point where a subclass can handle a button without a ButtonAction;
   * the null check turns clicks into no-ops when none is set.
   */
  protected void save() {
    if (action != null)
      action.save();
  }

  protected void query() {
    if (action != null)
      action.query();
  }

  protected void add() {
    if (action != null)
      action.add();
  }

  protected void update() {
    if (action != null)
      action.update();
  }

  protected void del() {
    if (action != null)
      action.del();
  }

  protected void printSetup() {
    if (action != null)
      action.printSetup();
  }

  protected void printPreview() {
    if (action != null)
      action.printPreview();
  }

  protected void print() {
    if (action != null)
      action.print();
  }

  protected void exit() {
    if (action != null)
      action.exit();
  }

  protected void editIntDef() {
    if (action != null)
      action.editIntDef();
  }

  protected void user() {
    if (action != null)
      action.user();
  }

  protected void load() {
    if (action != null)
      action.load();
  }

  protected void unLoad() {
    if (action != null)
      action.unLoad();
  }

  protected void restore() {
    if (action != null)
      action.restore();
  }

  protected void unloadText() {
    export();

  }

  protected void export() {
    if (action != null)
      action.export();
  }

  protected void sync() {
    if (action != null)
      action.sync();
  }

  protected void view() {
    if (action != null)
      action.view();
  }

  /**
   * The contract that clicks are forwarded to; implement it directly only when every method is
   * needed, otherwise extend AbstractButtonAction.
   */
  public static interface ButtonAction {
    public void save();

    public void query();

    public void add();

    public void update();

    public void del();

    public void printSetup();

    public void printPreview();

    public void print();

    public void exit();

    public void editIntDef();

    public void user();

    public void load();

    public void unLoad();

    public void restore();

    public void unloadText();

    public void export();

    public void sync();

    public void view();

  }

  /**
   * Implements every callback as a no-op, so a subclass overrides only the buttons it handles and
   * the rest do nothing when clicked.
   */
  public static class AbstractButtonAction implements ButtonAction {
    public void save() {

    }

    public void query() {

    }

    public void add() {

    }

    public void update() {

    }

    public void del() {

    }

    public void printSetup() {

    }

    public void printPreview() {

    }

    public void print() {

    }

    public void exit() {

    }

    public void editIntDef() {

    }

    public void user() {

    }

    public void load() {

    }

    public void unLoad() {

    }

    public void restore() {

    }

    public void unloadText() {

    }

    public void export() {

    }

    public void sync() {

    }

    public void view() {

    }

  }

  /**
   * Routes print setup, print preview, print and export to the helper returned by the table's
   * getTablePrint(), while the other buttons keep the no-op defaults. A null table makes these
   * four do nothing as well.
   */
  public static class TableButtonAction extends AbstractButtonAction {
    protected TTable table;
    public TableButtonAction(TTable table) {
      this.table = table;
    }

    public void printSetup() {
      if (table != null)
        table.getTablePrint().printSetup();
    }

    public void printPreview() {
      // Only preview passes the table itself to the helper; the other three calls take no
      // argument.
      if (table != null)
        table.getTablePrint().printPreview(table);
    }

    public void print() {
      if (table != null)
        table.getTablePrint().print();
    }


    public void export() {
      if (table != null)
        table.getTablePrint().export();
    }

  }
}
