/*
 * Popup tree for the look-and-feel combo: it lists the installed Swing looks and feels, the
 * Substance base themes and the Substance mixed themes, and decides which nodes may be picked.
 * initTree builds a hidden root with two groups: a system group holding one LookAndFeelInfo per
 * installed look and feel, and a Substance group holding theme objects. Group nodes carry plain
 * strings. The default node check admits only LookAndFeelInfo and MetalTheme values, so a group
 * label cannot be picked. LookAndFeelInfo is the value type that LookAndFeelPanel compares,
 * displays and dispatches on.
 */
package com.dortavo.swing;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jvnet.substance.theme.ComplexThemeFactory;
import org.jvnet.substance.theme.SubstanceAquaTheme;
import org.jvnet.substance.theme.SubstanceBarbyPinkTheme;
import org.jvnet.substance.theme.SubstanceBottleGreenTheme;
import org.jvnet.substance.theme.SubstanceBrownTheme;
import org.jvnet.substance.theme.SubstanceCharcoalTheme;
import org.jvnet.substance.theme.SubstanceDarkVioletTheme;
import org.jvnet.substance.theme.SubstanceEbonyTheme;
import org.jvnet.substance.theme.SubstanceLightAquaTheme;
import org.jvnet.substance.theme.SubstanceLimeGreenTheme;
import org.jvnet.substance.theme.SubstanceMixBiTheme;
import org.jvnet.substance.theme.SubstanceOliveTheme;
import org.jvnet.substance.theme.SubstanceOrangeTheme;
import org.jvnet.substance.theme.SubstancePurpleTheme;
import org.jvnet.substance.theme.SubstanceRaspberryTheme;
import org.jvnet.substance.theme.SubstanceSepiaTheme;
import org.jvnet.substance.theme.SubstanceSteelBlueTheme;
import org.jvnet.substance.theme.SubstanceSunGlareTheme;
import org.jvnet.substance.theme.SubstanceSunfireRedTheme;
import org.jvnet.substance.theme.SubstanceSunsetTheme;
import org.jvnet.substance.theme.SubstanceTerracottaTheme;

public class LookAndFeelTreePanel extends TreePopupPanel {
  public LookAndFeelTreePanel() {
    // The constructor installs the selection check, so every instance rejects non-theme nodes
    // unless a caller replaces the check.
    this.setNodeSelectedCheck(getDefaultNodeSelectedCheck());
  }

  @Override
  protected void initTree() {
    // The root is hidden and root handles are shown, so the groups appear as top-level expandable
    // entries.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);

    DefaultMutableTreeNode root = new DefaultMutableTreeNode("外观");
    DefaultMutableTreeNode systemNode = new DefaultMutableTreeNode("系统自带");
    // Each installed look and feel becomes a TYPE_SYSTEM entry keyed by its class name and shown
    // by its name. The system group is added only if at least one look and feel is installed.
    UIManager.LookAndFeelInfo info[] = UIManager.getInstalledLookAndFeels();

    for (int i = 0; i < info.length; i++) {
      LookAndFeelInfo lfi = new LookAndFeelInfo();

      lfi.type = LookAndFeelInfo.TYPE_SYSTEM;
      lfi.className = info[i].getClassName();
      lfi.name = info[i].getName();
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(lfi);
      systemNode.add(node);
    }

    if (systemNode.getChildCount() != 0) {
      root.add(systemNode);
    }
    DefaultMutableTreeNode substanceNode = new DefaultMutableTreeNode("Substance");
    DefaultMutableTreeNode baseNode = new DefaultMutableTreeNode("基本主题");

    // Nodes hold the theme objects themselves. The value the combo receives is therefore the
    // theme, and the tree shows it through its toString.
    Collection vTheme = getAllSubstanceTheme();
    Iterator iter = vTheme.iterator();

    while (iter.hasNext()) {
      baseNode.add(new DefaultMutableTreeNode(iter.next()));
    }
    if (baseNode.getChildCount() > 0) {
      substanceNode.add(baseNode);
    }

    DefaultMutableTreeNode mixNode = new DefaultMutableTreeNode("混合主题");
    // Complex themes from the factory are added when the list is non-null and non-empty. The seven
    // MixBi pairs below are always added, so the mixed group always has entries.
    List vComplexThemes = ComplexThemeFactory.getAllComplexThemes();

    if (vComplexThemes != null && !vComplexThemes.isEmpty()) {
      iter = vComplexThemes.iterator();

      while (iter.hasNext()) {
        mixNode.add(new DefaultMutableTreeNode(iter.next()));
      }
    }
    mixNode.add( new DefaultMutableTreeNode(new SubstanceMixBiTheme(new SubstanceAquaTheme(), new SubstanceBottleGreenTheme())));
    mixNode.add( new DefaultMutableTreeNode(new SubstanceMixBiTheme(new SubstanceAquaTheme(), new SubstanceLightAquaTheme())));
    mixNode.add( new DefaultMutableTreeNode(new SubstanceMixBiTheme(new SubstanceAquaTheme(), new SubstanceBottleGreenTheme())));
    mixNode.add( new DefaultMutableTreeNode(new SubstanceMixBiTheme(new SubstanceBarbyPinkTheme(), new SubstanceRaspberryTheme())));
    mixNode.add( new DefaultMutableTreeNode(new SubstanceMixBiTheme(new SubstanceBottleGreenTheme(), new SubstanceLimeGreenTheme())));
    mixNode.add( new DefaultMutableTreeNode(new SubstanceMixBiTheme(new SubstanceBrownTheme(), new SubstanceSunGlareTheme())));
    mixNode.add( new DefaultMutableTreeNode(new SubstanceMixBiTheme(new SubstanceSunsetTheme(), new SubstanceOrangeTheme())));
    if (mixNode.getChildCount() > 0) {
      substanceNode.add( mixNode);
    }
    root.add(substanceNode);
    tree.setModel(new DefaultTreeModel(root));
  }

  /**
   * The level argument is ignored, and only the value's type decides. The strings on group nodes
   * fail both checks.
   */
  public static NodeSelectedCheck getDefaultNodeSelectedCheck() {
    NodeSelectedCheck check = new NodeSelectedCheck() {
      @Override
      public boolean canSelected(int level, Object value) {
        if (!(value instanceof LookAndFeelInfo)
            && !(value instanceof MetalTheme)) {
          return false;
        }
        return true;
      }
    };

    return check;
  }

  /**
   * Returns a new Vector of new instances on each call: nineteen base themes in a fixed order,
   * which also sets their order in the tree.
   */
  public static Collection getAllSubstanceTheme() {
    Collection vTheme = new Vector();

    vTheme.add(new SubstanceAquaTheme());
    vTheme.add(new SubstanceBarbyPinkTheme());
    vTheme.add(new SubstanceBottleGreenTheme());
    vTheme.add(new SubstanceBrownTheme());
    vTheme.add(new SubstanceCharcoalTheme());
    vTheme.add(new SubstanceDarkVioletTheme());
    vTheme.add(new SubstanceEbonyTheme());
    vTheme.add(new SubstanceLightAquaTheme());
    vTheme.add(new SubstanceLimeGreenTheme());
    vTheme.add(new SubstanceOliveTheme());
    vTheme.add(new SubstanceOrangeTheme());
    vTheme.add(new SubstancePurpleTheme());
    vTheme.add(new SubstanceRaspberryTheme());
    vTheme.add(new SubstanceSepiaTheme());
    vTheme.add(new SubstanceSteelBlueTheme());
    vTheme.add(new SubstanceSunfireRedTheme());
    vTheme.add(new SubstanceSunGlareTheme());
    vTheme.add(new SubstanceSunsetTheme());
    vTheme.add(new SubstanceTerracottaTheme());

    return vTheme;
  }

  /**
   * Describes one selectable look and feel. type selects how LookAndFeelPanel installs it,
   * className is what gets installed, and name is only for display.
   */
  public static class LookAndFeelInfo {

    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_METAL = 1;
    public static final int TYPE_SUBSTANCE = 2;
    public int type;
    public String className;
    public String name;

    /**
     * Equality uses only type and className, so entries with different names but the same class
     * are equal. A null className on this side throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj instanceof LookAndFeelInfo) {
        LookAndFeelInfo info = (LookAndFeelInfo) obj;

        return this.type == info.type &&
            this.className.equals(info.className);
      }

      return false;
    }

    /**
     * The tree and combo show this name, which is null if it was never set.
     */
    @Override
    public String toString() {
      return name;
    }

    public boolean isSystemLookAndFeel() {
      return type == TYPE_SYSTEM;
    }

    public boolean isSubstanceLookAndFeel() {
      return type == TYPE_SUBSTANCE;
    }

    /**
     * Builds a TYPE_SUBSTANCE entry. When it is applied, LookAndFeelPanel hands its className to
     * SubstanceLookAndFeel.setCurrentTheme.
     */
    public static LookAndFeelInfo getSubstanceTheme(String className,
        String name) {
      LookAndFeelInfo info = new LookAndFeelInfo();

      info.type = TYPE_SUBSTANCE;
      info.name = name;
      info.className = className;

      return info;
    }

  }

}
