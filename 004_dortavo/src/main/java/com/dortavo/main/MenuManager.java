/*
 * Builds a Swing menu bar from an array of TMenuItem definitions and runs the internal frames that
 * those entries open on a desktop pane it creates itself. _buildMenu walks the definitions in
 * order, applies the user-right check and turns bit flags in ty into submenus, items or
 * separators. Each entry with a class name is wired to activeInternalFrame, which uses reflection
 * to run a method or to build a JPanel and wrap it in a JInternalFrame. Frames are identified by
 * their title, which is the menu name, and each open frame gets a radio entry in the window menu;
 * that entry is tracked in vDispMenuItems and removed when the frame closes. Static helpers
 * cascade, tile and cycle the frames of any desktop pane.
 */
package com.dortavo.main;

import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.IMyGetDefaultFocus;
import com.dortavo.pub.IMyMainWindow;
import com.dortavo.pub.IUnObfuscated;
import com.dortavo.pub.TPub;
import com.dortavo.swing.UISwitchListener;

import eb.client.ClientFactory;
import eb.user.UserService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MenuManager implements IUnObfuscated {
	public static final String WINDOWS_MENU_NAME="mWindows";
	public static final String LF_MENU_NAME="mLookAndFeels";
	public static final int NOT_RIGHT_MENU_SHOW_TYPE_HIDE=0;//无权限菜单隐藏
	public static final int NOT_RIGHT_MENU_SHOW_TYPE_DISABLED=1;//无权限菜单禁用
	/**
	 * Read only while _buildMenu runs, so calling an init...NotRightMenu method affects only later
	 * builds; the default hides entries the user has no right to.
	 */
	private int notRightMenuShowType=NOT_RIGHT_MENU_SHOW_TYPE_HIDE;
	public void initAsHideNotRightMenu(){
		notRightMenuShowType=NOT_RIGHT_MENU_SHOW_TYPE_HIDE;
	}
	public void initAsDisabledNotRightMenu(){
		notRightMenuShowType=NOT_RIGHT_MENU_SHOW_TYPE_DISABLED;
	}
	private JDesktopPane      mainDesktopPane = null;
    /**
     * Shared by every window-menu radio entry, so only the entry of one open frame shows as
     * selected at a time.
     */
    private ButtonGroup       windowsGroup      = new ButtonGroup();
	private JMenuBar          mainMenuBar     = null;
	/**
	 * Holds the radio entries created by myAddMenu, one per opened frame; they are searched by
	 * their text when a frame closes or is activated.
	 */
	private Vector            vDispMenuItems  = new Vector();
	private JMenu                 mWindows            = null;

	/**
	 * Count of fixed items at the top of the window menu, set to 5 by initWindowsMenu; the
	 * separator and frame entries are placed after them.
	 */
	private int initCount=0;
	
	private ICheckUserRight iCheckUserRight=null;
	public void setICheckUserRight(ICheckUserRight iCheckUserRight){
		this.iCheckUserRight=iCheckUserRight;
	}
	public ICheckUserRight getICheckUserRight(){
		return iCheckUserRight;
	}
	
	private IUserTraceLog traceLog=null;
	public void setIUserTraceLog(IUserTraceLog traceLog){
		this.traceLog=traceLog;
	}
	public IUserTraceLog getIUserTraceLog(){
		return this.traceLog;
	}
	
	/**
	 * Set during the build to the first item whose ty has bit 0x80; execAtAppStart clicks it, so
	 * it must be called after buildMenu.
	 */
	private JMenuItem autoExecMenu=null;
	public void execAtAppStart(){
		if(autoExecMenu!=null){
			autoExecMenu.doClick();
		}
	}
	
	private TMyMainWindow mainFrame;
	private TMenuItem[] menus;
	
	/**
	 * The field starts null, so the desktop pane is always created here with a lowered bevel
	 * border. If menus is null, buildMenu() throws and buildMenu(TMenuItem[]) must be used
	 * instead.
	 */
	public MenuManager(TMyMainWindow mainFrame,TMenuItem[] menus,ICheckUserRight iCheckUserRight){
		this.mainFrame=mainFrame;
		this.menus=menus;
		this.iCheckUserRight=iCheckUserRight;
		if(mainDesktopPane==null){
            mainDesktopPane = new MyDesktopPane();
            mainDesktopPane.setBorder(BorderFactory.createLoweredBevelBorder());
		}
	}
	public MenuManager(TMyMainWindow mainFrame) {
		this(mainFrame,null,null);
	}
	public JDesktopPane getDesktopPane() {
		return mainDesktopPane;
	}
	/**
	 * Forwards the image to the MyDesktopPane made by the constructor.
	 */
	public void setWallPaper(Image wallPaper){
		if(mainDesktopPane instanceof MyDesktopPane){
			((MyDesktopPane)mainDesktopPane).setWallPaper(wallPaper);
		}
	}
	public JMenuBar buildMenu() throws Exception{
		buildMenu(menus);
		return mainMenuBar;
	}
	/**
	 * The listener is passed on only when the pane's desktop manager is a MyDesktopManager;
	 * otherwise it is ignored.
	 */
	public void setWindowListener(WindowListener listener){
		if(mainDesktopPane.getDesktopManager() instanceof MyDesktopManager){
			((MyDesktopManager)mainDesktopPane.getDesktopManager()).setWindowListener(listener);
		}
	}
	public JMenuBar buildMenu(TMenuItem[] menus) throws Exception{
		return _buildMenu(menus);
	}
	/**
	 * Each call replaces mainMenuBar with a new bar. Definitions are handled in array order, and a
	 * child finds its parent only through htParentMenu. A submenu must therefore come before its
	 * children: a child whose parent is missing, hidden or not yet seen is dropped.
	 */
	private JMenuBar _buildMenu(TMenuItem[] menus) throws Exception{
		if(menus==null||menus.length==0){
			throw new Exception("菜单定义为空");
		}
		mainMenuBar=new JMenuBar();
		JMenuItem jmenu=null;
		JMenu pMenu=null;
		Hashtable htParentMenu=new Hashtable();
		TMenuItem men=null;
		String mname="";
		char c;
		boolean hasRight=true;
		for(int i=0;i<menus.length;i++){
			men=menus[i];
			// The two reserved ids insert the built-in window and look-and-feel menus at this
			// position, with no enabled test and no right check.
			if(WINDOWS_MENU_NAME.equals(men.smenuid)){
				//生成窗口菜单项
				this.initWindowsMenu();
				mainMenuBar.add(mWindows);
			}else if(LF_MENU_NAME.equals(men.smenuid)){
				//生成更改感觉菜单项
				JMenu mLookAndFeels=this.buildLookAndFeelsMenu();
				mainMenuBar.add(mLookAndFeels);
			}else{
				// Disabled definitions are skipped before any right check is made.
				if(men.enabled==0){
					continue;
				}
				//判断权限
				if(iCheckUserRight==null){
					// Without a checker, every entry counts as allowed.
					hasRight=true;
				}else{
					// An entry with an empty mid is always allowed. A refused entry is skipped in
					// hide mode; in disabled mode it goes on with hasRight false.
					if(men.mid!=null&&!"".equals(men.mid)){
						if(iCheckUserRight.checkUserRight(men.mid)){
							hasRight=true;
						}else{
							hasRight=false;
							if(notRightMenuShowType==NOT_RIGHT_MENU_SHOW_TYPE_HIDE){
								continue;
							}
						}
					}else{
						hasRight=true;
					}
				}
				// When neither bit 1 nor bit 0x80 of ty is set, the entry is structural: bit 2
				// makes a submenu, else bit 4 adds a separator to the parent named by menuid, and
				// anything else is only reported. With either bit set, the entry becomes a plain
				// item whose enabled state follows the right check.
				if((men.ty&1)==0&&
						(men.ty&0x80)==0
						){
					if((men.ty&2)==0){
						//添加分隔线
						if((men.ty&4)!=0){
							//使用ty列表示菜单属性
							pMenu=(JMenu)htParentMenu.get(men.menuid);
							if(pMenu!=null){
								pMenu.add(new JSeparator());
							}
						}else{
							System.out.println("未知菜单类型");
						}
						continue;
					}else{
						//是子菜单
						jmenu=new JMenu();
					}
				}else{
					jmenu=new JMenuItem();
					jmenu.setEnabled(hasRight);
				}
				//生成快捷键文本，标准用
				mname=men.menuname;
				// Only the first character of mnemonic is used, and it is also appended to the
				// label. For example, menuname "Open" with mnemonic "O" gives "Open(O)", and
				// getJMenuItem later strips that suffix when matching.
				if(men.mnemonic!=null&&!"".equals(men.mnemonic)){
					c=men.mnemonic.charAt(0);
					mname+="("+c+")";
					jmenu.setMnemonic(c);
				}
				jmenu.setText(mname);
				// Accelerators are set only on leaf items. The text goes to
				// KeyStroke.getKeyStroke, which returns null for a string it cannot parse, so the
				// item then has no accelerator.
				if(men.accelerator!=null&&!"".equals(men.accelerator)
						&&!(jmenu instanceof JMenu)
						){
					jmenu.setAccelerator(KeyStroke.getKeyStroke(men.accelerator));
				}
				if(men.tooltiptext!=null&&!"".equals(men.tooltiptext)){
					jmenu.setToolTipText(men.tooltiptext);
				}
					//生成子菜单对象class
					if(men.classname!=null&&!"".equals(men.classname)){
						// These values are copied into finals because the anonymous listeners
						// below need them, while men changes on each pass of the loop.
						final String title=men.menuname;
						final String classname=men.classname;
						final short ty=men.ty;
						final String var=men.var;
						final String mid=men.mid;
						//使用执行方法class,var 执行
						if(jmenu instanceof JMenu){
							((JMenu)jmenu).addMenuListener(
									new MenuListener() {
										// A submenu with a class runs it each time the submenu is
										// selected, not on a click. Because it has a listener,
										// such a submenu also survives cleanMenuBar even when it
										// has no items.
										public void menuSelected(MenuEvent e) {
											activeInternalFrame(title,classname,ty,var, mid);
										}
										public void menuDeselected(MenuEvent e) {
										}
										public void menuCanceled(MenuEvent e) {
										}
									}
							);
						}else{
							jmenu.addActionListener(
									new ActionListener(){
										public void actionPerformed(ActionEvent e) {
											activeInternalFrame(title,classname,ty,var, mid);
										}
									}
								);
						}
					}
				//启动时自动执行
				if((men.ty&0x80)!=0){
					// Only the first flagged entry is kept; later flagged entries are ignored.
					if(this.autoExecMenu==null){
						this.autoExecMenu=jmenu;
					}
				}
				//加入父菜单中
				if(men.menuid!=null&&!"".equals(men.menuid)){
					// Parents are looked up by the smenuid of earlier submenus, and a later
					// submenu with the same smenuid replaces the earlier one for the entries that
					// follow. An entry with an empty menuid goes straight onto the bar.
					pMenu=(JMenu)htParentMenu.get(men.menuid);
					if(pMenu!=null){
						pMenu.add(jmenu);
					}
				}else{
					mainMenuBar.add(jmenu);
				}
				//添加到当前菜单互查找表中
				if(jmenu instanceof JMenu){
					//记录父菜单指针，便于找节点的
					htParentMenu.put(men.smenuid,jmenu);
				}
			}
		}
		// This must run after every entry is added, because hidden or skipped children can leave
		// submenus empty.
		cleanMenuBar();
		return mainMenuBar;
	}
	/**
	 * Dispatches on ty bits in a fixed order. Bit 0x20 runs a static method and bit 0x40 an
	 * instance method named var on classname; both pass the main window and open no frame.
	 * Otherwise the frame titled menuname is reused if present, or built. Reflective failures are
	 * printed by the helpers and swallowed here, so a bad definition does nothing on click.
	 */
	private void activeInternalFrame(final String menuname,final String classname,short ty,String var,String mid){
		if((ty&0x20)!=0){
			//使用执行方法class,var 执行备注使用现有的
			try {
				execStaticMethod(classname,var);
				if(TPub.logUser){
					//记录用户操作
					UserService service = ClientFactory.createService(UserService.class);
					service.log(MainPub.user.getUserid(), (short)1,mid==null?menuname:mid, null, "打开", null, null);
				}
			} catch (Exception e) {

			}
			return;
		}
		if((ty&0x40)!=0){
			try {
				execMethod(classname,var);//使用外部传递的本窗口
				if(TPub.logUser){
					//记录用户操作
					UserService service = ClientFactory.createService(UserService.class);
					service.log(MainPub.user.getUserid(), (short)1,mid==null?menuname:mid, null, "打开", null, null);
				}
			} catch (Exception e) {
			}
			return;
		}
        // Frames are found by title, so two definitions with the same menu name share one frame.
        JInternalFrame jif = myGetInternalFrame(menuname);
        // The frame is sized 5 pixels smaller than the desktop, although createInternalFrame
        // maximizes it once shown.
        int height = mainDesktopPane.getHeight() - 5;
        int width = mainDesktopPane.getWidth() - 5;
        if (jif == null) {
            JPanel pa = null;
            try {
				// Bit 0x10 is tested before 0x100, so with both set the instance factory method
				// wins. Only the constructor path calls initWindow(var) here.
				if((ty&0x10)!=0){
					pa = this.getMenuActionPanel(classname,var);//使用外部传递的本窗口
				}else if((ty&0x100)!=0){
					pa = this.getMenuActionPanel(classname,var,true);//使用外部传递的本窗口
				}else{
					pa = this.getMenuActionPanel(classname);
					//多窗口使用，需要初始化的Panel
					if(pa instanceof IWindowInit){
						((IWindowInit)pa).initWindow(var);
					}
				}
				// A factory method that returns null opens nothing.
				if(pa==null){
					return;
				}
				// The panel and the frame are both named by mid. The close code reads the frame
				// name back as the log key, falling back to the title.
				pa.setName(mid);
				if(pa instanceof IMyRightPanel){
					((IMyRightPanel)pa).initRightUI(mid);//界面初始化权限
				}
                //新生成窗口
                jif = this.createInternalFrame(menuname, 1, null, 0, 0, width, height, true, pa);
                jif.setName(mid);
                // Adds the radio entry for this frame. Clicking it replays this call with the same
                // arguments, which finds the frame by title and reactivates it.
                this.myAddMenu(menuname,classname,ty,var,mid);
                if(traceLog!=null){
                    this.traceLog.logMenu(menuname,mid);
                }
                //本窗口使用，窗口初始化
                if((ty&8)!=0){
                    this.genInstance(var,new Class[]{JInternalFrame.class},new Object[]{jif});//使用外部传递的本窗口
                }
                if(TPub.logUser){
                    //记录用户操作
                    UserService service = ClientFactory.createService(UserService.class);
                    service.log(MainPub.user.getUserid(), (short)1,mid==null?menuname:mid, null, "打开", null, null);
                }
            } catch (Exception e) {
                return;
            }
			return;
		}
		// An existing frame is restored from its icon and shown again if a close without
		// IMyCloseWindow had hidden it. It is then activated and the activation is logged.
		if(jif.isIcon()){
			try {
				jif.setIcon(false);
			} catch (Exception e) {
			}
		}
		if(!jif.isVisible()){
			jif.setVisible(true);
		}
		mainDesktopPane.getDesktopManager().activateFrame(jif);
		if(TPub.logUser){
			//记录用户操作
			try {
				UserService service = ClientFactory.createService(UserService.class);
				service.log(MainPub.user.getUserid(), (short)1,mid==null?jif.getTitle():mid, null, "激活", null, null);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Looks for a public constructor taking IMyClosePanel, then one taking IMyMainWindow, and
	 * passes mainFrame in either case. The result must be a JPanel or the cast throws; every
	 * failure is printed and rethrown.
	 */
	private JPanel getMenuActionPanel(String classname) throws Exception{
		try{
	       	Class c=Class.forName(classname);
	       	Constructor constructor=null;
	       	try{
				constructor=c.getConstructor(new Class[]{IMyClosePanel.class});
	       	}catch(NoSuchMethodException ne){
				constructor=c.getConstructor(new Class[]{IMyMainWindow.class});
	       	}
			return (JPanel)constructor.newInstance(new Object[]{mainFrame});
		}catch(Exception ex){
			 ex.printStackTrace();
			 throw ex;
		}
	}
	private JPanel getMenuActionPanel(String classname,String methodname) throws Exception{
		return getMenuActionPanel(classname,methodname,false);
	}
	/**
	 * Resolves a public method named methodname with a single IMyClosePanel parameter, falling
	 * back to IMyMainWindow, and calls it with mainFrame. The non-static form first builds a new
	 * instance through the public no-argument constructor.
	 */
	private JPanel getMenuActionPanel(String classname,String methodname,boolean isStaticMethod) throws Exception{
		try{
	       	Class c=Class.forName(classname);
	       	Method method=null;
	       	try{
				method=c.getMethod(methodname,new Class[]{IMyClosePanel.class});
	       	}catch(NoSuchMethodException ne){
				method=c.getMethod(methodname,new Class[]{IMyMainWindow.class});
	       	}
	       	JPanel panel=null;
	       	if(isStaticMethod){
				panel=(JPanel)method.invoke(null,new Object[]{mainFrame});
	       	}else{
				panel=(JPanel)method.invoke(c.newInstance(),new Object[]{mainFrame});
	       	}
		   return panel;
		}catch(Exception ex){
			 ex.printStackTrace();
			 throw ex;
		}
	}
	private void execStaticMethod(String classname,String methodname) throws Exception{
		execMethod(classname,methodname,true);
	}
	private void execMethod(String classname,String methodname) throws Exception{
		execMethod(classname,methodname,false);
	}
	/**
	 * Requires a public method with exactly one Component parameter; unlike the panel factories
	 * there is no fallback signature. The instance form creates a new object on every call.
	 */
	private void execMethod(String classname,String methodname,boolean isStatic) throws Exception{
		try{
	       	Class c=Class.forName(classname);
	       	Method method=null;
	       	try{
				method=c.getMethod(methodname,new Class[]{Component.class});
	       	}catch(NoSuchMethodException ne){
	       		ne.printStackTrace();
	       		throw ne;
	       	}
	       	if(isStatic){
				method.invoke(null,new Object[]{mainFrame});
	       	}else{
	       		method.invoke(c.newInstance(),new Object[]{mainFrame});
	       	}
		}catch(Exception ex){
			 ex.printStackTrace();
			 throw ex;
		}
	}
	/**
	 * Only the constructor's side effects matter, because the created object is discarded.
	 */
	private void genInstance(String classname,Class[] paramTypes,Object[] params) throws Exception{
		try{
	       	Class c=Class.forName(classname);
	       	Constructor constructor=null;
	       	constructor=c.getConstructor(paramTypes);
	       	constructor.newInstance(params);
		}catch(Exception ex){
			 ex.printStackTrace();
			 throw ex;
		}
	}
	/**
	 * Submenus are cleaned first, so a menu emptied only by removing its children is removed too.
	 * A menu with a MenuListener is kept even when empty, since selecting it runs its class. The
	 * index is decremented after a removal because the later menus shift down by one.
	 */
	private void cleanMenuBar(){
		JMenu menu;
		for(int i=0;i<mainMenuBar.getMenuCount();i++){
			menu=mainMenuBar.getMenu(i);
			// getMenu returns null for a bar component that is not a JMenu, and this test skips
			// it.
			if(menu instanceof JMenu){
				//递归清理
				cleanMenu(menu);
				//删除没有菜单项的父菜单
				if(menu.getItemCount()==0&&menu.getMenuListeners().length==0){
					mainMenuBar.remove(menu);
					i--;
				}
			}
		}
	}
	/**
	 * The recursion runs depth first, so nested empty submenus are pruned from the bottom up
	 * before the parent checks this menu.
	 */
	private void cleanMenu(JMenu menu){
		JMenuItem menuitem;
		Component c;
		for(int i=0;i<menu.getItemCount();i++){
			menuitem=menu.getItem(i);
			if(menuitem instanceof JMenu){
				//递归清理
				cleanMenu((JMenu)menuitem);
				//删除没有菜单项的父菜单
				if(((JMenu)menuitem).getItemCount()==0&&((JMenu)menuitem).getMenuListeners().length==0){
					menu.remove(menuitem);
					i--;
				}
			}
		}
		//清理头部分隔线
		for(int i=0;i<menu.getItemCount();){
			// i stays 0 because each removal moves the next component to the front; the loop stops
			// at the first component that is not a separator.
			c=menu.getMenuComponent(i);
			if(c instanceof JSeparator){
				menu.remove(i);
			}else{
				break;
			}
		}
		//清理尾部分隔线
		for(int i=menu.getItemCount()-1;i>=0;i--){
			// Walks back from the end so that removals never shift indexes not yet visited.
			c=menu.getMenuComponent(i);
			if(c instanceof JSeparator){
				menu.remove(i);
			}else{
				break;
			}
		}
	}
	/**
	 * Builds a new window menu each time the reserved id is met, holding five fixed actions that
	 * act on mainDesktopPane.
	 */
	private void initWindowsMenu(){
        mWindows = new JMenu();
        mWindows.setText("窗口(W)");
        mWindows.setMnemonic('W');
        JMenuItem miNextWindows = new JMenuItem();
        JMenuItem miCascadeWindows = new JMenuItem();
        JMenuItem miHorizontalTittleWindows = new JMenuItem();
        JMenuItem miVerticalTittleWindows = new JMenuItem();
        JMenuItem miCloseAllWindows = new JMenuItem();
        miNextWindows.setText("下一窗口(N)");
        miNextWindows.setMnemonic('N');
        miNextWindows.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectNextWindow(mainDesktopPane);
            }
        });
        miCascadeWindows.setText("层叠窗口(C)");
        miCascadeWindows.setMnemonic('C');
        miCascadeWindows.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cascadeWindows(mainDesktopPane);
            }
        });
        
        miHorizontalTittleWindows.setText("水平平铺窗口(H)");
        miHorizontalTittleWindows.setMnemonic('H');
        miHorizontalTittleWindows.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                horizontalTitleWidows(mainDesktopPane);
            }
        });
        miVerticalTittleWindows.setText("垂直平铺窗口(V)");
        miVerticalTittleWindows.setMnemonic('V');
        miVerticalTittleWindows.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                verticalTitleWidows(mainDesktopPane);
            }
        });
        miCloseAllWindows.setText("关闭所有窗口(S)");
        miCloseAllWindows.setMnemonic('S');
        miCloseAllWindows.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                myCloseInternalFrames();
            }
        });
        mWindows.add(miNextWindows);
        mWindows.add(miCascadeWindows);
        mWindows.add(miHorizontalTittleWindows);
        mWindows.add(miVerticalTittleWindows);
        mWindows.add(miCloseAllWindows);
        initCount=5;
	}
	/**
	 * Each call also registers a UISwitchListener on the main window's root pane with UIManager,
	 * so a look-and-feel change reaches that window. Each installed look and feel gets a radio
	 * item in one group, preselected when its class matches the current one. The action command is
	 * just the item's index.
	 */
	private JMenu buildLookAndFeelsMenu(){
        if(mainFrame!=null){
        	UIManager.addPropertyChangeListener(new UISwitchListener(mainFrame.getRootPane()));
        }
        JMenu menu=new JMenu("外观感觉(L)");
        menu.setMnemonic('L');
        ButtonGroup group = new ButtonGroup();
        UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
        String currLnfClassName=UIManager.getLookAndFeel().getClass().getName();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(info[i].getName());
                group.add(item);
                if (currLnfClassName != null &&
                		currLnfClassName.equals(info[i].getClassName())) {
                    item.setSelected(true);
                }
                item.setActionCommand(i + "");
                item.addActionListener(new LfActionAdapter(info[i].getClassName()));
                menu.add(item);
            }
        }
		return menu;
	}
	/**
	 * Holds one look-and-feel class name; if the switch fails, the error is printed and the
	 * current look and feel stays.
	 */
	private class LfActionAdapter implements ActionListener {
        private String classname;

        public LfActionAdapter(String classname) {
            this.classname=classname;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                UIManager.setLookAndFeel(this.classname);
            } catch (Exception ex) {
                System.out.println("Failed loading Look and Feel:" + this.classname);
                System.out.println(ex);
            }
        }
    }
	public void activeInternalFrame(JInternalFrame jif){
		_activeInternalFrame(jif);
	}
	/**
	 * Unlike the menu path, this neither makes a hidden frame visible nor logs anything.
	 */
	private void _activeInternalFrame(JInternalFrame jif){
        if(jif.isIcon()){
	        try {
	            jif.setIcon(false);
	        } catch (Exception e) {
	        }
        }
		mainDesktopPane.getDesktopManager().activateFrame(jif);
	}
	public int closePanel(JPanel pa) {
		return _closePanel(pa);
	}
	/**
	 * Closes the frame holding pa without asking the panel, removes its window entry by title, and
	 * always returns 0. The log key is the frame name, or the title when the name is null.
	 */
	private int _closePanel(JPanel pa) {
        // The panel's root pane is the frame's direct child, so its parent is the frame; a panel
        // that is not inside a JInternalFrame fails this cast.
        JInternalFrame jif = (JInternalFrame)pa.getRootPane().getParent();
        jif.getDesktopPane().getDesktopManager().closeFrame(jif);
        String title=jif.getTitle();
        myRemoveMenuItem(title);
        jif.dispose();
        if(mainFrame!=null){
        	mainFrame.clearStateMsg();
        }
    	if(TPub.logUser){
    		try{
    			//.记录用户操作
    			UserService service = ClientFactory.createService(UserService.class);
        		String mid=jif.getName();
    			if(mid==null)mid=jif.getTitle();
    			service.log(MainPub.user.getUserid(), (short)1,mid, null, "关闭", null, null);
    		}catch(Exception ex){
    		}
    	}
		return 0;
	}
	public void addMenu(JMenuItem sm) {
		_addMenu(sm);
	}
	/**
	 * Requires the window menu to have been built. Entries added here are not put in
	 * vDispMenuItems, so only removeMenu takes them out. Radio entries join the shared group and
	 * become the selection.
	 */
	private void _addMenu(JMenuItem sm){
	    mWindows.add(sm);
	    if(sm instanceof JRadioButtonMenuItem){
		    this.windowsGroup.add(sm);
		    sm.setSelected(true);
	    }
	}
	public void removeMenu(JMenuItem sm) {
		_removeMenu(sm);
	}
	private void _removeMenu(JMenuItem sm){
		mWindows.remove(sm);
	}
	/**
	 * The label, "窗口--" plus the title, is the key that myRemoveMenuItem and setWindowMenuSelected
	 * later match.
	 */
	private JMenuItem myAddMenu(String title,String classname,short ty,String var,String mid){
        JRadioButtonMenuItem sm = new JRadioButtonMenuItem();
        sm.setActionCommand("窗口--" + title);
        sm.setText("窗口--" + title);
        
		final String frameTitle=title;
		final String frameClassname=classname;
		final short frameType=ty;
		final String frameVar=var;
		final String frameMid=mid;
        sm.addActionListener(
        		new ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				activeInternalFrame(frameTitle,frameClassname,frameType,frameVar,frameMid);
        			}
        		}
        	);
        windowsGroup.add(sm);
        sm.setSelected(true);
        // The separator goes in only before the first frame entry: with the five fixed items and
        // no entries, the count equals initCount.
        if(mWindows.getItemCount()==initCount){
        	mWindows.addSeparator();
        }
        mWindows.add(sm);
        vDispMenuItems.addElement(sm);
        return sm;
	}
	private void myRemoveMenuItem(String title) {
		JMenuItem mi;
		for(int i=0;i<vDispMenuItems.size();i++){
			mi=(JMenuItem)vDispMenuItems.elementAt(i);
			// Matching ignores case, and only the first matching entry is removed.
			if(mi.getText().equalsIgnoreCase("窗口--"+title)){
				mWindows.remove(mi);
				vDispMenuItems.remove(i);
				// Drops the separator once the last entry is gone. Five fixed items plus the
				// separator give 6, and 6-1 equals initCount 5, so index 5 is the separator.
				if(mWindows.getItemCount()-1==initCount){
					mWindows.remove(initCount);//去分隔线
				}
				return;
			}
		}
	}
	private void setWindowMenuSelected(String title) {
		JMenuItem mi;
		for(int i=0;i<vDispMenuItems.size();i++){
			mi=(JMenuItem)vDispMenuItems.elementAt(i);
			if(mi.getText().equalsIgnoreCase("窗口--"+title)){
				mi.setSelected(true);
				return;
			}
		}
	}
    private JInternalFrame createInternalFrame(String title, int layer,
            Icon icon, int x, int y, int width, int height, boolean show,JPanel pa) {

        MyInternalFrame jif = new MyInternalFrame(title);
        jif.setClosable(true); //窗口具有关closable选项，所以具有关闭的图符
        jif.setMaximizable(true); //窗口具有Maximizable选项，所以具有最大化的图符
        jif.setResizable(true); //窗口具有大小可调整选项(Resizable)
        jif.setIconifiable(true); //窗口具有可最小化选项(Iconifiable)，所以具有最小化的图符
        // The frame never closes itself; the listener below decides whether to veto, dispose or
        // hide.
        jif.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        jif.addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameClosing(InternalFrameEvent e) {
				JInternalFrame jif=(JInternalFrame)e.getSource();
		        String title=jif.getTitle();
				Component panel=jif.getContentPane().getComponent(0);
				int r;
				// A panel implementing IMyCloseWindow is asked with code 0, and a negative answer
				// keeps the frame open. Any other panel's frame is only hidden, so it keeps its
				// title and window entry and the next menu click shows it again.
				if(panel instanceof IMyCloseWindow){
					IMyCloseWindow p=(IMyCloseWindow)panel;
					r=p.myCloseWindow(0);
					if(r<0)return;
					myRemoveMenuItem(title);
					jif.setTitle(null);
			        jif.dispose();
			        if(mainFrame!=null){
			        	mainFrame.clearStateMsg();
			        }
				}else{
					jif.setVisible(false);
				}
				// Hands activation to another frame through MyDesktopPane.
				if(mainDesktopPane instanceof MyDesktopPane){
					((MyDesktopPane)mainDesktopPane).activateNextFrame();
				}
		    	if(TPub.logUser){
	    			//.记录用户操作
	    			UserService service = ClientFactory.createService(UserService.class);
		    		try{
		        		String mid=jif.getName();
		    			if(mid==null)mid=jif.getTitle();
		    			service.log(MainPub.user.getUserid(), (short)1,mid, null, "关闭", null, null);
		    		}catch(Exception ee){
			    		ee.printStackTrace();
		    		}
		    	}
            }
			// Keeps the window menu's radio selection in step with the active frame, matched by
			// title.
			public void internalFrameActivated(InternalFrameEvent e) {
				JInternalFrame jif=e.getInternalFrame();
				setWindowMenuSelected(jif.getTitle());
			}
			public void internalFrameClosed(InternalFrameEvent e) {
			}
			public void internalFrameDeactivated(InternalFrameEvent e) {
			}
			public void internalFrameDeiconified(InternalFrameEvent e) {
			}
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			public void internalFrameOpened(InternalFrameEvent e) {
			}
        });
        jif.setBounds(x, y, width, height); //设置窗口的大小
        //
        //把内部窗口放到桌面中

        if(pa!=null){
        	jif.getContentPane().add(pa,BorderLayout.CENTER);
        }
        // The frame is placed on the given layer; the caller in this class uses layer 1.
        mainDesktopPane.add(jif, new Integer(layer));
        try {
            // The frame is selected before it is shown and maximized; a veto is only printed.
            jif.setSelected(true); //把窗口设置成在所有窗口中处于激活窗口
        } catch (PropertyVetoException e2) {
            System.out.println("error: " + e2.toString());
        }
        if(show){
        	jif.show();
	        try {
	            jif.setMaximum(true);
	        } catch (PropertyVetoException e2) {
	            System.out.println("error: " + e2.toString());
	        }
	        // Lets the panel move focus once the frame is visible and maximized.
	        if(pa instanceof IMyGetDefaultFocus){
	        	((IMyGetDefaultFocus)pa).getDefaultFocus();
	        }
        }
        return jif; //返回新创建后的窗口
    }
    /**
     * Requires a non-null title. Returns the first frame with an equal title, including hidden or
     * iconified frames.
     */
    private JInternalFrame myGetInternalFrame(String title) {
        JInternalFrame[] jifs = mainDesktopPane.getAllFrames();
        for (int i = 0; i < jifs.length; i++) {
            if (title.equals(jifs[i].getTitle())) {
                return jifs[i];
            }
        }
        return null;
    }
    public int myCloseInternalFrames() {
        return _myCloseInternalFrames();
    }
    /**
     * Closes the selected frame first, then activates and closes each other frame. Each panel
     * implementing IMyCloseWindow is asked with code 1; a negative answer stops the whole run and
     * is returned, leaving the remaining frames open. Frames whose panels do not implement the
     * interface stay open. Returns 0 when the loop completes.
     */
    private int _myCloseInternalFrames() {
        int r;
        JInternalFrame curjif = mainDesktopPane.getSelectedFrame();
        JInternalFrame jif = curjif;
		if(jif!=null){
			Component panel=jif.getContentPane().getComponent(0);
			if(panel instanceof IMyCloseWindow){
				IMyCloseWindow p=(IMyCloseWindow)panel;
				r=p.myCloseWindow(1);
				if(r<0)return r;
				myRemoveMenuItem(jif.getTitle());
		        jif.dispose();
			}
		}
        // The list is read after the selected frame has been handled, and curjif is skipped so it
        // is never asked twice.
        JInternalFrame[] jifs = mainDesktopPane.getAllFrames();
        for (int i = 0; i < jifs.length; i++) {
        		jif=jifs[i];
        		if(jif!=curjif){
        			mainDesktopPane.getDesktopManager().activateFrame(jif);
        			Component panel=jif.getContentPane().getComponent(0);
    				if(panel instanceof IMyCloseWindow){
    					IMyCloseWindow p=(IMyCloseWindow)panel;
						r=p.myCloseWindow(1);
						if(r<0)return r;
    					myRemoveMenuItem(jif.getTitle());
    			        jif.dispose();
    				}
        		}
        }
        return 0;
    }
	/**
	 * Depth-first search over leaf items only; submenus never match and empty ones are skipped. A
	 * leaf matches on its exact text or, when menuName has no trailing ")", on its text cut before
	 * the last "(". For example, "Open" matches "Open(O)": "(" sits at index 4, so the cut text is
	 * "Open".
	 */
	private JMenuItem getJMenuItem(JMenu menu,String menuName){
		if(menuName==null)return null;
		JMenuItem findMenu = null;
		JMenuItem menuitem;
		for(int i=0;i<menu.getItemCount();i++){
			menuitem=menu.getItem(i);
			if(menuitem!=null){
				if(menuitem instanceof JMenu){
					if(((JMenu)menuitem).getItemCount()>0){
						findMenu = getJMenuItem((JMenu)menuitem, menuName);
						if (findMenu != null) {
							return findMenu;
						}
					}
				}else{
					String mn=menuitem.getText();
					if(menuName.equals(mn)){
						return menuitem;
					}
					if(menuName.endsWith(")")){
						//如果以快捷键结尾，不做处理
					}else{
						if(mn.endsWith(")")){
							//如果以快捷键结尾，切掉快捷键
							int idx=mn.lastIndexOf("(");
							// A "(" at index 0 is not cut, so a label that is entirely a
							// parenthesis group never matches the short form.
							if(idx>0){
								mn=mn.substring(0,idx);
								if(menuName.equals(mn)){
									return menuitem;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	public void clickMenu(String menuName,String var) {
		_clickMenu(menuName,var);
	}
	/**
	 * Searches menus in bar order and clicks the first match. doClick runs the listeners at once,
	 * so the frame selected afterwards gets initWindow(var). For a panel just built through the
	 * constructor path, this is a second initWindow call, now with the caller's var. An unknown
	 * name does nothing.
	 */
	private void _clickMenu(String menuName,String var) {
		JMenuItem mi=null;
		JMenu menu=null;
		for(int i=0;i<mainMenuBar.getMenuCount();i++){
			menu=mainMenuBar.getMenu(i);
			if(menu!=null){
				mi=getJMenuItem(menu,menuName);
				if(mi!=null){
					mi.doClick();
					//多窗口使用，需要初始化的Panel
					JPanel pa=this.getActivePanel();
					if(pa instanceof IWindowInit){
						((IWindowInit)pa).initWindow(var);
					}
					return;
				}
			}
		}
	}
	/**
	 * The title of a frame built here is its menu name; null means no frame is selected.
	 */
	public String getActiveFrameName(){
        JInternalFrame jif = mainDesktopPane.getSelectedFrame();
        if (jif == null) {
        	return null;
        }else{
        	return jif.getTitle();
        }
	}
	public JPanel getActivePanel(){
		return _getActivePanel();
	}
	/**
	 * Takes the first content component as the panel, which is where createInternalFrame puts it;
	 * a frame with another first component fails the cast.
	 */
	private JPanel _getActivePanel(){
        JInternalFrame jif = mainDesktopPane.getSelectedFrame();
        if (jif == null) {
        	return null;
        }else{
        	return (JPanel)jif.getContentPane().getComponent(0);
        }
	}
	public JPanel[] getAllPanel(){
		return _getAllPanel();
	}
	/**
	 * Returns one entry per frame on the desktop, iconified or hidden ones included, in
	 * getAllFrames order.
	 */
	private JPanel[] _getAllPanel(){
        JInternalFrame[] jifs = mainDesktopPane.getAllFrames();
        if(jifs==null)return null;
        JPanel[] panels=new JPanel[jifs.length];
        for(int i=0;i<panels.length;i++){
        	panels[i]=(JPanel)jifs[i].getContentPane().getComponent(0);
        }
        return panels;
	}
	//层叠窗口
	public static void cascadeWindows(JDesktopPane mainDesktopPane) {
		_cascadeWindows(mainDesktopPane);
	}
	/**
	 * Frames are 80% of the desktop size and step 30 pixels down and right, each axis wrapping to
	 * 0 on its own. On a 1000x800 desktop the frames are 800x640: y returns to 0 after six frames
	 * (180+640 > 800) and x after seven (210+800 > 1000). Iconified frames are skipped, and
	 * setMaximum(false) comes first so a maximized frame can take the new bounds.
	 */
	private static void _cascadeWindows(JDesktopPane mainDesktopPane) {
		JInternalFrame[] frames = mainDesktopPane.getAllFrames();
		int x = 0;
		int y = 0;
		int width = Math.round(0.8f * mainDesktopPane.getWidth());
		int height = Math.round(0.8f * mainDesktopPane.getHeight());
		// arrange all frames, from last to first (so they are stacked
		// correctly)
		for (int i = frames.length - 1; i >= 0; i--) {
			if (!frames[i].isIcon()) {
				try {
					frames[i].setMaximum(false);
					frames[i].reshape(x, y, width, height);
					x += 30;
					y += 30;
					// wrap if hit edge of box
					if (x + width > mainDesktopPane.getWidth()) {
						x = 0;
					}
					if (y + height > mainDesktopPane.getHeight()) {
						y = 0;
					}
				} catch (PropertyVetoException e) {
					// ignored
				}
			}
		}
	}
	//垂直平铺
	public static void verticalTitleWidows(JDesktopPane mainDesktopPane) {
		_verticalTitleWidows(mainDesktopPane);
	}
	/**
	 * Fills columns from top to bottom. rows is the floor of the square root of the visible count,
	 * and once cols-extra columns are done each later column gets one more row. With 5 frames:
	 * rows 2, cols 2, extra 1, so column 0 holds two half-height frames, then rows becomes 3 and
	 * column 1 holds three frames a third of the height. With 3 frames, rows is 1, giving three
	 * full-height frames side by side.
	 */
	private static void _verticalTitleWidows(JDesktopPane mainDesktopPane) {
		JInternalFrame[] frames = mainDesktopPane.getAllFrames();
		int frameCount = 0;
		// count frames that aren't iconized
		for (int i = 0; i < frames.length; i++) {
			if (!frames[i].isIcon()) {
				frameCount++;
			}
		}
		if (frameCount == 0) {
			return;
		}
		int rows = (int) Math.sqrt(frameCount);
		int cols = frameCount / rows;
		int extra = frameCount % rows;
		// number of rows in last column
		int width = mainDesktopPane.getWidth() / cols;
		int height = mainDesktopPane.getHeight() / rows;
		int r = 0;
		int c = 0;
		for (int i = 0; i < frames.length; i++) {
			if (!frames[i].isIcon()) {
				try {
					frames[i].setMaximum(false);
					frames[i].reshape(c * width, r * height, width, height);
					r++;
					if (r == rows) {
						r = 0;
						c++;
						if (c == cols - extra) {
							// start adding an extra row
							rows++;
							height = mainDesktopPane.getHeight() / rows;
						}
					}
				} catch (PropertyVetoException e) {
					// ignored
				}
			}
		}
	}
	//水平平铺
	public static void horizontalTitleWidows(JDesktopPane mainDesktopPane) {
		_horizontalTitleWidows(mainDesktopPane);
	}
	/**
	 * Uses the same column-by-column fill, but cols comes from the square root. With 3 frames,
	 * cols is 1 and rows 3, giving one column of three full-width strips. With 7 frames: cols 2,
	 * rows 3, extra 1, so column 0 holds three frames and column 1 holds four, each a quarter of
	 * the height.
	 */
	private static void _horizontalTitleWidows(JDesktopPane mainDesktopPane) {
		JInternalFrame[] frames = mainDesktopPane.getAllFrames();
		int frameCount = 0;
		// count frames that aren't iconized
		for (int i = 0; i < frames.length; i++) {
			if (!frames[i].isIcon()) {
				frameCount++;
			}
		}
		if (frameCount == 0) {
			return;
		}
		int cols = (int) Math.sqrt(frameCount);
		int rows = frameCount / cols;
		int extra = frameCount % rows;
		int width = mainDesktopPane.getWidth() / cols;
		int height = mainDesktopPane.getHeight() / rows;
		int r = 0;
		int c = 0;
		for (int i = 0; i < frames.length; i++) {
			if (!frames[i].isIcon()) {
				try {
					frames[i].setMaximum(false);
					frames[i].reshape(c * width, r * height, width, height);
					r++;
					if (r == rows) {
						r = 0;
						c++;
						if (c == cols - extra) {
							// start adding an extra row
							rows++;
							height = mainDesktopPane.getHeight() / rows;
						}
					}
				} catch (PropertyVetoException e) {
					
				}
			}
		}
	}
	//选择下一个Windows
	public static void selectNextWindow(JDesktopPane mainDesktopPane) {
		_selectNextWindow(mainDesktopPane);
	}
	/**
	 * Starting after the selected frame, skips iconified frames with wraparound. If every other
	 * frame is iconified, or no frame is selected, nothing changes. The previously selected frame
	 * is sent to the back after the next one comes forward.
	 */
	private static void _selectNextWindow(JDesktopPane mainDesktopPane) {
		JInternalFrame[] frames = mainDesktopPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isSelected()) {
				// find the next frame, wrapping if needed
				int next = (i + 1) % frames.length;
				// keep going until we find a new frame or cycle
				// through all frames
				while(next!=i&&frames[next].isIcon()){
					next=(next+1)%frames.length;
				}
				if(next==i){
					return;
				}
				try {
					// select it
					frames[next].setSelected(true);
					// bring it to the front
					frames[next].toFront();
					// put the current frame at the back, so cycling works
					frames[i].toBack();
					return;
				} catch (PropertyVetoException e) {
				}
			}
		}
	}
}
