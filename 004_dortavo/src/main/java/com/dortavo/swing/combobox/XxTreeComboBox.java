/*
 * Builds a tree combo box of regions and schools, whose shown and selectable nodes are limited by
 * the user's admin ranges. Tree data comes from SxCache and XxCache through getSx and getXx, and
 * ranges come from UserAdminRangeCache through the getAdmin* methods. The inner panel, filter and
 * check classes are non-static and call back into the enclosing box, so overriding a getAdmin*
 * method on the box changes the rights they use. Each initAs* method installs a filter (true hides
 * a node) and a selection check for one use. setDefaultValue picks the first default node the
 * current check allows.
 */
package com.dortavo.swing.combobox;

import com.dortavo.swing.TreeComboBox;
import com.dortavo.swing.TreePopupPanel;

import eb.cache.client.SxCache;
import eb.cache.client.UserAdminRangeCache;
import eb.cache.client.XxCache;
import eb.entity.AdminRange;
import eb.entity.Sx;
import eb.entity.Xx;
import eb.entity.Xxjh;

import java.awt.Dimension;
import java.util.Collection;

public class XxTreeComboBox extends TreeComboBox {

    /**
     * Set to true only by initAsAllXxComboBox and read only in getXx.
     */
    private boolean isShowAllXx = false;

    public XxTreeComboBox() {
        this(null);
    }

    public XxTreeComboBox(MyTreePopupPanel paTree) {
        super(paTree);
    }

    @Override
    protected void init() {
        // A popup panel already present is kept. Otherwise a MyTreePopupPanel is created, so tree
        // data comes from this box's getSx and getXx. Size and a MyRightFilter are applied on
        // every call.
        if (paPopupPanel == null)
            setPopupPanel(new MyTreePopupPanel());
        setPopupPanelPreferredSize(280, 320);
        setPreferredSize(new Dimension(120, 21));
        setFilter(new MyRightFilter());
    }

    /**
     * 设置默认选中值：先查找是否有默认学段，是否在范围内，在则选中该默认学段
     * 否则，同样的步骤查找：默认行政区------默认学区-----默认学校
     * 最后，这些都没有，就默认不选中
     */
    @Override
    public void setDefaultValue() {
        // Only a TreePopupPanel carries a NodeSelectedCheck; any other panel goes straight to
        // clearing the value below.
        if (getPopupPanel() instanceof TreePopupPanel) {
            TreePopupPanel.NodeSelectedCheck check = ((TreePopupPanel) getPopupPanel()).getNodeSelectedCheck();
            // Without a check, the method returns without changing the value or firing an event.
            if (check == null) {
                return;
            }
            // Defaults are tried in the order S, district, area, school, passing levels 1 to 4.
            // None of these is 0, so canSelected decides by the node's type and the user's rights.
            // The first default that exists and is allowed is set, a change event fires, and the
            // remaining defaults are not looked at.
            Object defaultObj = UserAdminRangeCache.cache.getDefaultAdminRange(getAdminS());
            if (defaultObj != null && check.canSelected(1, defaultObj)) {
                setValue(findObj(defaultObj));
                fireChangeEvent();
                return;
            }
            defaultObj = UserAdminRangeCache.cache.getDefaultAdminRange(getAdminDs());
            if (defaultObj != null && check.canSelected(2, defaultObj)) {
                setValue(findObj(defaultObj));
                fireChangeEvent();
                return;
            }
            defaultObj = UserAdminRangeCache.cache.getDefaultAdminRange(getAdminSx());
            if (defaultObj != null && check.canSelected(3, defaultObj)) {
                setValue(findObj(defaultObj));
                fireChangeEvent();
                return;
            }
            defaultObj = UserAdminRangeCache.cache.getDefaultAdminRange(getAdminXx());
            if (defaultObj != null && check.canSelected(4, defaultObj)) {
                setValue(findObj(defaultObj));
                fireChangeEvent();
                return;
            }
        }
        // Reached when no default passes or the panel is not a TreePopupPanel: the selection is
        // cleared and listeners are still told.
        setValue(null);
        fireChangeEvent();
    }

    /**
     * 根据不同的情况从不同的缓存中查找默认值
     *
     * @param defaultObj
     */
    protected Object findObj(Object defaultObj) {
        // Returns the default unchanged. Every default chosen in setDefaultValue passes through
        // here before setValue, so an override can swap in the matching tree node.
        return defaultObj;
    }

    protected Collection getSx() {
        return SxCache.cache.getData();
    }

    protected Collection getXx() {
        if (isShowAllXx) {
            return XxCache.cache.getData();
        }
        return XxCache.cache.getData();
    }

    protected AdminRange getAdminS() {
        return UserAdminRangeCache.cache.getAdminS();
    }

    protected AdminRange getAdminDs() {
        return UserAdminRangeCache.cache.getAdminDs();
    }

    protected AdminRange getAdminSx() {
        return UserAdminRangeCache.cache.getAdminSx();
    }

    protected AdminRange getAdminXxjh() {
        return UserAdminRangeCache.cache.getAdminXxjh();
    }

    protected AdminRange getAdminXx() {
        return UserAdminRangeCache.cache.getAdminXx();
    }

    /**
     * The panel reads its tree data from the enclosing box, so overrides of getSx or getXx on the
     * box reach it.
     */
    public class MyTreePopupPanel extends XxTreePopupPanel {

        protected Collection getSx() {
            return XxTreeComboBox.this.getSx();
        }

        protected Collection getXx() {
            return XxTreeComboBox.this.getXx();
        }
    }

    /**
     * A rights check that reads its ranges from the enclosing box rather than straight from the
     * cache.
     */
    public class MyRightNodeSelectedCheck extends XxRightNodeSelectedCheck {

        protected AdminRange getAdminS() {
            return XxTreeComboBox.this.getAdminS();
        }

        protected AdminRange getAdminDs() {
            return XxTreeComboBox.this.getAdminDs();
        }

        protected AdminRange getAdminSx() {
            return XxTreeComboBox.this.getAdminSx();
        }

        protected AdminRange getAdminXxjh() {
            return XxTreeComboBox.this.getAdminXxjh();
        }

        protected AdminRange getAdminXx() {
            return XxTreeComboBox.this.getAdminXx();
        }
    }

    /**
     * Only getAdminSx and getAdminXx are redirected to the enclosing box.
     */
    public class MyRightFilter extends XxRightFilter {

        protected AdminRange getAdminSx() {
            return XxTreeComboBox.this.getAdminSx();
        }

        protected AdminRange getAdminXx() {
            return XxTreeComboBox.this.getAdminXx();
        }
    }

    /**
     * 初始化为只可选学校节点，学校集合不可选
     */
    public void initAsOnlySelectedXx() {
        setFilter(new MyRightFilter());
        setNodeSelectedCheck(new MyRightNodeSelectedCheck() {
            // The rights check must pass first. After that, only Xx nodes that are not Xxjh are
            // accepted, so region nodes are shown but cannot be chosen.
            public boolean canSelected(int level, Object value) {
                if (super.canSelected(level, value)) {
                    if (value instanceof Xx)
                        return !(value instanceof Xxjh);
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 初始化学校集合可选，节点过滤掉学校节点
     */
    public void initAsOnlySelectedXxjh() {
        setFilter(new MyRightFilter() {
            // Hides every Xx node that is not an Xxjh and keeps all other nodes, without
            // consulting the rights filter.
            public boolean filter(int level, Object value) {
                if (value instanceof Xx)
                    return !(value instanceof Xxjh);
                return false;
            }
        });
        setNodeSelectedCheck(new MyRightNodeSelectedCheck() {
            public boolean canSelected(int level, Object value) {
                if (super.canSelected(level, value)) {
                    if (value instanceof Xxjh)
                        return true;
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 初始化为行政区下拉框，过滤掉学区和学校节点
     */
    public void initAsDsComboBox() {
        // Keeps districts and hides areas. SxFilter itself hides schools, so only S and district
        // nodes remain.
        setFilter(new SxFilter() {
            protected boolean filterDs() {
                return false;
            }

            protected boolean filterSx() {
                return true;
            }

        });
        setNodeSelectedCheck(new SxNodeSelectedCheck());
    }

    /**
     * 初始化为只可选属性节点，过滤掉学校节点
     */
    public void initAsSxComboBox() {
        setFilter(new SxFilter());
        setNodeSelectedCheck(new SxNodeSelectedCheck());
    }

    /**
     * 初始化为显示所有节点，但只可选所有学校节点
     */
    public void initAsAllXxComboBox() {
        // Shows every node and allows any Xx that is not an Xxjh, with no rights check at all.
        isShowAllXx = true;
        setFilter(new TreePopupPanel.TreeFilter() {
            public boolean filter(int level, Object value) {
                return false;
            }
        });
        setNodeSelectedCheck(new TreePopupPanel.NodeSelectedCheck() {
            public boolean canSelected(int level, Object value) {
                if (value instanceof Xxjh)
                    return false;
                if (value instanceof Xx)
                    return true;
                return false;
            }
        });
    }

    /**
     * 初始化为过滤掉学校节点，只可选学区节点
     */
    public void initAsOnlySelectedSx() {
        setFilter(new SxFilter());
        // Areas may be chosen but districts may not. Schools are already hidden by SxFilter and
        // rejected by SxNodeSelectedCheck.
        setNodeSelectedCheck(new SxNodeSelectedCheck() {
            protected boolean canSelectedSx() {
                return true;
            }

            protected boolean canSelectedDs() {
                return false;
            }

        });
    }

    public class SxFilter extends MyRightFilter {
        /*
         * 是否过滤掉学区
         */

        protected boolean filterSx() {
            return false;
        }

        /*
         * 是否过滤掉行政区
         */

        protected boolean filterDs() {

            return false;
        }

        /**
         * A node hidden by the rights filter stays hidden. Of the rest, districts follow filterDs,
         * areas follow filterSx, other Sx nodes are kept and every Xx node is hidden.
         */
        public boolean filter(int level, Object value) {
            if (!super.filter(level, value)) {
                if (value instanceof Sx) {
                    Sx sx = (Sx) value;
                    if (sx.isDs()) {
                        return filterDs();
                    } else if (sx.isSx()) {
                        return filterSx();
                    } else
                        return false;
                } else if (value instanceof Xx) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
    }

    public class SxNodeSelectedCheck extends MyRightNodeSelectedCheck {
        protected boolean canSelectedSx() {
            return true;
        }

        protected boolean canSelectedDs() {
            return true;
        }

        /**
         * The rights check must pass first. Then every Xx and every non-Sx value is rejected,
         * including the root and String nodes. Districts follow canSelectedDs, areas follow
         * canSelectedSx, and other Sx nodes are rejected.
         */
        public boolean canSelected(int level, Object value) {
            if (super.canSelected(level, value)) {
                if (value instanceof Xx)
                    return false;
                if (value instanceof Sx) {
                    Sx sx = (Sx) value;
                    if (sx.isDs()) {
                        return canSelectedDs();
                    } else if (sx.isSx()) {
                        return canSelectedSx();
                    } else
                        return false;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * 学段，行政区，学区都可选，而学校只可选学校节点，学校集合不可选
     */
    public void initAllSelected() {
        setFilter(new MyRightFilter());
        setNodeSelectedCheck(new MyRightNodeSelectedCheck() {
            public boolean canSelected(int level, Object value) {
                // After the rights check, Sx nodes of any kind and Xx nodes that are not Xxjh
                // pass; root and String nodes are rejected.
                if (super.canSelected(level, value)) {
                    if (value instanceof Xx)
                        return !(value instanceof Xxjh);
                    if (value instanceof Sx)
                        return true;
                    return false;
                } else {
                    return false;
                }
            }
        });
    }
}
