/*
 * Builds a Swing chat panel that logs the user into an IM server under a chosen role and sends
 * group messages tagged with an exam, a type and sometimes a subject. The constructor first lays
 * out the widgets, then fills the combo boxes from caches and wires the listeners. The type and
 * exam boxes decide which subjects appear in cbKm. Sending reads the selections, wraps the typed
 * text in an NrYxxParam attached to the parsed message, and hands it to the inherited qunPanel.
 * Incoming messages reach qunPanel through a registered MessageListener or through appendMsg,
 * which also forwards system messages to comp.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.MessageListener;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.swing.chat.ui.InputPanel;
import com.dortavo.jsxx.swing.chat.ui.QunDisplayPanel;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;
import com.dortavo.main.MainPub;
import com.dortavo.pj.cache.KmBaseCache;
import com.dortavo.pj.entity.basic.Tkmbase;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.yxx.center.cache.SC_Service_lxCache;
import com.dortavo.yxx.center.cache.XxImUserCache;
import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.im.IMClient;
import com.dortavo.yxx.center.im.NrYxxParam;
import com.dortavo.yxx.center.pub.Constants;
import com.dortavo.yxx.center.pub.ImFrame;
import com.dortavo.yxx.center.pub.ImPanel;
import com.dortavo.yxx.center.xxpj.cache.Sc_KssqCache;
import com.dortavo.yxx.center.xxpj.pub.XxCenterAppProvider;
import com.dortavo.yxx.center.xxpj.pub.YxxCenterRpcFactory;

import eb.client.ClientLoginUser;
import eb.client.ParamProviderFactory;
import eb.pub.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jivesoftware.smack.packet.Message;

public class ImMsgPanel extends ImPanel {
    /**
     * Shared frame built once by getIns and reused on later calls; instance is the panel placed
     * inside it.
     */
    private static ImFrame imFrame;
    private static ImMsgPanel instance;
    /**
     * Target for system-message text in appendMsg, which casts it to CustomerPanel, so only that
     * type may be set here.
     */
    private Component comp;
    private JButton btClose;
    private JButton btConnect;
    private JButton btSent;
    private JComboBox cbJs;
    private JComboBox cbKm;
    private JComboBox cbLx;
    private JComboBox cbTest;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JLabel labKm;
    private JPanel paCenter;
    private JPanel paNorth;
    private JPanel paSouth;
    private JScrollPane sp;
    private JScrollPane spInputPanel;

    /**
     * initComponents must run before initUI, because initUI clears and refills the combo boxes
     * that initComponents creates with placeholder items.
     */
    public ImMsgPanel() {
        this.initComponents();
        this.initUI();
    }
    @Override
    public void setComp(Component comp) {
        this.comp = comp;
    }

    /**
     * Refreshes the exam list on every getIns call; cbKm is emptied too, so subjects are rebuilt
     * from whatever exam is selected next.
     */
    protected void setTest() {
        this.cbTest.removeAllItems();
        this.cbKm.removeAllItems();
        Sc_KssqCache.cache.setComboBox(this.cbTest, false);
    }

    /**
     * Hides the whole north row (role box plus connect and close buttons), so in this layout login
     * is only reached by calling myStartIm directly.
     */
    private void initUI() {
        this.paNorth.setVisible(false);
        this.cbKm.setVisible(false);
        this.labKm.setVisible(false);
        this.cbJs.removeAllItems();
        XxImUserCache.cache.setComboBox(this.cbJs);
        this.cbLx.removeAllItems();
        SC_Service_lxCache.cache.setComboBox(this.cbLx);
        this.setTest();
        this.initListener();
        // Reuses an inherited qunPanel if one exists; otherwise it opens the group whose id
        // IMClient derives from the current khid, as looked up in QunCache.
        if (this.qunPanel == null) {
            String qid = IMClient.getQunidXx(YxxCenterRpcFactory.getKhid());
            IM_Qun qun = (IM_Qun)((Object)QunCache.cache.get(qid));
            this.qunPanel = new QunDisplayPanel(qun);
        }
        this.sp.setViewportView(this.qunPanel);
        // A fresh InputPanel on each construction; mySendMsg reads and clears it.
        this.inPanel = new InputPanel();
        this.spInputPanel.setViewportView(this.inPanel);
    }

    private void initListener() {
        // Swing calls itemStateChanged for both the deselected and the newly selected item, but
        // each call reads the current selection, so the outcome is the same. A non-numeric type
        // entry would make Short.parseShort throw.
        this.cbLx.addItemListener(new ItemListener(){

            @Override
            public void itemStateChanged(ItemEvent e) {
                String str = Utils.ObjtoStr(ImMsgPanel.this.cbLx.getSelectedItem());
                if ("".equals(str)) {
                    return;
                }
                short lx = Short.parseShort(str);
                // The SC_XM_KS and SC_XM_JS types need no subject, so the subject label and box
                // are hidden; every other type rebuilds and shows them.
                if (lx == Constants.SC_XM_KS.getShortKey() || lx == Constants.SC_XM_JS.getShortKey()) {
                    ImMsgPanel.this.cbKm.setVisible(false);
                    ImMsgPanel.this.labKm.setVisible(false);
                } else {
                    ImMsgPanel.this.setKm();
                    ImMsgPanel.this.cbKm.setVisible(true);
                    ImMsgPanel.this.labKm.setVisible(true);
                }
            }
        });
        this.cbTest.addItemListener(new ItemListener(){

            @Override
            public void itemStateChanged(ItemEvent e) {
                ImMsgPanel.this.setKm();
            }
        });
        this.btConnect.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                ImMsgPanel.this.myStartIm();
            }
        });
        this.btClose.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                ImMsgPanel.this.myClose();
            }
        });
        this.btSent.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                ImMsgPanel.this.mySendMsg();
            }
        });
    }

    /**
     * Shows only the base subjects named in the selected exam's kmhs. For example, kmhs
     * "101_1,102_2,101_3" yields keys 101 and 102, with the duplicate collapsed. Matching subjects
     * are then added in KmBaseCache order, not in kmhs order.
     */
    private void setKm() {
        Object obj = this.cbTest.getSelectedItem();
        this.cbKm.removeAllItems();
        if (obj != null) {
            SC_Kssq sq = (SC_Kssq)((Object)obj);
            String[] kmhs = sq.getKmhs().split(",");
            HashMap<String, String> hpKm = new HashMap<String, String>();
            for (int i = 0; i < kmhs.length; ++i) {
                // Keeps only the text before the first underscore; a token with no underscore is
                // used whole.
                String kmh = kmhs[i].split("_")[0];
                hpKm.put(kmh, kmh);
            }
            Vector vKm = (Vector)KmBaseCache.cache.getData();
            for (int i = 0; i < vKm.size(); ++i) {
                Tkmbase km = (Tkmbase)vKm.get(i);
                if (!hpKm.containsKey(km.getKmh())) continue;
                this.cbKm.addItem(km);
            }
        }
    }

    /**
     * Connects under the role chosen in cbJs. The user id comes from the khid and that role, and
     * the token from the current client login.
     */
    private void myStartIm() {
        Object obj = this.cbJs.getSelectedItem();
        if (obj == null) {
            JOptionPane.showMessageDialog(this, "\u8bf7\u9009\u62e9\u89d2\u8272");
            return;
        }
        String js = Utils.ObjtoStr(obj);
        String userid = IMClient.getXxUserId(YxxCenterRpcFactory.getKhid(), js);
        // If a connection already exists, only the button states change and no new login is made.
        if (IMManager.getInstance().isConnected()) {
            System.out.println("\u5df2\u8fde\u63a5Connect");
            this.btConnect.setEnabled(false);
            this.btClose.setEnabled(true);
        } else {
            // Not connected but still authenticated: the method returns without changing buttons
            // or retrying.
            if (IMManager.getInstance().isAuthenticated()) {
                return;
            }
            System.out.println("\u672a\u767b\u5f55Authenticat");
            System.out.println("\u521d\u59cb\u5316");
            // The message listener is registered before login, so it is in place once the session
            // starts. Each login attempt that reaches here adds another listener.
            this.myInitImListener();
            try {
                IMManager.getInstance().setAppProvider(new XxCenterAppProvider());
                String domain = ParamProviderFactory.getParamProvider().getImDomain();
                String token = ClientLoginUser.user.getToken();
                System.out.println(System.currentTimeMillis());
                IMManager.getInstance().login(domain, userid, token);
                System.out.println(System.currentTimeMillis());
                System.out.println("\u767b\u5f55\u6210\u529f");
                // The buttons switch only after login returns without throwing. On an exception
                // the dialog is shown and the buttons keep their prior state.
                this.btConnect.setEnabled(false);
                this.btClose.setEnabled(true);
                System.out.println("\u521d\u59cb\u5316");
            }
            catch (Exception ex) {
                TSwingUtil.showException(this, ex);
            }
        }
    }

    /**
     * If disconnect throws, the error is logged and both buttons keep their current state.
     */
    private void myClose() {
        try {
            IMManager.getInstance().disconnect();
            this.btConnect.setEnabled(true);
            this.btClose.setEnabled(false);
            System.out.println("\u9000\u51fa\u6210\u529f");
        }
        catch (Exception ex) {
            Logger.getLogger(CustomerPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Checks run in order (authenticated, type, exam, subject when needed, non-empty text), and
     * the first failure shows a dialog and stops. Nothing is sent or cleared until all checks
     * pass.
     */
    public void mySendMsg() {
        IMManager.getInstance().isConnected();
        if (!IMManager.getInstance().isAuthenticated()) {
            JOptionPane.showMessageDialog(this, "\u672a\u8fde\u63a5");
            return;
        }
        this.btConnect.setEnabled(false);
        this.btClose.setEnabled(true);
        Object obj = this.cbLx.getSelectedItem();
        if (obj == null) {
            JOptionPane.showMessageDialog(this, "\u8bf7\u9009\u62e9\u7c7b\u578b!");
            return;
        }
        String wt = Utils.ObjtoStr(obj);
        short lx = new Short(wt);
        obj = this.cbTest.getSelectedItem();
        if (obj == null) {
            JOptionPane.showMessageDialog(this, "\u8bf7\u9009\u62e9\u8003\u8bd5!");
            return;
        }
        SC_Kssq sq = (SC_Kssq)((Object)obj);
        int testh = sq.getTesth();
        String kmh = "";
        // kmh stays empty for the two types that need no subject, matching the visibility rule in
        // the cbLx listener.
        if (lx != Constants.SC_XM_KS.getShortKey() && lx != Constants.SC_XM_JS.getShortKey()) {
            obj = this.cbKm.getSelectedItem();
            if (obj == null) {
                JOptionPane.showMessageDialog(this, "\u8bf7\u9009\u62e9\u79d1\u76ee!");
                return;
            }
            kmh = Utils.ObjtoStr(((Tkmbase)obj).getKmh());
        }
        String text = this.inPanel.getText();
        if (text == null || "".equals(text)) {
            JOptionPane.showMessageDialog(this, "\u8bf7\u8f93\u5165\u53d1\u9001\u5185\u5bb9!");
            return;
        }
        // The parse is taken before the input is cleared. Its text becomes the param's
        // description, and the param rides inside the same parse that qunPanel appends and sends.
        MsgParse p = this.inPanel.getMsgParse();
        this.inPanel.setText("");
        NrYxxParam yxx = new NrYxxParam();
        yxx.setDesc(p.getText());
        yxx.setUser(MainPub.user.getUserid(), MainPub.user.getUserName());
        yxx.setKm(testh, kmh);
        // Action "1" and the raw type string wt go into the param unchanged.
        yxx.setAction("1");
        yxx.setWt(wt);
        p.add(yxx);
        this.qunPanel.appendAndSendMsg(p);
        SwingUtils.scrollToBottom(this.sp);
    }

    /**
     * Builds a display line of bracketed tags followed by the description. For example, with a
     * nonzero testh, ksmc "A", and wt and kmh set, the result is "[A][type name][subject name]"
     * plus the description. Each tag is left out when its field is zero or empty.
     */
    public String sentMsg(NrYxxParam param, String ksmc) {
        String str_msg = "";
        if (param.getTesth() != 0) {
            str_msg = str_msg + "[" + ksmc + "]";
        }
        if (param.getWt() != null && !"".equals(param.getWt())) {
            str_msg = str_msg + "[" + SC_Service_lxCache.cache.getMc(new Short(param.getWt())) + "]";
        }
        String kmh = param.getKmh();
        if (kmh != null && !"".equals(kmh)) {
            str_msg = str_msg + "[" + KmBaseCache.cache.getName(kmh, false) + "]";
        }
        return str_msg + param.getDesc();
    }

    /**
     * Smack may deliver messages off the Swing thread, so each one is moved to the event thread
     * with invokeLater before qunPanel is touched. Only groupchat and normal messages are shown,
     * and this path skips the validate check that appendMsg applies.
     */
    public void myInitImListener() {
        IMManager.getInstance().addMessageListener(new MessageListener(){

            public void onMessageReceived(Message msg) {
                SwingUtilities.invokeLater(new Runnable(){

                    @Override
                    public void run() {
                        if (msg.getType() == Message.Type.groupchat || msg.getType() == Message.Type.normal) {
                            QunMsg q_msg = new QunMsg(msg);
                            ImMsgPanel.this.qunPanel.appendMsg(q_msg);
                            SwingUtils.scrollToBottom(ImMsgPanel.this.sp);
                        }
                    }
                });
            }

        });
    }
    //append组消息
    @Override
    public boolean appendMsg(QunMsg msg) {
        // A message whose sender is "sysxx" counts as a system message and bypasses the app
        // provider's validate; any other message must pass it, or false is returned and nothing is
        // shown.
        boolean isXt = false;
        MsgParse parse = new MsgParse();
        parse.setBody(msg.getContent());
        if ("sysxx".equals(msg.getFrom())) {
            isXt = true;
        }
        if (!isXt && !IMManager.getInstance().getAppProvider().validate(msg)) {
            return false;
        }
        this.qunPanel.appendMsg(msg);
        SwingUtils.scrollToBottom(this.sp);
        // sendTime is used as epoch milliseconds. System messages are also copied to comp as a
        // "MM/dd HH:mm:ss" stamp, two spaces, the parsed text and CRLF.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
        Date d = new Date(msg.getSendTime());
        if (isXt && this.comp != null) {
            ((CustomerPanel)this.comp).setMsg(sdf.format(d) + "  " + ImUtils.parseText(parse) + "\r\n");
        }
        return true;
    }

    /**
     * Creates the panel and an 800x600 frame that is disposed on close only the first time. Later
     * calls return the same frame object and refresh its exam list.
     */
    public static ImFrame getIns() {
        if (imFrame == null) {
            instance = new ImMsgPanel();
            imFrame = ImMsgPanel.showFrame(instance, "\u4e0e \u6613\u5b66\u4e60\u670d\u52a1\u4e2d\u5fc3 \u6c9f\u901a", 800, 600, WindowConstants.DISPOSE_ON_CLOSE);
        }
        ((ImMsgPanel)imFrame.comp).setTest();
        return imFrame;
    }

    public static ImFrame showFrame(JComponent comp, String title, int width, int height, int operation) {
        // The anonymous frame forwards appendMsg and setComp to the wrapped component, which must
        // therefore be an ImPanel.
        ImFrame frame = new ImFrame(comp){

            public boolean appendMsg(QunMsg msg) {
                return ((ImPanel)this.comp).appendMsg(msg);
            }

            @Override
            public void setComp(Component cp) {
                ((ImPanel)this.comp).setComp(cp);
            }

        };
        frame.setDefaultCloseOperation(operation);
        // A null title falls back to a fixed default string.
        if (title == null) {
            title = "\u7a97\u53e3";
        }
        frame.setTitle(title);
        frame.setSize(width, height);
        frame.getContentPane().add(comp);
        frame.validate();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // getSize returns a new Dimension, so clamping it changes only the centering math, not the
        // frame size. For example, an 800x600 frame on a 1366x768 screen is placed at (283, 84).
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        return frame;
    }

    /**
     * Three areas: north holds the role box and the connect/close buttons; center holds sp, the
     * view for qunPanel; south holds a 100x100 send button with 20-pixel insets on the east, and
     * the input area on the center with the exam/type/subject row above it.
     */
    private void initComponents() {
        this.paNorth = new JPanel();
        this.jLabel1 = new JLabel();
        this.cbJs = new JComboBox();
        this.btConnect = new JButton();
        this.btClose = new JButton();
        this.paCenter = new JPanel();
        this.sp = new JScrollPane();
        this.paSouth = new JPanel();
        this.jPanel5 = new JPanel();
        this.btSent = new JButton();
        this.jPanel6 = new JPanel();
        this.jPanel4 = new JPanel();
        this.jLabel3 = new JLabel();
        this.cbTest = new JComboBox();
        this.jLabel2 = new JLabel();
        this.cbLx = new JComboBox();
        this.labKm = new JLabel();
        this.cbKm = new JComboBox();
        this.spInputPanel = new JScrollPane();
        this.setLayout(new BorderLayout());
        this.jLabel1.setText("\u89d2\u8272");
        this.paNorth.add(this.jLabel1);
        // These placeholder items are replaced in initUI by cache-backed entries.
        this.cbJs.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        this.paNorth.add(this.cbJs);
        this.btConnect.setText("\u8fde\u63a5");
        this.paNorth.add(this.btConnect);
        this.btClose.setText("\u5173\u95ed");
        this.paNorth.add(this.btClose);
        this.add((Component)this.paNorth, (Object)"North");
        this.paCenter.setLayout(new BorderLayout());
        this.sp.setAutoscrolls(true);
        this.paCenter.add((Component)this.sp, (Object)"Center");
        this.add((Component)this.paCenter, (Object)"Center");
        this.paSouth.setLayout(new BorderLayout());
        this.jPanel5.setLayout(new GridBagLayout());
        this.btSent.setText("\u53d1\u9001");
        this.btSent.setPreferredSize(new Dimension(100, 100));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(20, 20, 20, 20);
        this.jPanel5.add((Component)this.btSent, gridBagConstraints);
        this.paSouth.add((Component)this.jPanel5, (Object)"East");
        this.jPanel6.setLayout(new BorderLayout());
        this.jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.jLabel3.setText("\u8003\u8bd5");
        this.jPanel4.add(this.jLabel3);
        this.cbTest.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        this.jPanel4.add(this.cbTest);
        this.jLabel2.setText("\u7c7b\u578b");
        this.jPanel4.add(this.jLabel2);
        this.cbLx.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        this.jPanel4.add(this.cbLx);
        this.labKm.setText("\u79d1\u76ee");
        this.jPanel4.add(this.labKm);
        this.cbKm.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        this.jPanel4.add(this.cbKm);
        this.jPanel6.add((Component)this.jPanel4, (Object)"North");
        this.jPanel6.add((Component)this.spInputPanel, (Object)"Center");
        this.paSouth.add((Component)this.jPanel6, (Object)"Center");
        this.add((Component)this.paSouth, (Object)"South");
    }

}
