/*
 * Opens one task window for single sign-on launches, either as a standalone program through main
 * or as an applet through init. Both paths take a menu code and task parameters, put the token on
 * ClientFactory, call TPub.initServer and then build the panel matching the menu code. main parses
 * -U, -A and -Gname=value arguments and hosts the panel in a large frame from showFrame. init
 * copies server settings from applet parameters via initParam and copies the native jars listed
 * for the current OS via downloadJniJars before choosing its panel.
 */
package com.dortavo.yxx.dx.main;

import com.dortavo.main.MainPub;
import com.dortavo.mtzj.dtk.NewAddPanel;
import com.dortavo.pj.client.operator.GradePanel;
import com.dortavo.pj.client.stat.TeamStatPanel;
import com.dortavo.pj.entity.basic.Tkmzgdt;
import com.dortavo.pj.entity.basic.Tpjy;
import com.dortavo.pj.pub.Pub;
import com.dortavo.pj.server.main.SsoMainWindow;
import com.dortavo.pj.user.AgentUserManagePanel;
import com.dortavo.pj.user.client.UserMsgParserImpl;
import com.dortavo.pj.xx.service.TeacherYjService;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.sxfx.service.MbdcService;
import com.dortavo.sxfx.ui.SxfxPanel;
import com.dortavo.user.User;
import com.dortavo.znpj.ks.ui.KmCqPanel;
import com.dortavo.zntk.smdr.NewDyjPanel;

import eb.client.ClientFactory;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SsoMainApplet  extends JApplet
{

    public SsoMainApplet()
    {
        super();
    }

    public static void main(String args[]){
    	TSwingUtil.setUIManager();
    	String menu = null;
		String testh = null;
		String kmh = null;
		String userid = null;
		String kmmc = null;
		String ebtoken = null;
		String account = null;
		// -U sets the app server URL, -A the web app name, and -G carries a name=value pair;
		// unknown names are ignored, and so is a pair whose '=' is at index 0, e.g. -G=cq is
		// skipped while -Gmenu=cq gives menu "cq".
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				String s = args[i];
				if (s.startsWith("-U")) {
					TPub.specAppServerURL = s.substring(2);
				} else if (s.startsWith("-A")) {
					TPub.specWebAppName = s.substring(2);
				} else if (s.startsWith("-G")) {
					s = s.substring(2);
					int idx = s.indexOf("=");
					if (idx > 0) {
						String[] pv = new String[2];
						pv[0] = s.substring(0, idx);
						// The value is everything after the first '=', so -Gkmmc=a=b yields "a=b".
						pv[1] = s.substring(idx + 1);
						if ("menu".equals(pv[0])) {
							menu = pv[1];
						} else if ("testh".equals(pv[0])) {
							testh = pv[1];
						} else if ("kmh".equals(pv[0])) {
							kmh = pv[1];
						} else if ("userid".equals(pv[0])) {
							userid = pv[1];
						} else if ("kmmc".equals(pv[0])) {
							kmmc = pv[1];
						} else if ("ebtoken".equals(pv[0])) {
							ebtoken = pv[1];
						} else if ("account".equals(pv[0])) {
							account = pv[1];
						}
					}
				}
			}
		}
		// The frame is created first so every error dialog has a parent; it stays hidden until a
		// branch makes it visible.
		JFrame frame = SsoMainApplet.showFrame("启动程序");
		
		// Without ebtoken there is no token to give ClientFactory, so the launch stops here.
		if ( ebtoken==null ) {
			JOptionPane.showMessageDialog(frame, "url参数非法,必须包含设置参数:ebtoken=?");
			frame.dispose();
			return;
		}
		if ( userid!=null ){
			try {
				// userid and account arrive URL-encoded; with UTF-8, "a%20b" or "a+b" decodes to
				// "a b".
				userid = URLDecoder.decode(userid,"UTF-8");
				account = URLDecoder.decode(account,"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame, "URL参数非法,URLDecoder.decode错误");
				frame.dispose();
			}
		}
		// The server is initialised only after the token check and after the -U and -A values are
		// stored in TPub.
		TPub.initServer();
		ClientFactory.setUserToken(ebtoken);
		if (menu == null) {
			JOptionPane.showMessageDialog(frame, "传入的URL的menu等于空");
			frame.dispose();
		} else if (menu.equals("dtk")) {
			frame.setTitle("制作答题卡");
			NewAddPanel.lock(frame, true, "单元卷", kmmc);
		} else if (menu.equals("cq")) {
			frame.setTitle("科目裁切定义");
			// testh must be an integer string; Integer.parseInt throws NumberFormatException on
			// null or non-numeric input, and main does not catch it.
			frame.getContentPane().add(new KmCqPanel(Integer.parseInt(testh), kmh, userid));
			frame.validate();
			frame.setVisible(true);
		} else if (menu.equals("dyj")) {
			frame.setTitle("图片的方式创建单元卷");
			frame.getContentPane().add(new NewDyjPanel(userid));
			frame.validate();
			frame.setVisible(true);
		} else if (menu.equals("mbdc")) {
			// The user object is fetched and parsed before SxfxPanel is built; on any failure the
			// exception is shown and the frame stays hidden.
			try {
				MbdcService mbdcSrv = (MbdcService)ClientFactory.createService(MbdcService.class);
				Object obj = mbdcSrv.getUserObject(userid);
				UserMsgParserImpl parser = new UserMsgParserImpl();
				parser.parseUserMsg(userid, obj);
			} catch (Exception e) {
				TSwingUtil.showException(frame, e);
				return;
			}
			frame.setTitle("目标达成分析");
			frame.getContentPane().add(new SxfxPanel());
			frame.validate();
			frame.setVisible(true);
		} else if (menu.equals("qtpj")) {
			//其它阅卷
			AgentUserManagePanel paAgent = new AgentUserManagePanel();
			try {
				paAgent.mySetData(userid);
				int r = paAgent.showDialog(frame, "选择分配的任务登录", 800, 420);
				// Only OK goes on to the agent login; any other dialog result falls through to
				// return without showing the frame.
				if (r == JOptionPane.OK_OPTION) {
					Tkmzgdt dt = paAgent.getSelectData(userid);
					short pjjb = paAgent.getPjJb();
					int pjmaxnum = paAgent.getPjMaxNum();
					TeacherYjService yjsrv = (TeacherYjService) ClientFactory.createService(TeacherYjService.class);
					// The chosen task's testh, kmh and dth, plus the level and maximum count read
					// from the panel, go to agentPj, and the returned Tpjy becomes the global
					// Pub.pjy.
					Tpjy pjy = yjsrv.agentPj(dt.getTesth(), dt.getKmh(), dt.getDth(), userid, pjjb, pjmaxnum);//代理登录
					Pub.pjy = pjy;
					User user = new User();
					// Pub.user gets a fresh User whose userid is the pjy id returned by the
					// service, not the launch userid.
					user.setUserid(pjy.getPjy());
					Pub.user = user;
					// Level 0 opens GradePanel; any other level opens TeamStatPanel.
					if (Pub.pjy.getJb() == 0) {
						//评卷一级权限
						frame.setTitle("前台阅卷");
						frame.getContentPane().add(new GradePanel(null));
						frame.validate();
						frame.setVisible(true);
					} else {
						//评卷一级权限以上
						frame.setTitle("前台阅卷-查询统计");
						frame.getContentPane().add(new TeamStatPanel(null));
						frame.validate();
						frame.setVisible(true);
					}
				}
				return;
			} catch (Exception e1) {
				TSwingUtil.showException(frame, e1);
				return;
			}
		} else if (menu.equals("htgl")){
			// The token is cleared before SsoMainWindow is built, and the startup frame is
			// replaced by an anonymous SsoMainWindow whose getUid returns the decoded launch
			// userid.
			ClientFactory.setUserToken(null);
			// uid is a final copy because the anonymous class captures it.
			final String uid = userid;
			frame = new SsoMainWindow() {
				protected String getUid() {
					return uid;
				}
			};
			
			frame.validate();
	        frame.setVisible(true);
		} else if (menu.equals("tpsc")){
			
		}else {
			JOptionPane.showMessageDialog(frame, "传入的URL的menu类型非法" + menu + "。");
			frame.dispose();
		}
    }
    @Override
	public void init() {
		// The MainPub flags mark applet mode before any other setup runs.
		MainPub.isApplet = true;
		MainPub.applet = this;
		MainPub.isAppletExit = false;// 是否为退出方式默认为切换用户
		MainPub.isLoginExit = false;
		// initParam stores the TPub overrides before TPub.initServer is called, and the jars are
		// copied before any panel is created.
		initParam();
		TPub.initServer();
		downloadJniJars();
		String menu = getParameter("menu");
		String testh = getParameter("testh");
		String kmh = getParameter("kmh");
		String userid = getParameter("userid");
		String kmmc = getParameter("kmmc");
		String ebtoken = getParameter("ebtoken");
		ClientFactory.setUserToken(ebtoken);
		System.out.println("TAG=2013-12-03 MBDC");
		// Unlike main, init handles only dtk, cq, dyj and mbdc, makes no ebtoken check, fetches no
		// user object for mbdc, and installs the panel as the applet's content pane.
		if (menu == null) {
			JOptionPane.showMessageDialog(this, "传入的URL的menu等于空");
		} else if (menu.equals("dtk")) {
			NewAddPanel.lock(this, true, "单元卷", kmmc);
		} else if (menu.equals("cq")) {
			this.setContentPane(new KmCqPanel(Integer.parseInt(testh), kmh,userid));
		} else if (menu.equals("dyj")) {
			this.setContentPane(new NewDyjPanel(userid));
		} else if (menu.equals("mbdc")) {
			this.setContentPane(new SxfxPanel());
		} else {
			JOptionPane.showMessageDialog(this, "传入的URL的menu类型非法" + menu + ",");
		}
	}
	/**
	 * Each applet parameter overrides its TPub setting only when it is present and non-empty;
	 * otherwise the existing value is kept.
	 */
	protected void initParam() {
		String s = getParameter("AppServerURL");
		if (s != null && !"".equals(s))
			TPub.specAppServerURL = s;

		s = getParameter("AppServerWeight");
		if (s != null && !"".equals(s))
			TPub.specAppServerWeight = s;

		s = getParameter("WebAppName");
		if (s != null && !"".equals(s))
			TPub.specWebAppName = s;

		s = getParameter("BackupAppServerURL");
		if (s != null && !"".equals(s))
			TPub.specBackupAppServerURL = s;

		s = getParameter("BackupAppServerEnabled");
		if (s != null && !"".equals(s))
			TPub.specBackupAppServerEnabled = s;

		s = getParameter("useSSLMode");
		if (s != null && !"".equals(s))
			TPub.specUseSSLMode = s;

		s = getParameter("SSLPort");
		if (s != null && !"".equals(s))
			TPub.specSSLPort = s;

		s = getParameter("useSecurityPwd");
		if (s != null && !"".equals(s))
			TPub.specUseSecurityPwd = s;

		s = getParameter("useUpperUserid");
		if (s != null && !"".equals(s))
			TPub.specUseUpperUserid = s;

		s = getParameter("useZip");
		if (s != null && !"".equals(s))
			TPub.specUseZip = s;

		s = getParameter("modifyLocalTime");
		if (s != null && !"".equals(s))
			TPub.specModifyLocalTime = s;

		s = getParameter("theme");
		if (s != null && !"".equals(s))
			TPub.specTheme = s;
	}

	/**
	 * Reads jni_win when os.name contains "window" in any case, else jni_lnx, and treats the value
	 * as a comma-separated list of jar paths relative to the applet code base.
	 */
	protected void downloadJniJars() {
		String osName = System.getProperty("os.name");
		String jnijars = null;
		if (osName.toLowerCase().indexOf("window") >= 0) { // windows、linux
			jnijars = getParameter("jni_win");
		} else {
			jnijars = getParameter("jni_lnx");
		}
		if (jnijars != null) {
			String codeBase = this.getCodeBase().toString();
			StringTokenizer st = new StringTokenizer(jnijars, ",");
			while (st.hasMoreTokens()) {
				String jarfile = st.nextToken().trim();
				int version = 0;
				// 可选的版本号写在 {} 中
				int idx = jarfile.lastIndexOf("{");
				// A trailing {n} gives a version: "a.jar{3}" yields "a.jar" and 3; "a.jar{x}"
				// keeps version 0 and the full name with braces, and a '{' at index 0 is not read
				// as a version.
				if (idx > 0) {
					int idx2 = jarfile.lastIndexOf("}");
					if (idx2 > idx) {
						try {
							version = Integer.parseInt(jarfile.substring(idx + 1, idx2));
							jarfile = jarfile.substring(0, idx);
						} catch (NumberFormatException e) {
							version = 0;
						}
					}
				}
				// A failed copy is printed and skipped so the remaining jars are still tried.
				try {
					FileNetTransfer.appletJnijarCopy(codeBase + jarfile, version);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    /**
     * The frame spans the full screen width and the screen height minus 40 pixels, e.g. 1920x1080
     * gives 1920x1040, and it is returned hidden.
     */
    private static JFrame showFrame(String title)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        JFrame frame = new JFrame()
        {
            protected void processWindowEvent(WindowEvent e)
            {
                super.processWindowEvent(e);
                // Closing the frame ends the whole process.
                if(e.getID() == WindowEvent.WINDOW_CLOSING)
                {
                    dispose();
                    System.exit(0);
                }
            }
        };
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setTitle(title);
        frame.setSize((int)screenSize.getWidth(), (int)screenSize.getHeight() - 40);
        frame.addWindowListener(null);
        return frame;
    }

    /**
     * Treats an oversized frame as screen-sized, then centres it and shows it: an 800x600 frame on
     * a 1920x1080 screen goes to (560, 240), and an oversized one lands at (0, 0).
     */
    private static void setFrameCenter(JFrame frame)
    {
        frame.validate();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        if(frameSize.height > screenSize.height)
            frameSize.height = screenSize.height;
        if(frameSize.width > screenSize.width)
            frameSize.width = screenSize.width;
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }
}
