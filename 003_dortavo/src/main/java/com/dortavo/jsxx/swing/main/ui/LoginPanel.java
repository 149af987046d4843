/*
 * Builds the Swing login form and runs the login attempt on the event dispatch thread. The
 * constructor only creates and lays out the components. init then works in a fixed order: it sets
 * the Login message parser and current-user objects, fills the userid and password from stored
 * credentials, presets the checkboxes, wires the login button (which may start an auto-login at
 * once), and finally sets the focus order and links the two checkboxes. One LoginHandler instance
 * takes mouse and key events and routes them into login. login checks that both fields are filled
 * and then hands off to LoginPresenter.asynLogin.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.swing.main.psr.LoginPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.UserMsgParser;
import com.dortavo.jsxx.swing.pub.custom.ImageButton;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.login.DefaultCurrentUserImpl;
import com.dortavo.login.Login;

import eb.client.LoginStore;
import eb.pub.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class LoginPanel extends AbstractView<LoginPresenter> {

    public static final Border BORDER_DEF = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(204, 204, 204)),
            BorderFactory.createEmptyBorder(1, 5, 1, 5));
    /**
     * Uses the same 1/5-pixel padding as BORDER_DEF, so swapping the two borders during validation
     * only recolours the outline and never shifts the field text.
     */
    public static final Border BORDER_ERR = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.RED),
            BorderFactory.createEmptyBorder(1, 5, 1, 5));
    /**
     * One instance is shared by the panel, both fields, the remember checkbox and the login
     * button, but only btLogin registers it for mouse events, so its pressed flag tracks that
     * button alone.
     */
    private final LoginHandler loginHandler = new LoginHandler();


    /**
     * Only builds the components; field values, listeners and any auto-login come later from init.
     */
    public LoginPanel() {
        Asserts.warnIfNotEDT();
        initComponents();
        // Registered on the panel itself as well as on its fields, so Enter typed while the panel
        // has focus also triggers login.
        addKeyListener(loginHandler);
    }

    @Override
    public void init(){
        Asserts.warnIfNotEDT();
        super.init();
        // The Login statics are set here before any login can start, including the auto-login
        // started in initBtLogin below.
        Login.iUserMsgParser=new UserMsgParser();
        Login.iCurrentUser=new DefaultCurrentUserImpl();
        initUserid();
        initPassword();
        // Each of these three steps calls getLastUser again, so stored credentials are re-read
        // each time rather than cached.
        initRemeberPsw();
        initBtLogin();
        initBtClose();
        initFocus();
        initListener();
    }

    /**
     * Replaces the placeholder label text from initComponents with the StyleManager lookup (the
     * second argument is its fallback) and prefills the stored userid.
     */
    private void initUserid() {
        Asserts.warnIfNotEDT();
        labUserid.setText(StyleManager.getInstance().getLab("login_userid_lab", "账号") + "：");
        edUserid.setBorder(BORDER_DEF);
        edUserid.addKeyListener(loginHandler);
        String[] arr = getLastUser();
        if (arr != null) {
            if (arr.length >= 1) {
                edUserid.setText(arr[0]);
                // Places the caret at the end of the prefilled text, so typing appends to it
                // instead of inserting in front.
                edUserid.setCaretPosition(edUserid.getText().length());
            }
        }
    }

    private void initPassword() {
        Asserts.warnIfNotEDT();
        labPassword.setText(StyleManager.getInstance().getLab("login_password_lab", "密码") + "：");
        edPassword.setBorder(BORDER_DEF);
        edPassword.addKeyListener(loginHandler);
        String[] arr = getLastUser();
        if (arr != null) {
            if (arr.length >= 2) {
                edPassword.setText(arr[1]);
                edPassword.setCaretPosition(edPassword.getText().length());
            }
        }
    }

    /**
     * Returns [userid, password], [userid] or null. A pair from LoginStore wins, but only when
     * both parts are non-empty; otherwise the Preferences string is used.
     */
    private String[] getLastUser() {
        String userid = LoginStore.getInstance().getUserid();
        String pwd = LoginStore.getInstance().getPwd();
        if (!Utils.isEmpty(userid) && !Utils.isEmpty(pwd)) {
            return new String[]{userid ,pwd};
        }
        String lastUser = Preferences.getLastUser();
        if (lastUser != null) {
            // The limit of 2 splits only at the first slash, so a password containing slashes
            // stays whole: "u1/p/q" gives ["u1", "p/q"].
            String[] arr = lastUser.split("/", 2);
            // With a positive limit a trailing empty part is kept ("u1/" gives ["u1", ""]), so it
            // is dropped here, and a length of 2 always means a non-empty password. A stored
            // string without a slash gives a one-element array.
            return (arr.length == 2 && arr[1].isEmpty()) ? new String[]{arr[0]} : arr;
        }
        return null;
    }

    private void initRemeberPsw() {
        Asserts.warnIfNotEDT();
        cbRemeberPsw.setText(StyleManager.getInstance().getLab("login_remeber_lab", "记住密码"));
        String[] arr = getLastUser();
        // The remember box is ticked exactly when a password was found. Example: "u1/" yields
        // length 1, so it stays unticked.
        boolean containsPsw = (arr != null && arr.length >= 2);
        cbRemeberPsw.setSelected(containsPsw);
        cbRemeberPsw.addKeyListener(loginHandler);
        // Auto-login is read straight from the preference, independently of whether a password is
        // stored.
        cbAutoLogin.setSelected(Preferences.isSYS_AUTO_LOGIN());
    }

    private void initBtLogin() {
        Asserts.warnIfNotEDT();
        // Three icons for the button's idle, hover and pressed looks.
        btLogin.setNormalIcon(ImageIcons.LOGIN_BT_NORMAL);
        btLogin.setHoverIcon(ImageIcons.LOGIN_BT_HOVER);
        btLogin.setDownIcon(ImageIcons.LOGIN_BT_DOWN);
        btLogin.addMouseListener(loginHandler);
        btLogin.addKeyListener(loginHandler);
        // Auto-login starts the login during init, so initUserid and initPassword must run first
        // or the login would validate empty fields.
        boolean autoLogin = Preferences.isSYS_AUTO_LOGIN();
        if (autoLogin) {
            // Runs synchronously inside init, so a failed empty-field check shows its red borders
            // and message before the user touches the form.
            login();
        }
    }

    private void initBtClose() {
        Asserts.warnIfNotEDT();
        btClose.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Ends the JVM straight away with status 0, with no confirmation.
                System.exit(0);
            }
        });
    }

    /**
     * true locks every input and the login button; false unlocks them. Apart from a failed field
     * check in login, this is the only place in this class that re-enables btLogin after it is
     * disabled.
     */
    public void setLoginStatus(boolean isLogining) {
        Asserts.warnIfNotEDT();
        edUserid.setEditable(!isLogining);
        edPassword.setEditable(!isLogining);
        cbRemeberPsw.setEnabled(!isLogining);
        cbAutoLogin.setEnabled(!isLogining);
        btLogin.setEnabled(!isLogining);
        if (!isLogining) {
            // After an attempt finishes, focus goes to the password field with its text selected,
            // so a retry overwrites it.
            edPassword.requestFocus();
            edPassword.selectAll();
        }
    }

    private void initFocus() {
        Asserts.warnIfNotEDT();
        // Tab from the remember checkbox jumps straight to the login button, skipping the
        // auto-login checkbox. Every other step uses the default order.
        this.setFocusTraversalPolicy(new DefaultFocusTraversalPolicy() {

            @Override
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                if (aComponent == cbRemeberPsw) {
                    return btLogin;
                }
                return super.getComponentAfter(aContainer, aComponent);
            }
        });
    }

    private void initListener() {
        // Keeps the rule that auto-login implies remember-password: unticking remember clears
        // auto-login, and ticking auto-login ticks remember. setSelected does not fire action
        // events, so only user clicks run these listeners.
        cbRemeberPsw.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (!cbRemeberPsw.isSelected()) {
                    cbAutoLogin.setSelected(false);
                }
            }
        });
        cbAutoLogin.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (cbAutoLogin.isSelected()) {
                    cbRemeberPsw.setSelected(true);
                }
            }
        });
    }

    /**
     * showInfo and showError share labInfo and differ only in colour (gray or red). Each call
     * replaces the previous message.
     */
    public void showInfo(String text) {
        Asserts.warnIfNotEDT();
        labInfo.setForeground(Color.GRAY);
        labInfo.setText(text);
    }

    public void showError(String text) {
        Asserts.warnIfNotEDT();
        labInfo.setForeground(Color.red);
        labInfo.setText(text);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * Exposes the form's components for reading and updating outside this class.
     */
    public JButton getBtMin() {
        return btMin;
    }

    public ImageButton getBtLogin() {
        return btLogin;
    }

    public JCheckBox getCbRemeberPsw() {
        return cbRemeberPsw;
    }

    public JPasswordField getEdPassword() {
        return edPassword;
    }

    public JTextField getEdUserid() {
        return edUserid;
    }

    public JCheckBox getCbAutoLogin() {
        return cbAutoLogin;
    }

    /**
     * Creates the components and lays them out with an absolute-style GroupLayout. The label texts
     * set here are replaced during init.
     */
    private void initComponents() {
        labUserid = new JLabel();
        labPassword = new JLabel();
        edUserid = new JTextField();
        edPassword = new JPasswordField();
        cbRemeberPsw = new JCheckBox();
        btLogin = new ImageButton();
        tb = new JToolBar();
        btMin = new JButton();
        btClose = new JButton();
        labInfo = new JLabel();
        cbAutoLogin = new JCheckBox();

        //---- labUserid ----
        labUserid.setFont(StyleManager.getInstance().getDefFont(14));
        labUserid.setText("\u8d26\u53f7\uff1a");

        //---- labPassword ----
        labPassword.setFont(StyleManager.getInstance().getDefFont(14));
        labPassword.setText("\u5bc6\u7801\uff1a");

        //---- edUserid ----
        edUserid.setFont(StyleManager.getInstance().getDefFont(13));

        //---- cbRemeberPsw ----
        cbRemeberPsw.setFont(StyleManager.getInstance().getDefFont(12));
        cbRemeberPsw.setText("\u8bb0\u4f4f\u5bc6\u7801");
        cbRemeberPsw.setOpaque(false);

        //---- btLogin ----
        btLogin.setIcon(ResUtils.getImageIcon("login_bt.png"));
        // Min, max and preferred sizes are all 98x40, which pins the image button to that size in
        // the layout.
        btLogin.setMaximumSize(new Dimension(98, 40));
        btLogin.setMinimumSize(new Dimension(98, 40));
        btLogin.setPreferredSize(new Dimension(98, 40));

        //======== tb ========
        {
            tb.setFloatable(false);
            tb.setRollover(true);
            tb.setOpaque(false);
            tb.setPreferredSize(new Dimension(100, 30));

            //---- btMin ----
            btMin.setIcon(ResUtils.getImageIcon("min_m.png"));
            btMin.setToolTipText("\u6700\u5c0f\u5316");
            // Neither toolbar button can take focus, so Tab never lands on them.
            btMin.setFocusable(false);
            btMin.setHorizontalTextPosition(SwingConstants.CENTER);
            btMin.setMargin(new Insets(2, 2, 2, 2));
            btMin.setOpaque(false);
            btMin.setVerticalTextPosition(SwingConstants.BOTTOM);
            tb.add(btMin);

            //---- btClose ----
            btClose.setIcon(ResUtils.getImageIcon("close_m.png"));
            btClose.setFocusable(false);
            btClose.setHorizontalTextPosition(SwingConstants.CENTER);
            btClose.setMargin(new Insets(2, 3, 2, 0));
            btClose.setOpaque(false);
            btClose.setVerticalTextPosition(SwingConstants.BOTTOM);
            tb.add(btClose);
        }

        //---- labInfo ----
        labInfo.setFont(StyleManager.getInstance().getDefFont());

        //---- cbAutoLogin ----
        cbAutoLogin.setFont(StyleManager.getInstance().getDefFont(12));
        cbAutoLogin.setText("\u81ea\u52a8\u767b\u5f55");
        cbAutoLogin.setOpaque(false);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Columns: labels start 60px in, checkboxes at 99 and the button at 135, with at least
        // 85px on the right. The two fields share a non-resizable column sized from the password
        // field's preferred width of 191. The toolbar is pushed to the right edge at 81px wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(60, 60, 60)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(labUserid)
                                .addComponent(labPassword))
                            .addGap(1, 1, 1)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(edPassword, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
                                .addComponent(edUserid)))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(99, 99, 99)
                            .addComponent(cbRemeberPsw)
                            .addGap(18, 18, 18)
                            .addComponent(cbAutoLogin))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(135, 135, 135)
                            .addComponent(btLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(6, 6, 6)
                            .addComponent(labInfo)))
                    .addContainerGap(85, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addComponent(tb, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
        );
        // Rows: the toolbar is 30 high at y 2, followed by a 121px gap before the 40px-high userid
        // and password rows. The checkboxes sit above the button, and labInfo is bottom-aligned
        // beside it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(2, 2, 2)
                    .addComponent(tb, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(121, 121, 121)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(edUserid, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addComponent(labUserid))
                    .addGap(5, 5, 5)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(labPassword)
                        .addComponent(edPassword, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                    .addGap(2, 2, 2)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(cbRemeberPsw)
                                .addComponent(cbAutoLogin))
                            .addGap(6, 6, 6)
                            .addComponent(btLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(labInfo)
                            .addGap(2, 2, 2)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private JLabel labUserid;
    private JLabel labPassword;
    private JTextField edUserid;
    private JPasswordField edPassword;
    private JCheckBox cbRemeberPsw;
    private ImageButton btLogin;
    private JToolBar tb;
    protected JButton btMin;
    protected JButton btClose;
    private JLabel labInfo;
    private JCheckBox cbAutoLogin;

    /**
     * Can be entered from mouse, key and auto-login paths; the isEnabled check below turns repeat
     * calls into no-ops while an attempt is pending.
     */
    void login() {
        Asserts.warnIfNotEDT();
        if (!btLogin.isEnabled()) {
            return;
        }
        // Disabling the button first blocks re-entry from the same gesture, for example the click
        // that follows a press-release.
        btLogin.setEnabled(false);
        edUserid.setBorder(BORDER_DEF);
        edPassword.setBorder(BORDER_DEF);
        // Clears the previous message and red borders so only the result of this attempt shows.
        labInfo.setText("");
        boolean accepted = true;
        // Both fields are checked, so both can turn red at once; the message is the same, so the
        // second showError just repeats it. Example: userid "u1" with an empty password marks only
        // the password field and re-enables the button.
        if (edUserid.getText().isEmpty()) {
            accepted = false;
            edUserid.setBorder(BORDER_ERR);
            btLogin.setEnabled(true);
            showError("账号密码不能为空");
        }
        if (edPassword.getText().isEmpty()) {
            accepted = false;
            edPassword.setBorder(BORDER_ERR);
            btLogin.setEnabled(true);
            showError("账号密码不能为空");
        }
        // The button stays disabled for the asynchronous attempt and is re-enabled through
        // setLoginStatus(false).
        if (accepted) {
            btLogin.setEnabled(false);
            presenter.asynLogin();
        }
    }

    /**
     * Turns button clicks, press-release pairs and Enter or space keystrokes into login calls.
     */
    private class LoginHandler extends MouseAdapter implements KeyListener {

        /**
         * Set on press and cleared after the matching release, so a release alone does not start a
         * login.
         */
        private boolean mousePressed;

        @Override
        public void mouseClicked(MouseEvent e) {
            login();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // A press-then-release and the click that follows both call login; after a valid
            // attempt the button is already disabled, so the second call returns at the guard.
            this.mousePressed = true;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (this.mousePressed) {
                login();
                this.mousePressed = false;
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
            // A typed newline starts login from any component that has this listener. A space
            // starts it only when typed on the login button itself.
            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == '\n' || (e.getKeyChar() == ' ' && e.getSource() == btLogin)) {
                login();
            }
        }

        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }
}
