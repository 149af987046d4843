/*
 * A list of user ids for choosing whom to @ in a group chat. Subclasses supply the members and
 * receive the chosen id. setModelList fills the model either from an explicit id string or from
 * the members ordered by the stored @ history, and after each fill the first row is selected when
 * the list is not empty.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.pub.Preferences;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * 群聊中输入"@"后弹出的成员列表:先列最近@过的成员,再列其余成员;点击一项即选中.
 */
public abstract class QunAtPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final DefaultListModel<String> model = new DefaultListModel<String>();
    private final JList<String> jList1 = new JList<String>(model);

    public QunAtPanel() {
        super(new BorderLayout());
        add(jList1, BorderLayout.CENTER);
        jList1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // By the time of the click event the JList has already updated its selection, so
                // the selected id is passed on; a click that leaves no selection is ignored.
                String v = jList1.getSelectedValue();
                if (v != null) {
                    onFireSelected(v);
                }
            }
        });
    }

    /** 选中了一个成员(用户id). */
    public abstract void onFireSelected(String id);

    /** 可以@的成员. */
    public abstract List<IM_Qun_Member> getQunMember();

    /** 列出全部可@的成员,最近@过的在前. */
    public void init() {
        setModelList(null);
    }

    /**
     * 列出指定的用户id(以逗号分隔);为null时列出全部可@的成员.
     */
    public void setModelList(String ids) {
        List<String> list = new ArrayList<String>();
        if (ids != null) {
            // Given ids are used in order and as they are: duplicates are kept and ids are not
            // checked against the members. Empty pieces, such as the middle of "a,,b", are
            // skipped, and an empty string yields an empty list.
            for (String id : ids.split(",")) {
                if (!id.isEmpty()) {
                    list.add(id);
                }
            }
        } else {
            List<String> members = new ArrayList<String>();
            List<IM_Qun_Member> ms = getQunMember();
            if (ms != null) {
                for (IM_Qun_Member m : ms) {
                    members.add(m.getUserid());
                }
            }
            String history = Preferences.getAtHistory();
            if (history != null) {
                // History ids come first, but only those that are members, each once. Example:
                // members a, b, c and history "c,x,a" give c and a from the history (x is not a
                // member), and then b is added by the loop below.
                for (String id : history.split(",")) {
                    if (members.contains(id) && !list.contains(id)) {
                        list.add(id);
                    }
                }
            }
            for (String id : members) {
                // This check also removes duplicate user ids returned by getQunMember.
                if (!list.contains(id)) {
                    list.add(id);
                }
            }
        }
        model.clear();
        for (String id : list) {
            model.addElement(id);
        }
        if (!list.isEmpty()) {
            jList1.setSelectedIndex(0);
        }
    }

    public JList<String> getjList1() {
        return jList1;
    }
}
