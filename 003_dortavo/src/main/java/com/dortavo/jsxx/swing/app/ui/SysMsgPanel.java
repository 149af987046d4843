/*
 * Shows the text of one SysMsg in a read-only text pane and appends any note stored locally under
 * "pushresp_" plus the message id. After construction, init must be called to fill in the text and
 * to install handlers that hide the panel on a mouse click or the Enter key.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.local.Op;
import com.dortavo.jsxx.swing.pub.local.OpDao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class SysMsgPanel extends JPanel {

    private final SysMsg message;

    public SysMsgPanel(SysMsg message) {
        Asserts.warnIfNotEDT();

        this.message = message;
        initComponents();
    }

    public void init() {
        Asserts.warnIfNotEDT();

        initDisplay();
        initCloseHandler();

        // The key listeners only receive Enter while the panel or the text pane has focus, so
        // focus is requested after they are added.
        requestFocusInWindow();// 负责焦点（KeyListener）
    }

    private void initDisplay() {
        Asserts.warnIfNotEDT();

        String nr = message.getNr();

        // A null id, a missing record or a null note leaves the text as it is. Any exception from
        // the lookup is logged, and the plain text is still shown.
        try {
            String id = message.getId();
            if (id != null) {
                Op op = OpDao.getInstance().get("pushresp_" + id);
                if (op != null) {
                    String bz = op.getBz();
                    if (bz != null) {
                        // The note goes in full-width parentheses: text "Done" with note "ok"
                        // becomes "Done（ok）".
                        nr += "（" + bz + "）";
                    }
                }
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }

        paText.setText(nr);
    }

    private void initCloseHandler() {
        Asserts.warnIfNotEDT();

        MouseAdapter ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
               setVisible(false);
            }
        };
        KeyAdapter kl = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    setVisible(false);
                }
            }
        };

        // The listeners go on both the panel and the text pane, because the pane fills the panel
        // and receives most clicks and keys itself.
        addMouseListener(ml);
        addKeyListener(kl);// 注：负责焦点
        paText.addMouseListener(ml);
        paText.addKeyListener(kl);// 注：负责焦点
    }

    private void initComponents() {

        spaText = new JScrollPane();
        paText = new JTextPane();

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(358, 115));
        setLayout(new BorderLayout());

        spaText.setBorder(null);
        paText.setEditable(false);
        paText.setFont(StyleManager.getInstance().getDefFont());
        paText.setMargin(new Insets(35, 20, 30, 20));
        spaText.setViewportView(paText);

        add(spaText, BorderLayout.CENTER);
    }

    private JScrollPane spaText;
    private JTextPane paText;

}
