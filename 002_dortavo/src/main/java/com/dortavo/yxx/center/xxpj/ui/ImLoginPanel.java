/*
 * Dialog panel that lets the user pick a role and log in to the IM server. The role list comes
 * from XxImUserCache, and the user id is built from that role and the client id from
 * YxxCenterRpcFactory. myStartIm is the button path: it reports problems in message boxes, closes
 * the dialog after login and toggles the buttons. connect does the same checks for callers without
 * the UI, throwing instead. Both register comp with YxxImMsgManager before logging in, and both
 * take the domain and token from ParamProviderFactory and ClientLoginUser.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.yxx.center.cache.XxImUserCache;
import com.dortavo.yxx.center.im.IMClient;
import com.dortavo.yxx.center.xxpj.pub.XxCenterAppProvider;
import com.dortavo.yxx.center.xxpj.pub.YxxCenterRpcFactory;
import com.dortavo.yxx.center.xxpj.pub.YxxImMsgManager;

import eb.client.ClientLoginUser;
import eb.client.ParamProviderFactory;
import eb.pub.Utils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

@SuppressWarnings("unchecked")
public class ImLoginPanel extends MyDialogPanel{
	/**
	 * Component handed to YxxImMsgManager on each connect path; the panel does not use it
	 * otherwise.
	 */
	private Component comp;
	/**
	 * Creates new form ImLoginPanel
	 */
	public ImLoginPanel(Component comp) {
		super();
		this.comp = comp;
		initComponents();
		// myInit runs after initComponents because it needs cbJs and btClose to exist.
		myInit();
		initListener();
	}
	private void myInit() {
		btClose.setVisible(false);
		cbJs.removeAllItems();
		// Replaces the placeholder items set in initComponents with the roles held in the cache.
		XxImUserCache.cache.setComboBox(cbJs);
	}

	private void initListener() {
        btConnect.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            	myStartIm();
            }
        });
	}
	private void myStartIm() {
		// Called first so the message manager exists before the app provider is set and before
		// login.
		YxxImMsgManager.getInstance();
        IMManager.getInstance().setAppProvider(new XxCenterAppProvider());
        Object obj = cbJs.getSelectedItem();
        // With no role chosen a message box is shown and nothing else happens.
        if (obj == null) {
            JOptionPane.showMessageDialog(this, "请选择角色");
            return;
        }
        
        String js = Utils.ObjtoStr(obj);
        String sqkhid = YxxCenterRpcFactory.getKhid();
        // A null or empty client id stops the login with a message pointing to the system
        // parameter settings.
        if (sqkhid == null || "".equals(sqkhid)) {
            JOptionPane.showMessageDialog(this, "客户ID不能为空,请到[系统管理] - [系统参数]里设置相关参数。");
            return;
        }

        String khid = IMClient.getXxUserId(sqkhid,js);
        try {
            // A connected and authenticated session only updates the buttons; connected but not
            // authenticated falls through to the login below.
            if (IMManager.getInstance().isConnected()) {
                if (IMManager.getInstance().isAuthenticated()) {
                	System.out.println("已连接Authenticat");
                	btConnect.setEnabled(false);
                	btClose.setEnabled(true);
                	return ;
                }
            } else {
                IMManager.getInstance().isConnected();
                // When not connected but already authenticated, the method returns without
                // changing the buttons.
                if (IMManager.getInstance().isAuthenticated()) {
                    return;
                }
                System.out.println("未登录Authenticat");
                System.out.println("初始化");
            }
            //Now connect client to the server
        	YxxImMsgManager.getInstance().setComp(comp);
        	String domain = ParamProviderFactory.getParamProvider().getImDomain();
            String token = ClientLoginUser.user.getToken();
            System.out.println(System.currentTimeMillis());
            // Any exception from login skips closing the dialog and the button changes, and is
            // shown to the user by the catch block.
            IMManager.getInstance().login(domain, khid, token);
            System.out.println(System.currentTimeMillis());
            System.out.println("登录成功");
            // The dialog closes right after a successful login, before the buttons are switched.
            myExit();
            btConnect.setEnabled(false);
        	btClose.setEnabled(true);
        } catch (Exception ex) {
            TSwingUtil.showException(this, ex == null ? new Exception("TCP连接中断") : ex);
        }
	}
	private void myExit() {
		close();
	}
	/**
	 * Returns true whenever it does not throw; a missing role, an empty client id or a failed
	 * login all surface as exceptions. The message manager gets comp on both branches, so it is
	 * set even when no new login is made.
	 */
	public boolean connect()throws Exception {
		Object obj = cbJs.getSelectedItem();
        if (obj == null) {
        	throw new Exception("请选择角色");
        }
        
        String js = Utils.ObjtoStr(obj);
        String sqkhid = YxxCenterRpcFactory.getKhid();
        if (sqkhid == null || "".equals(sqkhid)) {
        	throw new Exception("客户ID不能为空,请到[系统管理] - [系统参数]里设置相关参数。");
        }

        String khid = IMClient.getXxUserId(sqkhid,js);
        // Both connected and authenticated are needed to skip the login; anything less logs in
        // again with the current domain, user id and token.
        if(IMManager.getInstance().isConnected() && IMManager.getInstance().isAuthenticated()){
			YxxImMsgManager.getInstance().setComp(comp);
        	return true;
        }else{
        	YxxImMsgManager.getInstance().setComp(comp);
        	String domain = ParamProviderFactory.getParamProvider().getImDomain();
        	System.out.println("domain = "+domain);
            String token = ClientLoginUser.user.getToken();
            System.out.println(System.currentTimeMillis());
            IMManager.getInstance().login(domain, khid, token);
        	return true;
        }   
	}
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        cbJs = new JComboBox<>();
        btConnect = new JButton();
        btClose = new JButton();

        setLayout(new GridBagLayout());

        jLabel1.setText("角色");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        // These four items are placeholders; myInit clears them and fills the list from the cache.
        cbJs.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(cbJs, gridBagConstraints);

        btConnect.setText("连接");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(7, 7, 7, 7);
        add(btConnect, gridBagConstraints);

        btClose.setText("关闭");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(btClose, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btClose;
    private JButton btConnect;
    private JComboBox cbJs;
    private JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
