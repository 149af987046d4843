/*
 * Builds the application's main window: a desktop of internal frames driven by a MenuManager, a
 * status bar with state message, login user, login time and logo, and an optional left side panel
 * in a split pane. The constructor runs a fixed sequence: myInit logs in and fills the shared
 * MainPub fields and per-user directories, then the menu bar is built, the components are laid
 * out, subclass hooks add their panels, listeners are attached, and myInit1 maximizes the window
 * and runs start-up menu actions. Subclasses customise it by overriding the protected hooks that
 * return null or defaults here. Closing the window asks for confirmation, closes the internal
 * frames, runs the exit handler and ends the JVM.
 */
package com.dortavo.main;

import com.borland.jbcl.layout.BoxLayout2;
import com.dortavo.login.ChangePwd;
import com.dortavo.login.DefaultCurrentUserImpl;
import com.dortavo.login.Login;
import com.dortavo.login.LoginDlg;
import com.dortavo.pub.Edition;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.util.FileCmd;
import com.dortavo.right.DefaultCheckUserRight;
import com.dortavo.swing.ResUtils;
import com.dortavo.swing.progress.ProgressExecutor;
import com.dortavo.user.DefaultUserMsgParserImpl;

import eb.client.ParamProviderFactory;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class Main extends TMyMainWindow implements IGetActivePanel {
    /**
     * Supplies the logo text and the label shown before the login time.
     */
    private static ResourceBundle res = ResourceBundle.getBundle(
            "com.dortavo.main.ResPubCHI");

    /**
     * initUI sets the frame icon only when this returns a non-null image.
     */
    protected Image getAppIcon(){
    	return ResUtils.getImageWithUrl(MainPub.appIconUrl);
    }

    /**
     * 缓存接口
     */
    private ICache iCache = null;

    /**
     * 菜单管理类
     */
    private MenuManager menuManager = null;

    /**
     * Returned by genTitle and may be null; the title-building code substitutes an empty string
     * for null.
     */
    private String title = null;
    /**
     * Replaced in initListener by a DefaultOnExit and called once by onExit just before the window
     * is disposed.
     */
    private IOnExit iOnExit = null;
    private JPanel paStatusBar = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel paBody = new JPanel();
    private JPanel paLogin = new JPanel();
    private BoxLayout2 boxLayout22 = new BoxLayout2();
    private JPanel paLogo = new JPanel();
    private JLabel labLogo = new JLabel();
    private JLabel labStateMsg1 = new JLabel();
    private JPanel paStatus = new JPanel();
    private JLabel labTime = new JLabel();
    private JLabel labOpr = new JLabel();
    private JLabel labUserPrefix = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel paLogintime = new JPanel();
    private JPanel paUserMsg = new JPanel();
    private JLabel labOtherMsg = new JLabel();
    private BorderLayout borderLayout7 = new BorderLayout();
    private JLabel labSt = new JLabel();
    private JLabel labEd = new JLabel();
    private JPanel paFootEast = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel paStatusCenter = new JPanel();
    private JPanel paMsg = new JPanel();
    /**
     * Added to the body only when getLeftPanel returns a panel; otherwise the desktop pane sits
     * directly in the body.
     */
    protected JSplitPane spCenter = new JSplitPane();
    private JPanel paLeft = new JPanel();

    /**
     * The MenuManager is created before myInit because myInit calls setICheckUserRight, which goes
     * through it. That also means the rights checker is in place before buildMenuBar runs. Any
     * exception is only printed, so every later setup step is skipped and a partly built frame is
     * returned.
     */
    public Main(String title, ICache iCache) {
        // Makes processWindowEvent receive window events even when no window listener is
        // registered, which the close confirmation relies on.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.title = title;
        this.iCache = iCache;
        this.menuManager = new MenuManager(this);
        try {
            myInit();
            JMenuBar mb = buildMenuBar();
            // A null menu bar is allowed; the MDI button and colour code in initListener then
            // skips the menu bar.
            if (mb != null) {
                setJMenuBar(mb);
            }
            jbInit();
            initUI();
            initListener();
            myInit1();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null title and a null cache mean no custom title text and no cache handling.
     */
    public Main() {
        this(null, null);
    }

    public Main(String title) {
        this(title, null);
    }

    public Main(ICache iCache) {
        this(null, iCache);
    }

    /**
     * 获得当前的活动面板
     * @return JPanel
     */
    public JPanel getActivePanel() {
        // Published through MainPub.iGetActivePanel in myInit, so other code can reach the active
        // panel without a reference to this frame.
        return menuManager.getActivePanel();
    }

    public String getActiveWindowName(){
    	return menuManager.getActiveFrameName();
    }

    public MenuManager getMenuManager(){
    	return this.menuManager;
    }

    /**
     * 加入各种事件接听
     */
    private void initListener() {
        // Only a MyDesktopPane offers MDI button notifications; any other desktop gets no buttons
        // and no per-frame title.
        final JDesktopPane pane = menuManager.getDesktopPane();
        if (pane instanceof MyDesktopPane) {
            final MyDesktopPane desktopPane = (MyDesktopPane) pane;
            // When an internal frame is shown, the desktop's button panel is moved into the menu
            // bar the first time, when it has no parent, and only made visible afterwards. The
            // title gains the frame name, e.g. title "ERP", version "2.1", frame "Orders" gives
            // "ERP 版本 2.1  [Orders]".
            desktopPane.addMDIButtonListener(new MDIButtonListener() {
                public void showButtons(JInternalFrame jif) {
                    JMenuBar menubar = getJMenuBar();
                    if (menubar != null) {
                        JPanel paButton = desktopPane.getButtonPanel();
                        if (paButton.getParent() != null) {
                            paButton.setVisible(true);
                        } else {
                            paButton.setVisible(true);
                            menubar.add(paButton);
                        }
                    }
                    setTitle( (genTitle() == null ? "" : genTitle()) +
                             ("".equals(getVersion()) ? "" : " 版本 " + getVersion()) +
                             "  [" + jif.getTitle() + "]");
                }

                // Hides the button panel but leaves it in the menu bar, and drops the frame name
                // from the title again.
                public void hideButtons(JInternalFrame jif) {
                    JMenuBar menubar = getJMenuBar();
                    if (menubar != null) {
                        JPanel paButton = desktopPane.getButtonPanel();
                        paButton.setVisible(false);
                    }
                    setTitle( (genTitle() == null ? "" : genTitle()) +
                             ("".equals(getVersion()) ? "" : " 版本 " +
                              getVersion()));

                }
            });
        }

        JMenuBar mb = getJMenuBar();
        if (mb != null) {
			mb.setForeground(Color.yellow);
		}

        // Runs after myInit, so any exit handler set earlier through setIOnExit is replaced here;
        // the same handler is also stored in MainPub for other code.
        MainPub.iOnExit = new DefaultOnExit();
        setIOnExit(MainPub.iOnExit);

        // Clicking the user icon label in the status bar opens the change-password dialog at 400
        // by 320.
        labUserPrefix.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                ChangePwd pwdDlg = new ChangePwd();
                pwdDlg.showDialog(Main.this,"修改用户密码", 400, 320);
            }
        });
    }
    /**
     * 设置墙纸
     */
    public void setWallPaper(Image wallpaper) {
        // Hiding and then showing the desktop pane forces it to lay out and repaint with the new
        // wallpaper.
        if (menuManager != null) {
            menuManager.setWallPaper(wallpaper);
            menuManager.getDesktopPane().setVisible(false);
            menuManager.getDesktopPane().setVisible(true);
        }
    }

    /**
     * 设置桌面背景颜色
     * @param color
     */
    public void setDesktopBackground(Color color) {
         menuManager.getDesktopPane().setBackground(color);
    }

    /**
     * 设置检查用户权限的函数
     * @param iCheckUserRight ICheckUserRight
     */
    public void setICheckUserRight(ICheckUserRight iCheckUserRight) {
        menuManager.setICheckUserRight(iCheckUserRight);
    }

    /**
     * 设置加一个退出事件
     * @param iOnExit IOnExit
     */
    public void setIOnExit(IOnExit iOnExit) {
        this.iOnExit = iOnExit;
    }

    /**
     * 构建菜单
     * @return JMenuBar
     * @throws Exception
     */
    protected JMenuBar buildMenuBar() throws Exception {
        // Builds the menu bar from getMenuItems, which returns null unless a subclass overrides
        // it.
        return menuManager.buildMenu(getMenuItems());
    }

    /**
     * 得到菜单项
     * @return TMenuItem[]
     */
    protected TMenuItem[] getMenuItems() {
        return null;
    }

    /**
     * 用户自定义初始化
     * @throws Exception
     */
    protected void myInit() throws Exception {
        // These shared fields are set before login so that code running during login can already
        // reach the frame.
        MainPub.mainFrame = this;
        MainPub.iGetActivePanel = this;
        // The working directory is built level by level: user home, then the application name,
        // then the hash code of the server URL, so each server gets its own directory. Every
        // makeDir result becomes the base for the next level.
        MainPub.curDir = System.getProperty("user.home") + File.separator;
        MainPub.curDir = FileCmd.makeDir(MainPub.curDir + File.separator +
                                         getAppName());
        MainPub.curDir = FileCmd.makeDir(MainPub.curDir + File.separator +
                                         ParamProviderFactory.getParamProvider().getAppURL().hashCode());
        login();
        // Post-login setup is skipped when login or the applet asked to exit.
        if (!MainPub.isLoginExit && !MainPub.isAppletExit) {
            initLogined();
            // initLogined runs first, so a subclass can supply MainPub.user there; without a user
            // the process ends with status 6.
            if (MainPub.user == null) {
                JOptionPane.showMessageDialog(this,
                                              "非法用户,不能登录!\n请与管理员联系!");
                System.exit(6);
            }
            // Per-user files live in a subdirectory of curDir named after the user id.
            MainPub.userDir = FileCmd.makeDir(MainPub.curDir + File.separator
                                              + MainPub.user.userid);
            setUser(MainPub.user.userid, MainPub.user.getUserName());
            setTime(new Date());
            setICheckUserRight(new DefaultCheckUserRight());
        }
    }
    
    /**
     * Called at the start of login, so a subclass override can install other parser and
     * current-user implementations before any login call.
     */
    protected void initLogin(){
        Login.iUserMsgParser = new DefaultUserMsgParserImpl();
        Login.iCurrentUser = new DefaultCurrentUserImpl();
    }

    /**
     * With rpcLogin set, logs in remotely with TPub.rpcid behind a progress dialog; an empty or
     * null id, a non-zero result or any exception shows a message and ends the process. Otherwise
     * the interactive login dialog is shown centred on the frame, and the frame stays hidden
     * afterwards.
     */
    protected void login(){
    	initLogin();
        if (TPub.rpcLogin) {
        	if(!(TPub.rpcid==null||"".equals(TPub.rpcid))){
        		ProgressExecutor<Integer> pe = new ProgressExecutor<Integer>(this, "正在登录") {
	                public Integer execute() throws Exception {
	                    return Login.login(TPub.rpcid, null, null, null, 5, null);
	                }
	            };
	            try {
	                int r = pe.start();
	                // A non-zero return is turned into an exception so that the same catch block
	                // reports it and exits.
	                if (r != 0) {
	                    throw new Exception("登录失败，返回值：" + r);
	                }
	            } catch (Exception e) {
	                JOptionPane.showMessageDialog(this, e.getMessage());
	                System.exit(0);
	                return;
	            }        		
        	} else {
                JOptionPane.showMessageDialog(this,"远程登录参数为空");
                System.exit(0);
        	}
        } else {
            setTitle(genTitle() + "--" + "登录");
            TSwingUtil.setFrameCenter(this);
            LoginDlg.firstLogin(this, (genTitle() + "--" + "登录"));
            this.setVisible(false);
        }
    }

    /**
     * Hook that runs only after a successful login and before the user check in myInit.
     */
    protected void initLogined() {
    }

    /**
     * 使用该程序的名字(以此作为存放各种文件目录的基础)
     * @return String
     */
    protected String getAppName(){
    	// Name of the directory under the user home that holds this application's files.
    	return "dortavo";
    }
    /**
     * 用户自定义初始化
     * @throws Exception
     */
    protected void myInit1() throws Exception {
        // Maximizes the window after the default size was applied in jbInit.
        this.setExtendedState(JFrame.MAXIMIZED_BOTH); //最大化窗口
        // Runs the start-up menu actions only once the whole UI is built.
        getMenuManager().execAtAppStart();
    }

    /**
     * 得到左边面板
     * @return ILeftPanel
     */
    protected ILeftPanel getLeftPanel(){
    	// A null result makes initUI place the desktop pane directly in the body without a split
    	// pane.
    	return null;
    }

    /**
     * 状态栏哪儿左边的面板
     * @return JPanel
     */
    protected JPanel getMessagePanel() {
        // initUI adds a non-null result on the east side of the status area.
        return null;
    }

    /**
     * 状态栏右面那块的面板
     * @return JPanel
     */
    protected JPanel getCommonPanel() {
        // initUI gives a non-null result an etched border and adds it east of the state message.
        return null;
    }

    protected String genTitle() {
        return title;
    }

    /**
     * Returns null when there is no edition or the lookup throws; the exception is printed.
     */
    protected String getVersion() {
        try {
    		Edition e = TPub.getEdition();
    		if(e==null){
    			return null;
    		}
        	return e.getVer();
        } catch(Exception e){
        	e.printStackTrace();
        	return null;
        }
    }

    /**
     * Initial size before myInit1 maximizes the window; a null result skips setSize.
     */
    protected Dimension getDefaultSize() {
        return new Dimension(1024, 768);
    }

    protected String getWallPaperUrl(){
    	return null;
    }

    /**
     * Builds the status bar: the centre holds the state message, and the east part holds user
     * info, login time and logo.
     */
    private void jbInit() throws Exception {
        if (getDefaultSize() != null) {
            this.setSize(getDefaultSize());
        }
        setTitle( (genTitle() == null ? "" : genTitle()) +
                 " 版本 " + getVersion());
        paLogo.setBorder(BorderFactory.createEtchedBorder());
        paLogin.setLayout(borderLayout7);
        paLogintime.setBorder(BorderFactory.createEtchedBorder());
        paUserMsg.setBorder(BorderFactory.createEtchedBorder());
        labSt.setText("[");
        labEd.setText("]");
        paBody.setLayout(boxLayout22);

        paFootEast.setLayout(borderLayout2);
        paStatusCenter.setLayout(borderLayout3);
        paMsg.setLayout(new BorderLayout());
        paMsg.setBorder(BorderFactory.createEtchedBorder());

        this.getContentPane().setLayout(borderLayout1);
        paStatusBar.setLayout(borderLayout4);
        labLogo.setFont(new java.awt.Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
        labLogo.setText(res.getString("labLogo_Text"));
        labStateMsg1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        labStateMsg1.setMaximumSize(new Dimension( -1, 0));
        labStateMsg1.setToolTipText("");
        labUserPrefix.setIcon(ResUtils.getImageIcon("user.gif"));
        labUserPrefix.setToolTipText("单击可弹出用户相关信息");
        jLabel2.setToolTipText("");
        jLabel2.setText(res.getString("labTime_Text"));
        paStatus.setLayout(borderLayout5);

        this.getContentPane().add(paBody, java.awt.BorderLayout.CENTER);
        this.getContentPane().add(paStatusBar, java.awt.BorderLayout.SOUTH);
        paMsg.add(labStateMsg1, java.awt.BorderLayout.WEST);
        paStatusCenter.add(paMsg, java.awt.BorderLayout.CENTER);
        paLogintime.add(jLabel2, null);
        paLogintime.add(labTime, null);
        paUserMsg.add(labUserPrefix, null);
        paUserMsg.add(labOpr, null);
        paUserMsg.add(labSt, null);
        paUserMsg.add(labOtherMsg, null);
        paUserMsg.add(labEd, null);
        paLogin.add(paLogo, java.awt.BorderLayout.EAST);
        paLogo.add(labLogo, null);
        paLogin.add(paLogintime, java.awt.BorderLayout.CENTER);
        paLogin.add(paUserMsg, java.awt.BorderLayout.WEST);
        paStatusBar.add(paStatus, java.awt.BorderLayout.CENTER);
        paFootEast.add(paLogin, java.awt.BorderLayout.CENTER);
        paStatusBar.add(paFootEast, java.awt.BorderLayout.EAST);
        paStatus.add(paStatusCenter, java.awt.BorderLayout.CENTER);
        // The brackets around the extra user message are hidden at build time because that label
        // is still empty then.
        if ("".equals(labOtherMsg.getText())) {
            labSt.setVisible(false);
            labEd.setVisible(false);
        }
        // Closing is left to processWindowEvent, so the window only goes away after the exit
        // confirmation.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Must run after jbInit, because it adds the hook panels into containers that jbInit lays out.
     */
    private void initUI(){
        //状态栏左面
        JPanel paMessage = getMessagePanel();
        if(paMessage!=null){
        	paStatus.add(paMessage,java.awt.BorderLayout.EAST);
        }
        //状态栏右面
        JPanel paCommon = getCommonPanel();
        if(paCommon!=null){
        	paCommon.setBorder(BorderFactory.createEtchedBorder());
        	paStatusCenter.add(paCommon,java.awt.BorderLayout.EAST);
        }

    	//左边面板
       	ILeftPanel paL = getLeftPanel();
       	if(paL!=null){
       		// The divider is reset first and placed only after the split pane has both components.
       		spCenter.setDividerLocation(0);
       		paLeft.setLayout(new BorderLayout());
       		spCenter.setLeftComponent(paLeft);
       		spCenter.setRightComponent(menuManager.getDesktopPane());
       		paBody.add(spCenter,java.awt.BorderLayout.CENTER);
       		// The divider opens to the left panel's preferred width plus 3 pixels, e.g. 200 gives
       		// 203.
       		int len = paL.getPanel().getPreferredSize().width + 3;
       		spCenter.setOneTouchExpandable(true);
       		spCenter.setDividerLocation(len);
       		//加入左边
       		JScrollPane jp = new JScrollPane();
       		jp.getViewport().add(paL.getPanel());

       		paLeft.add(jp,BorderLayout.CENTER);
       		// A left panel that can be hidden starts fully collapsed, with the divider at 0.
       		if(paL.canHidePanel()){
       			spCenter.setDividerLocation(0);
       		}
       	} else {
       		paBody.add(menuManager.getDesktopPane(),java.awt.BorderLayout.CENTER);
       	}
        
        //设置框图标
    	Image icon = getAppIcon();
    	if(icon!=null){
    		this.setIconImage(icon);
    	}
        //设置墙纸
        String url = getWallPaperUrl();
        // The wallpaper is set only when both the URL and the loaded image are non-null.
        if(url!=null){
         	Image img = ResUtils.getImageWithUrl(url);
        	if(img!=null){
        		setWallPaper(img);
        	}
        }
  }


    /**
     * Shows "id / name" in the status bar, e.g. "admin / Admin".
     */
    public void setUser(String uid, String userName) {
        labOpr.setText(uid + " / " + userName);
    }


    public void setUserOtherMsg(String s) {
        labOtherMsg.setText(s);

    }

    /**
     * A null date shows the current time; the pattern shows minutes only.
     */
    public void setTime(java.util.Date date) {
        if (date == null) {
			date = new Date();
		}
        labTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").
                        format(date));
    }

    public void setLogoText(String s) {
    	setLogoText(s,s);
    }

    /**
     * A null or empty logo hides the whole logo panel and leaves the label text unchanged.
     */
    public void setLogoText(String logo,String logoTip) {
    	if(logo==null|| "".equals(logo)){
    		paLogo.setVisible(false);
    	} else {
    		labLogo.setText(logo);
	    	labLogo.setToolTipText(logoTip);
    	}
    }

    /**
     * 初始化缓存
     * @param parent Component
     */
    public void initCache(Component parent){
        // Does nothing when the window was created without a cache.
        if(iCache!=null){
            iCache.initCache(parent);
        }
    }

    /**
     * 刷新缓存
     * @param parent Component
     * @return int 返回0或1
     */
    public int refreshCache(Component parent){
        // Without a cache, this reports 0 without doing anything.
        if(iCache!=null){
            return iCache.refreshCache(parent);
        }
        return 0;
    }


    public void dispStateMsg(String s) {
        // Colour is reset to black so that a colour from an earlier coloured message does not
        // carry over.
        labStateMsg1.setForeground(Color.black);
        labStateMsg1.setText(s);
    }

    public void dispStateMsg(String s, Color color) {
        labStateMsg1.setForeground(color);
        labStateMsg1.setText(s);
    }

    /**
     * Only the text is cleared; the last colour stays for the next dispStateMsg with a colour.
     */
    public void clearStateMsg() {
        labStateMsg1.setText("");
    }

    public void addMenu(JMenuItem sm){
    	menuManager.addMenu(sm);
    }

    public void removeMenu(JMenuItem sm){
    	menuManager.removeMenu(sm);
    }

    /**
     * Opens or activates the internal frame by simulating a click on the named menu, with no
     * argument.
     */
    public void activeInternalFrame(String menuname) {
        menuManager.clickMenu(menuname,null);
    }

    public void activeInternalFrame(String menuname,String arg) {
        menuManager.clickMenu(menuname,arg);
    }

    /**
     * 关闭窗口时确认退出
     * @param e WindowEvent
     */
    protected void processWindowEvent(WindowEvent e) {
        // The superclass handles the event first; on closing, a "No" answer or a negative result
        // from closing the internal frames cancels the exit. Otherwise the exit handler runs, the
        // window is disposed and the process ends with status 0.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            int r = JOptionPane.showConfirmDialog(this, "您确实要退出吗?", "警告",
                                                  JOptionPane.YES_NO_OPTION);
            if (r != JOptionPane.YES_OPTION) {
                return;
            }
            r = menuManager.myCloseInternalFrames();
            if (r < 0) {
                return;
            }
            onExit();
            dispose();
            System.exit(0);
        }
    }

    private void onExit() {
        if (iOnExit != null) {
            iOnExit.onExit();
        }
    }

    /**
     * Returns MenuManager's result for closing the given panel.
     */
    public int myClosePanel(JPanel pa){
        return menuManager.closePanel(pa);
    }
}
