/*
 * Dialog panel that lets the user pick a Swing look and feel or theme from a tree-backed combo
 * box, and a UI font, then installs them across the running application. The constructor builds
 * the layout, seeds the combo with the current look and feel and the font field with one font from
 * the UIManager defaults, then wires the listeners. Apply reads the combo value and the font text,
 * installs the look and feel, refreshes every Frame, rewrites every Font default and refreshes
 * again. The font travels between the chooser, the field and getSelectedFont as a
 * "name,style,size" string.
 */
package com.dortavo.swing;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.swing.LookAndFeelTreePanel.LookAndFeelInfo;
import com.dortavo.thread.TimeConsumingTaskExecutor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.theme.SubstanceTheme;

public class LookAndFeelPanel extends JPanel {
  private static Hashtable htLook = null;

  /**
   * Set by showDialog and used by btExit_actionPerformed to dispose the hosting dialog. It stays
   * null if the panel is shown some other way, and then Exit does nothing.
   */
  JDialog parentDlg = null;
  Component parentComp = null;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel paHead = new JPanel();
  JLabel jLabel1 = new JLabel();
  JPanel paFoot = new JPanel();
  JButton btSubmit = new JButton();
  JButton btApply = new JButton();
  JButton btExit = new JButton();
  JPanel paBody = new JPanel();
  com.borland.jbcl.layout.XYLayout xYLayout1 = new XYLayout();
  JLabel jLabel2 = new JLabel();
  /**
   * Combo whose popup is a LookAndFeelTreePanel. Its value is whatever tree node object the user
   * picked, which is a LookAndFeelInfo or a theme.
   */
  TComboBox cbLookAndFeel = new TComboBox(new LookAndFeelTreePanel());
  JLabel jLabel3 = new JLabel();
  /**
   * Holds the chosen font as name,style,size text and is the only store of the font choice. myInit
   * makes it read-only, so it changes only through the font chooser.
   */
  JTextField edFont = new JTextField();
  JButton btFont = new JButton();
  TitledBorder titledBorder1 = new TitledBorder("");

  /**
   * Setup exceptions are printed rather than rethrown, which leaves a partly built panel instead
   * of failing construction.
   */
  public LookAndFeelPanel() {
    try {
      jbInit();
      myInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses a JOptionPane dialog as a ready-made window, empties its content pane and puts this panel
   * in it. createDialog yields a modal dialog, so setVisible blocks until Exit, Submit or the
   * close box disposes it.
   */
  public void showDialog(Component parent) {
    JOptionPane op = new JOptionPane();
    JDialog dlg = op.createDialog(parent, "修改系统外观");
    dlg.getContentPane().removeAll();
    this.parentComp = parent;
    this.parentDlg = dlg;
    dlg.getContentPane().add(this);
    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dlg.setSize(400, 240);
    dlg.setLocationRelativeTo(parent);
    dlg.setVisible(true);
  }

  /**
   * Builds a three-part layout: a title strip to the north, the buttons to the south, and a body
   * whose labels, combo, font field and font button sit at fixed pixel positions under XYLayout.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jLabel1.setText("设置系统外观");
    paHead.setBorder(BorderFactory.createEtchedBorder());
    btSubmit.setText("确定");
    btApply.setText("应用");
    btExit.setText("退出");
    paFoot.setBorder(BorderFactory.createEtchedBorder());
    paBody.setLayout(xYLayout1);
    jLabel2.setText("外观:");
    jLabel3.setText("字体:");
    edFont.setText("");
    btFont.setBorder(BorderFactory.createEtchedBorder());
    btFont.setText("设置字体...");
    this.add(paHead, BorderLayout.NORTH);
    paHead.add(jLabel1, null);
    this.add(paFoot, BorderLayout.SOUTH);
    paFoot.add(btSubmit, null);
    paFoot.add(btApply, null);
    paFoot.add(btExit, null);
    this.add(paBody, BorderLayout.CENTER);
    paBody.add(edFont, new XYConstraints(58, 53, 236, -1));
    paBody.add(jLabel2, new XYConstraints(16, 15, -1, -1));
    paBody.add(jLabel3, new XYConstraints(16, 55, -1, -1));
    paBody.add(cbLookAndFeel, new XYConstraints(58, 13, -1, -1));
    paBody.add(btFont, new XYConstraints(303, 53, -1, -1));
  }

  private void myInit() {
    this.edFont.setEditable(false);
    // Apply starts disabled. Only a combo change or an accepted font choice enables it.
    this.btApply.setEnabled(false);

    this.cbLookAndFeel.setPreferredSize(new Dimension(240, 21));
    this.cbLookAndFeel.setPopupPanelPreferredSize(240, 240);
    LookAndFeelInfo info = new LookAndFeelInfo();
    LookAndFeel feel = UIManager.getLookAndFeel();

    // For a Substance look and feel the combo gets the live theme object. Any other look and feel
    // is wrapped as a TYPE_SYSTEM LookAndFeelInfo, and LookAndFeelInfo.equals compares only type
    // and class name, so this entry equals the tree entry for the same installed class.
    if (feel instanceof SubstanceLookAndFeel) {
      SubstanceTheme theme = SubstanceLookAndFeel.getTheme();
      this.cbLookAndFeel.setValue(theme);
    }
    else {
      info.type = LookAndFeelInfo.TYPE_SYSTEM;
      info.name = feel.getName();
      info.className = feel.getClass().getName();
      this.cbLookAndFeel.setValue(info);
    }

    // Takes the first Font found in the UIManager defaults as the font to show. Hashtable
    // enumeration order is unspecified, so which key wins is not fixed. For Dialog, plain, size 12
    // the text becomes Dialog,0,12. If no Font value exists, the field stays empty.
    Hashtable htTmp = UIManager.getDefaults();
    Enumeration en = htTmp.keys();

    while (en.hasMoreElements()) {
      Object o = en.nextElement();
      if (htTmp.get(o) instanceof Font) {
        Font f = (Font) htTmp.get(o);
        String tmp = f.getName() + "," + f.getStyle() + "," + f.getSize();
        this.edFont.setText(tmp);
        break;
      }
    }

    // Listeners are attached only after the initial value and text are set, so those setup calls
    // reach no listener of this panel.
    this.initListener();
  }

  private void initListener() {
    this.cbLookAndFeel.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        btApply.setEnabled(true);
      }
    });

    btSubmit.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btSubmit_actionPerformed(e);
      }
    });
    btApply.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btApply_actionPerformed(e);
      }
    });
    btExit.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btExit_actionPerformed(e);
      }
    });
    btFont.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btFont_actionPerformed(e);
      }
    });
  }

  /**
   * Parses the field's name,style,size text back into a Font, so Dialog,0,12 gives new
   * Font("Dialog", 0, 12). An empty field makes nextToken throw NoSuchElementException, and a
   * non-numeric style or size makes parseInt throw NumberFormatException.
   */
  public Font getSelectedFont() {
    StringTokenizer st = new StringTokenizer(edFont.getText(), ",");

    return new Font(st.nextToken(), Integer.parseInt(st.nextToken()),
      Integer.parseInt(st.nextToken()));
  }

  /**
   * Applies and then closes. Both handlers ignore their event argument, so null is passed. This
   * runs even while the Apply button is disabled.
   */
  void btSubmit_actionPerformed(ActionEvent e) {
    this.btApply_actionPerformed(null);
    this.btExit_actionPerformed(null);
  }

  /**
   * Dispatches on the combo value. Only LookAndFeelInfo and MetalTheme values pass the first
   * check, so the SubstanceTheme branch is reached only by a value that is also a MetalTheme. A
   * LookAndFeelInfo whose type is neither system nor Substance matches no inner branch, and
   * nothing is applied. Every branch runs the same sequence: install, refresh, overwrite fonts,
   * refresh again.
   */
  void btApply_actionPerformed(ActionEvent e) {
    Object obj = cbLookAndFeel.getValue();

    if (!(obj instanceof LookAndFeelInfo)
      && !(obj instanceof MetalTheme)) {
      JOptionPane.showMessageDialog(this, "请选择一种外观");
      return;
    }

    if (obj instanceof LookAndFeelInfo) {
      final LookAndFeelInfo info = (LookAndFeelInfo) obj;
      if (info.isSubstanceLookAndFeel()) {
        // Because execute is overridden here, te.execute() runs this body directly on the calling
        // thread. Any failure, including a bad font text, is caught and printed, so whatever part
        // was already applied stays in effect.
        TimeConsumingTaskExecutor te = new TimeConsumingTaskExecutor(this) {
          @Override
          public Object execute() {
            try {
              SubstanceLookAndFeel feel = new SubstanceLookAndFeel();

              // The theme is set before the look and feel is installed. For TYPE_SUBSTANCE
              // entries, info.className holds the theme class name, as built by
              // LookAndFeelInfo.getSubstanceTheme.
              SubstanceLookAndFeel.setCurrentTheme(info.className);
              UIManager.setLookAndFeel(feel);
              // Frame.getFrames covers the application's frames. This panel's dialog is a separate
              // window, so it and the combo's popup panel are refreshed explicitly.
              Frame[] frames = Frame.getFrames();
              for (int i = 0; i < frames.length; i++) {
                SwingUtilities.updateComponentTreeUI(frames[i]);
              }
              SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.this);
              SwingUtilities.updateComponentTreeUI((Component) cbLookAndFeel.getPopupPanel());

              // Fonts are overwritten after the look and feel is installed because setLookAndFeel
              // reloads the defaults and would discard earlier changes. Components that are
              // already showing pick up the new font from the UI update that follows.
              Hashtable htTmp = UIManager.getDefaults();
              Font font = getSelectedFont();
              Enumeration en = htTmp.keys();

              // Every key whose value is a Font gets the one selected font, so all components end
              // up with the same family, style and size.
              while (en.hasMoreElements()) {
                Object o = en.nextElement();
                if (htTmp.get(o) instanceof Font) {
                  htTmp.remove(o);
                  htTmp.put(o, font);
                }
              }
              for (int i = 0; i < frames.length; i++) {
                SwingUtilities.updateComponentTreeUI(frames[i]);
              }
              SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.this);
              SwingUtilities.updateComponentTreeUI((Component) cbLookAndFeel.getPopupPanel());
            }
            catch (Throwable ne) {
              ne.printStackTrace();
            }
            return null;
          }
        };
        te.execute();
      }
      else if (info.isSystemLookAndFeel()) {

        // Installs the look and feel by class name. UIManager.setLookAndFeel(String) loads and
        // instantiates that class, and a missing or unsuitable class ends in the catch below.
        TimeConsumingTaskExecutor te = new TimeConsumingTaskExecutor(this) {
          @Override
          public Object execute() {
            try {
              UIManager.setLookAndFeel(info.className);
              Frame[] frames = Frame.getFrames();
              for (int i = 0; i < frames.length; i++) {
                SwingUtilities.updateComponentTreeUI(frames[i]);
              }
              SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.this);
              SwingUtilities.updateComponentTreeUI((Component) cbLookAndFeel.getPopupPanel());

              Hashtable htTmp = UIManager.getDefaults();
              Font font = getSelectedFont();
              Enumeration en = htTmp.keys();

              while (en.hasMoreElements()) {
                Object o = en.nextElement();
                if (htTmp.get(o) instanceof Font) {
                  htTmp.remove(o);
                  htTmp.put(o, font);
                }
              }
              for (int i = 0; i < frames.length; i++) {
                SwingUtilities.updateComponentTreeUI(frames[i]);
              }
              SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.this);
              SwingUtilities.updateComponentTreeUI((Component) cbLookAndFeel.getPopupPanel());
            }
            catch (Throwable ne) {
              ne.printStackTrace();
            }
            return null;
          }
        };

        te.execute();
      }
    }
    else if (obj instanceof SubstanceTheme) {
      // A theme object picked from the tree's Substance groups is handed straight to
      // setCurrentTheme, and then a fresh SubstanceLookAndFeel is installed.
      final SubstanceTheme theme = (SubstanceTheme) obj;
      TimeConsumingTaskExecutor te = new TimeConsumingTaskExecutor(this) {
        @Override
        public Object execute() {
          try {
            SubstanceLookAndFeel feel = new SubstanceLookAndFeel();

            SubstanceLookAndFeel.setCurrentTheme(theme);
            UIManager.setLookAndFeel(feel);
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++) {
              SwingUtilities.updateComponentTreeUI(frames[i]);
            }
            SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.this);
            SwingUtilities.updateComponentTreeUI((Component) cbLookAndFeel.getPopupPanel());

            Hashtable htTmp = UIManager.getDefaults();
            Font font = getSelectedFont();
            Enumeration en = htTmp.keys();

            while (en.hasMoreElements()) {
              Object o = en.nextElement();
              if (htTmp.get(o) instanceof Font) {
                htTmp.remove(o);
                htTmp.put(o, font);
              }
            }
            for (int i = 0; i < frames.length; i++) {
              SwingUtilities.updateComponentTreeUI(frames[i]);
            }
            SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.this);
            SwingUtilities.updateComponentTreeUI((Component) cbLookAndFeel.getPopupPanel());
          }
          catch (Throwable ne) {
            ne.printStackTrace();
          }
          return null;
        }
      };
      te.execute();
    }
    else if (obj instanceof MetalTheme) {
      final MetalTheme theme = (MetalTheme) obj;

      TimeConsumingTaskExecutor te = new TimeConsumingTaskExecutor(this) {
        @Override
        public Object execute() {
          try {
            // The font overwrite and the refresh passes match the other branches. Only the
            // installed look and feel differs.
            MetalLookAndFeel  feel = new MetalLookAndFeel ();

            SubstanceLookAndFeel.setCurrentTheme(theme);
            UIManager.setLookAndFeel(feel);
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++) {
              SwingUtilities.updateComponentTreeUI(frames[i]);
            }
            SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.this);
            SwingUtilities.updateComponentTreeUI((Component) cbLookAndFeel.getPopupPanel());

            Hashtable htTmp = UIManager.getDefaults();
            Font font = getSelectedFont();
            Enumeration en = htTmp.keys();

            while (en.hasMoreElements()) {
              Object o = en.nextElement();
              if (htTmp.get(o) instanceof Font) {
                htTmp.remove(o);
                htTmp.put(o, font);
              }
            }
            for (int i = 0; i < frames.length; i++) {
              SwingUtilities.updateComponentTreeUI(frames[i]);
            }
            SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.this);
            SwingUtilities.updateComponentTreeUI((Component) cbLookAndFeel.getPopupPanel());
          }
          catch (Throwable ne) {
            ne.printStackTrace();
          }
          return null;
        }
      };
      te.execute();

    }
  }

  /**
   * Opens the chooser on the current font, so an empty or malformed field throws here before the
   * chooser shows. Only a result of 0 writes the name, style and size back, in the comma format
   * that getSelectedFont parses, and enables Apply.
   */
  void btFont_actionPerformed(ActionEvent e) {
    TFontChooser fc = new TFontChooser(this.getSelectedFont());
    int r = fc.showDialog(this);

    if (r == 0) {
      this.edFont.setText(fc.fontName + "," + fc.fontStyle + "," + fc.fontSize);
      btApply.setEnabled(true);
    }
  }

  /**
   * Disposing the dialog ends the blocking setVisible call in showDialog.
   */
  void btExit_actionPerformed(ActionEvent e) {
    if (parentDlg != null) {
      parentDlg.dispose();
    }
  }
}
