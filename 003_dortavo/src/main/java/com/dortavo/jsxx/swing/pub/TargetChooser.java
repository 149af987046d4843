/*
 * Builds a two-pane Swing picker: the west side lists friend groups and/or qun and discussion
 * items from the caches, and the east side holds the chosen entries. ChooseListener objects get
 * onChanged and onClosed notifications. The chosen set has no separate model: paEast's child
 * components are the selection, and every getSelected method reads them back. Callers construct
 * the panel, set flags such as mustSelectSelf, inculdeSelf and multiple, then call init(Type).
 * Selecting a west row copies it into paEast through selectUser or selectQun, and getDialog wraps
 * the panel in a dialog with a finish button.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.custom.SearchListener;
import com.dortavo.jsxx.swing.pub.custom.SearchPanel;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.custom.StyledDialog;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;

import eb.cache.CacheException;
import eb.pub.ChineseWord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TargetChooser extends JPanel {

    /**
     * Decides what loadItems puts in the west list: friend groups, qun plus discussion items, or
     * both with the friend groups first.
     */
    public static enum Type {

        friend, qun, friendAndQun;
    }

    public final static short FRIEND_LX_GROUP = -293;

    /**
     * A synchronized list, so listeners may be added or removed from any thread; the fire methods
     * still lock it while iterating, as Collections.synchronizedList requires.
     */
    private final List<ChooseListener> chooseListeners = Collections.synchronizedList(new ArrayList<ChooseListener>());
    /**
     * Search expands every group, so the collapsed state of each group is saved here when a search
     * begins and restored by onSearchCanceled.
     */
    private final Map<ChoosedGroupPanel, Boolean> groupCollapsedRecord = new HashMap<ChoosedGroupPanel, Boolean>();

    /**
     * Given to each friend group panel when it is loaded, and again by setInculdeSelf.
     */
    private boolean inculdeSelf = true;
    /**
     * When true, the logged-in user is selected at init or when the flag is set. That entry shows
     * a fixed QUN_MGT icon and cannot be removed through its icon.
     */
    private boolean mustSelectSelf = false;
    /**
     * When false, any new selection first clears all existing ones, so at most one entry stays in
     * paEast.
     */
    private boolean multiple = true;
    private StyledDialog dialog;
    private JFrame owner;
    private Type type = Type.friend;

    /**
     * The layouts set here replace the ones initComponents gave paEast and paList, so entries
     * stack vertically. setInternalWidth narrows both sides from the generated 208 to 180 pixels.
     * No items exist until init runs.
     */
    public TargetChooser() {

        Asserts.warnIfNotEDT();

        initComponents();

        spaList.getVerticalScrollBar().setUnitIncrement(32);
        spaEast.getVerticalScrollBar().setUnitIncrement(32);

        paEast.setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
        paList.setLayout(new VerticalFlowLayout(0, 0, 0, true, false));

        setPreferredSize(new Dimension(400, 350));
        setInternalWidth(180, 180);

    }

    /**
     * Order matters: type must be set before loadItems, and the self selection is applied only
     * after the items exist. Nothing is cleared first, so each call appends another set of items
     * and another search listener.
     */
    public void init(Type type) {
        Asserts.warnIfNotEDT();

        this.type = type;
        spaList.getVerticalScrollBar().setUnitIncrement(32);
        loadItems();
        initSelection();
        initSearch();
    }

    /**
     * For friendAndQun the friends load first, so group panels sit above the qun items in paList.
     */
    public void loadItems() throws CacheException {
        Asserts.warnIfNotEDT();

        if (type == Type.friend) {
            loadFriend();

        } else if (type == Type.qun) {
            loadQun();

        } else if (type == Type.friendAndQun) {
            loadFriend();
            loadQun();
        }
    }

    /**
     * Groups arrive in the cache's sequence order. Each panel goes through addGroup so that its
     * user rows feed selectUser.
     */
    private void loadFriend() throws CacheException {
        Asserts.warnIfNotEDT();

        List<IM_Group> groupList = FriendCache.cache.sequenceValues();
        for (IM_Group group : groupList) {
            ChoosedGroupPanel gp = new ChoosedGroupPanel(group);
            gp.init();
            gp.setInculdeSelf(inculdeSelf);
            gp.setBackground(Color.WHITE);

            addGroup(gp);
        }
    }

    private void loadQun() throws CacheException {
        Asserts.warnIfNotEDT();

        List<IM_Qun> qunList = QunCache.cache.values();
        qunList.addAll(DiscCache.cache.values());
        // Qun and discussion entries go straight into paList, not inside group panels. search
        // walks only group panels, so it neither filters nor highlights them.
        for (final IM_Qun it : qunList) {
            final ChoosedQunItem item = new ChoosedQunItem(it);
            item.init();
            item.addSelectionListener(new SelectionListener() {

                @Override
                public void onSelectedChanged(boolean selected) {
                    // Only a change to selected adds the qun; deselecting the west row leaves the
                    // east entry in place.
                    if (selected && !getSelectedQunids().contains(it.getQid())) {
                        selectQun(it);
                    }
                }
            });
            paList.add(item);
        }

        paList.validate();

    }

    private void initSelection() {
        Asserts.warnIfNotEDT();

        // A duplicate is harmless here, because selectUser returns early if setMustSelectSelf
        // already added the user.
        if (mustSelectSelf) {
            selectUser(LoginUser.getUserid(), LoginUser.getName());
        }
    }

    /**
     * Wires each user row of the group to selectUser, then appends the group to paList. Ids are
     * compared ignoring case, so 'Tom' and 'tom' count as one selection.
     */
    public final void addGroup(ChoosedGroupPanel g) {
        Asserts.warnIfNotEDT();

        List<ChoosedUserItem> items = g.getItems();
        for (final ChoosedUserItem it : items) {
            it.addSelectionListener(new SelectionListener() {

                @Override
                public void onSelectedChanged(boolean selected) {
                    if (selected && !getSelectedUseridsInLowerCase().contains(it.getId().toLowerCase())) {
                        selectUser(it.getId(), it.getLable());
                    }
                }
            });
        }
        paList.add(g);

        //记录分组的折叠状态，取消搜索时按记录恢复
        groupCollapsedRecord.put(g, true);
    }

    /**
     * Walks every group, so a user who appears in several groups is disabled in each. A matching
     * row shows the name followed by the red cause and loses all selection listeners, so selecting
     * it no longer adds it to paEast. It gets a single NoticeListener, because older ones are
     * removed first and repeated calls do not stack notices. Entries already in paEast are left
     * alone.
     */
    public void disableUser(String userid, String cause) {
        Asserts.warnIfNotEDT();

        for (Component comp : paList.getComponents()) {
            if (comp instanceof ChoosedGroupPanel) {
                ChoosedGroupPanel gp = (ChoosedGroupPanel) comp;
                for (ChoosedUserItem it : gp.getItems()) {
                    if (userid.equalsIgnoreCase(it.getUserid())) {

                        String html = MessageFormat.format("<html>{0}<font color='red'>{1}</font></html>", it.getUserName(), cause);
                        it.setLabText(html);
                        for (MouseListener l : it.getMouseListeners()) {
                            if (l instanceof NoticeListener) {
                                it.removeMouseListener(l);
                            }
                        }
                        for (SelectionListener l : it.getSelectiongListeners()) {
                            it.removeSelectionListener(l);
                        }
                        it.addMouseListener(new NoticeListener());
                    }
                }
            }
        }
    }

    /**
     * Shows the 'already friends' notice on a single click and ignores clicks that come soon after
     * the last notice.
     */
    class NoticeListener extends MouseAdapter {

        volatile long lastClick = 0;

        @Override
        public void mouseClicked(MouseEvent e) {
            long when = e.getWhen();
            // The timing uses event timestamps. If a notice was shown at 1000, a click at 1200 is
            // dropped, while one at 1600 shows the notice again and becomes the new reference.
            // Dropped clicks don't move lastClick.
            if ((when - lastClick) < 500) {
                return;
            }
            if (e.getClickCount() == 1) {
                NoticeUtils.showInfo(TargetChooser.this, "他们已经是好友了。");
                lastClick = when;
            }
        }
    }

    /**
     * Adds a new ChoosedUserItem to paEast rather than moving the west row. An id already selected
     * in any case returns without firing onChanged. In single mode the earlier entries are cleared
     * first, which fires onChanged once per removed entry before the final event for this
     * addition.
     */
    public void selectUser(final String userid, String displayName) {
        Asserts.warnIfNotEDT();

        if (getSelectedUseridsInLowerCase().contains(userid.toLowerCase())) {
            return;
        }

        if (!multiple) {
            if (!getSelectedItems().isEmpty()) {
                clearSelection();
            }
        }

        final ChoosedUserItem it = new ChoosedUserItem(userid, displayName);
        it.init();
        // The entry width follows the east scroll pane: at the constructor's 180 pixels, each
        // entry is 170 by 35.
        it.setPreferredSize(new Dimension(spaEast.getPreferredSize().width - 10, 35));

        final JLabel labSign = it.getLabSign();
        labSign.setPreferredSize(new Dimension(32, 32));

        // The self entry keeps its icon visible and gets no remove handlers.
        if (mustSelectSelf && LoginUser.getUserid().equalsIgnoreCase(userid)) {
            labSign.setVisible(true);
            labSign.setIcon(ImageIcons.QUN_MGT);
        } else {
            // Other entries show the DELETE icon on hover or while selected, and pressing the icon
            // removes the entry.
            labSign.setVisible(false);
            labSign.setIcon(ImageIcons.DELETE);
            labSign.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    // Checked again at press time, because mustSelectSelf can be turned on after
                    // this entry was created.
                    if (mustSelectSelf && LoginUser.getUserid().equalsIgnoreCase(it.getUserid())) {
                        return;
                    }
                    unselectUser(it.getUserid());
                }
            });

            it.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    labSign.setVisible(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    labSign.setVisible(it.isSelected());
                }
            });

            it.addSelectionListener(new SelectionListener() {

                @Override
                public void onSelectedChanged(boolean selected) {
                    labSign.setVisible(selected);
                }
            });

        }
        paEast.add(it);
        spaEast.validate();

        // The new entry is appended last, so scrolling to the bottom brings it into view.
        SwingUtils.scrollToBottom(spaEast);

        validate();

        fireChanged();
    }

    /**
     * Removes every east entry whose id matches ignoring case, and fires onChanged even if nothing
     * matched.
     */
    public void unselectUser(String userid) {
        Asserts.warnIfNotEDT();

        for (Component comp : paEast.getComponents()) {
            if (comp instanceof ChoosedUserItem) {
                ChoosedUserItem it = (ChoosedUserItem) comp;
                if (userid.equalsIgnoreCase(it.getUserid())) {
                    paEast.remove(it);
                }
            }
        }
        spaEast.validate();
        paEast.repaint();

        fireChanged();
    }

    /**
     * A qun entry has no delete icon: pressing anywhere on it removes it, and the self rule does
     * not apply. Duplicates are detected with exact-case ids from getSelectedQunids, while
     * unselectQun matches ignoring case.
     */
    public void selectQun(final IM_Qun qun) {
        Asserts.warnIfNotEDT();

        if (getSelectedQunids().contains(qun.getQid())) {
            return;
        }

        if (!multiple) {
            if (!getSelectedItems().isEmpty()) {
                clearSelection();
            }
        }

        final ChoosedQunItem it = new ChoosedQunItem(qun);
        it.init();
        it.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                unselectQun(it.getQun().getQid());
            }
        });
        paEast.add(it);
        spaEast.validate();

        SwingUtils.scrollToBottom(spaEast);
        validate();

        fireChanged();
    }

    public void unselectQun(String qid) {
        Asserts.warnIfNotEDT();

        for (Component comp : paEast.getComponents()) {
            if (comp instanceof ChoosedQunItem) {
                ChoosedQunItem it = (ChoosedQunItem) comp;
                if (qid.equalsIgnoreCase(it.getQun().getQid())) {
                    paEast.remove(it);
                }
            }
        }

        spaEast.validate();
        paEast.repaint();

        fireChanged();
    }

    /**
     * Ids are returned in paEast order and as stored, for user-type entries only; qun and
     * discussion ids go to getSelectedQunids.
     */
    public List<String> getSelectedUserids() {
        Asserts.warnIfNotEDT();

        List<String> list = new ArrayList<String>();
        for (ChoosedItem item : getSelectedItems()) {
            if (item.getType() == Enums.ChatType.user) {
                list.add(item.getId());
            }
        }
        return list;
    }

    /**
     * Used for the case-insensitive duplicate checks in addGroup and selectUser.
     */
    public List<String> getSelectedUseridsInLowerCase() {
        Asserts.warnIfNotEDT();

        List<String> list = new ArrayList<String>();
        for (String userid : getSelectedUserids()) {
            list.add(userid.toLowerCase());
        }

        return list;
    }

    public List<String> getSelectedUseridsInUpperCase() {
        Asserts.warnIfNotEDT();

        List<String> list = new ArrayList<String>();
        for (String userid : getSelectedUserids()) {
            list.add(userid.toUpperCase());
        }

        return list;
    }

    public List<String> getSelectedQunids() {
        Asserts.warnIfNotEDT();

        List<String> list = new ArrayList<String>();
        for (ChoosedItem item : getSelectedItems()) {
            Enums.ChatType type = item.getType();
            // Both discussion and qun entries count, matching loadQun's mix of the two caches.
            if (type == Enums.ChatType.discuss || type == Enums.ChatType.qun) {
                list.add(item.getId());
            }
        }

        return list;
    }

    /**
     * Only ChoosedUserItem and ChoosedQunItem children count; any other component in paEast is
     * skipped.
     */
    public List<ChoosedItem> getSelectedItems() {
        Asserts.warnIfNotEDT();

        List<ChoosedItem> list = new ArrayList<ChoosedItem>();
        for (Component comp : paEast.getComponents()) {
            if (comp instanceof ChoosedUserItem) {
                list.add((ChoosedUserItem) comp);
            } else if (comp instanceof ChoosedQunItem) {
                list.add((ChoosedQunItem) comp);
            }
        }
        return list;
    }

    /**
     * getComponents returns a copy of the child array, so entries can be removed during the loop.
     * Each removal fires onChanged, so clearing three entries fires three events.
     */
    public void clearSelection() {
        Asserts.warnIfNotEDT();

        for (Component comp : paEast.getComponents()) {
            if (comp instanceof ChoosedUserItem) {
                ChoosedUserItem it = (ChoosedUserItem) comp;
                unselectUser(it.getId());
            } else if (comp instanceof ChoosedQunItem) {
                ChoosedQunItem it = (ChoosedQunItem) comp;
                unselectQun(it.getId());
            }
        }
    }

    private List<ChoosedGroupPanel> getGroups() {
        Asserts.warnIfNotEDT();

        List<ChoosedGroupPanel> groups = new ArrayList<ChoosedGroupPanel>();
        for (Component comp : paList.getComponents()) {
            if (comp instanceof ChoosedGroupPanel) {
                groups.add((ChoosedGroupPanel) comp);
            }
        }
        return groups;
    }

    /**
     * The search listener snapshots the collapse states when a search begins and calls search on
     * each text change. Cancel restores the snapshot and makes every user row visible again.
     */
    private void initSearch() {
        Asserts.warnIfNotEDT();

        paSearch.addSearchListener(new SearchListener() {

            @Override
            public void onSearchBegin() {
                Asserts.warnIfNotEDT();

                for (ChoosedGroupPanel gp : getGroups()) {
                    groupCollapsedRecord.put(gp, gp.isCollapsed());
                }
            }

            @Override
            public void onSearch(String text) {
                Asserts.warnIfNotEDT();

                search(text);
            }

            @Override
            public void onSearchCanceled() {
                Asserts.warnIfNotEDT();

                for (ChoosedGroupPanel gp : getGroups()) {
                    gp.setCollapsed(groupCollapsedRecord.get(gp));
                    for (ChoosedUserItem it : gp.getItems()) {
                        it.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Expands every group and filters its user rows. An empty key restores the plain labels and
     * shows all rows, but the groups stay expanded until cancel. A row passes the first test if
     * the lower-cased name or id contains the key, or if CommonUtils.isPYContainsKey accepts
     * either one.
     */
    private void search(String key) {
        Asserts.warnIfNotEDT();

        key = key.toLowerCase();
        for (ChoosedGroupPanel gp : getGroups()) {
            gp.setCollapsed(false);
            for (ChoosedUserItem it : gp.getItems()) {
                if (key == null || key.isEmpty()) {
                    it.setLabText(it.createLabText());

                    it.setVisible(true);
                    continue;
                }

                String name = it.getLable().toLowerCase();
                String id = it.getUserid().toLowerCase();

                if (name.contains(key) || id.contains(key)
                        || CommonUtils.isPYContainsKey(name, key) || CommonUtils.isPYContainsKey(id, key)) {

                    StringBuilder b = new StringBuilder();
                    b.append("<html>");

                    String labText = it.createLabText();
                    boolean match = false;
                    // Highlighting works per character, not per substring: with the key 'an', each
                    // 'a' and each 'n' in the label turns red wherever it appears. A character
                    // also turns red when the key contains its first-letter or full pinyin.
                    for (int i = 0; i < labText.length(); i++) {
                        String sub = labText.substring(i, i + 1);
                        if (key.contains(sub)
                                || key.contains(ChineseWord.getFirstPinYin(sub))
                                || key.contains(ChineseWord.getFullPinYin(sub))) {
                            b.append("<font color=\'red\'>").append(sub).append("</font>");

                            match = true;
                        } else {
                            b.append(sub);
                        }
                    }
                    b.append("</html>");
                    String highLightText = b.toString();

                    // A row can pass the name and id test and still have no highlighted character;
                    // such a row is hidden.
                    if (match) {
                        it.setLabText(highLightText);

                        it.setVisible(true);
                    } else {
                        it.setLabText(it.createLabText());

                        it.setVisible(false);
                    }

                } else {
                    it.setLabText(it.createLabText());

                    it.setVisible(false);
                }
            }
        }
    }

    /**
     * Changes only the widths; the heights in the stored preferred sizes are kept.
     */
    public void setInternalWidth(int left, int right) {
        Asserts.warnIfNotEDT();

        Dimension westPref = paWest.getPreferredSize();
        westPref.width = left;
        paWest.setPreferredSize(westPref);

        Dimension eastPref = spaEast.getPreferredSize();
        eastPref.width = right;
        spaEast.setPreferredSize(eastPref);

        validate();
    }

    /**
     * Built once and cached, so later changes to owner or name do not affect it. The title falls
     * back to the default when getName is null or empty. Size is the panel's preferred size plus
     * the styled insets: 400 by 350 with insets of 5 on every side gives 410 by 360.
     */
    public StyledDialog getDialog() {
        Asserts.warnIfNotEDT();

        if (this.dialog == null) {
            String title = getName();
            if (title == null || title.isEmpty()) {
                title = "请选择";
            }
            dialog = StyledDialog.create(owner, true, true, false, title);
            {
                Container cp = dialog.getContentPane();
                cp.add(this, BorderLayout.CENTER);

                JPanel paOpt = new JPanel();
                paOpt.setPreferredSize(new Dimension(1, 32));
                paOpt.setLayout(new FlowLayout(FlowLayout.RIGHT));
                {
                    JButton btOk = new JButton("完成");
                    btOk.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Every listener gets onClosed, including the one registered below
                            // that hides the dialog.
                            fireClosed();
                        }
                    });
                    paOpt.add(btOk);
                }
                cp.add(paOpt, BorderLayout.PAGE_END);
            }

            Dimension pPfs = getPreferredSize();
            Insets insets = dialog.getStyledInsets();

            int w = pPfs.width + insets.left + insets.right;
            int h = pPfs.height + insets.top + insets.bottom;
            dialog.setSize(w, h);

            addChooseListener(new ChooseAdapter() {

                @Override
                public void onClosed() {
                    dialog.setVisible(false);
                }
            });
        }

        return dialog;
    }

    /**
     * Listeners run on the calling thread while the list lock is held.
     */
    private void fireChanged() {
        synchronized (chooseListeners) {
            for (ChooseListener l : chooseListeners) {
                l.onChanged();
            }
        }
    }

    private void fireClosed() {
        synchronized (chooseListeners) {
            for (ChooseListener l : chooseListeners) {
                l.onClosed();
            }
        }
    }

    public void addChooseListener(ChooseListener l) {
        synchronized (chooseListeners) {
            chooseListeners.add(l);
        }
    }

    public void removeChooseListener(ChooseListener l) {
        synchronized (chooseListeners) {
            chooseListeners.remove(l);
        }
    }

    public Type getType() {
        return type;
    }

    public boolean isInculdeSelf() {
        return inculdeSelf;
    }

    /**
     * Also passes the flag to groups already loaded, so it can be set before or after init.
     */
    public void setInculdeSelf(boolean inculdeSelf) {
        Asserts.warnIfNotEDT();

        this.inculdeSelf = inculdeSelf;
        for (ChoosedGroupPanel g : getGroups()) {
            g.setInculdeSelf(inculdeSelf);
        }
    }

    public boolean isMustSelectSelf() {
        return mustSelectSelf;
    }

    /**
     * Setting it to true selects the logged-in user at once. Setting it to false leaves any
     * existing self entry in place.
     */
    public void setMustSelectSelf(boolean mustSelectSelf) {
        Asserts.warnIfNotEDT();

        this.mustSelectSelf = mustSelectSelf;

        if (mustSelectSelf) {
            selectUser(LoginUser.getUserid(), LoginUser.getName());
        }
    }

    public boolean isMultiple() {
        return multiple;
    }

    /**
     * Takes effect at the next selection; an existing selection with several entries is not
     * trimmed.
     */
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public JFrame getOwner() {
        return owner;
    }

    public void setOwner(JFrame owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout: a search box above the scrollable group list on the west, an arrow
        // icon in the center, and the scrollable selection panel on the east.
        paWest = new javax.swing.JPanel();
        paSearch = new SearchPanel();
        spaList = new javax.swing.JScrollPane();
        paList = new javax.swing.JPanel();
        paCenter = new javax.swing.JPanel();
        labArrow = new javax.swing.JLabel();
        spaEast = new javax.swing.JScrollPane();
        paEast = new javax.swing.JPanel();

        setOpaque(false);
        setLayout(new java.awt.BorderLayout());

        paWest.setOpaque(false);
        paWest.setPreferredSize(new java.awt.Dimension(208, 1));
        paWest.setLayout(new java.awt.BorderLayout());

        paSearch.setOpaque(true);
        paSearch.setPreferredSize(new java.awt.Dimension(200, 25));
        paWest.add(paSearch, java.awt.BorderLayout.PAGE_START);

        spaList.setBorder(null);
        spaList.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        spaList.setOpaque(false);

        paList.setBackground(new java.awt.Color(255, 255, 255));
        paList.setMaximumSize(new java.awt.Dimension(398, 32767));
        paList.setMinimumSize(new java.awt.Dimension(300, 53));
        spaList.setViewportView(paList);

        paWest.add(spaList, java.awt.BorderLayout.CENTER);

        add(paWest, java.awt.BorderLayout.WEST);

        paCenter.setOpaque(false);
        paCenter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 20));

        labArrow.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labArrow.setIcon(ResUtils.getImageIcon("mm_submenu_normal.png"));
        paCenter.add(labArrow);

        add(paCenter, java.awt.BorderLayout.CENTER);

        spaEast.setBackground(new java.awt.Color(255, 255, 255));
        spaEast.setBorder(null);
        spaEast.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        spaEast.setPreferredSize(new java.awt.Dimension(208, 1));

        paEast.setBackground(new java.awt.Color(255, 255, 255));
        paEast.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 1, 1));
        spaEast.setViewportView(paEast);

        add(spaEast, java.awt.BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents
    private javax.swing.JLabel labArrow;
    private javax.swing.JPanel paCenter;
    /**
     * Its children are the current selection.
     */
    private javax.swing.JPanel paEast;
    /**
     * Holds the group panels and qun items added by loadItems.
     */
    private javax.swing.JPanel paList;
    private SearchPanel paSearch;
    private javax.swing.JPanel paWest;
    private javax.swing.JScrollPane spaEast;
    private javax.swing.JScrollPane spaList;
    // End of variables declaration//GEN-END:variables

    public static interface ChooseListener {

        /**
         * Fired after each add to or removal from paEast, once per entry.
         */
        public void onChanged();

        /**
         * Fired by the dialog's finish button.
         */
        public void onClosed();
    }

    /**
     * No-op implementation, so callers override only the events they need.
     */
    public static class ChooseAdapter implements ChooseListener {

        @Override
        public void onChanged() {
        }

        @Override
        public void onClosed() {
        }
    }

}
