/*
 * Shows a modal dialog with three required password fields and changes the current user's password
 * over the user RPC service. The save handler commits pending edits and checks the form's required
 * fields. The new password and its confirmation must then match and be at least six characters
 * before the old and new values are sent. A positive result hides the dialog; any other result
 * keeps it open and reports that the old password may be wrong. Cancel only hides the window.
 */
package eb.gwt.gxt3.main.ui;

import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.PasswordField;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.ui.AlignFieldLabel;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.user.UserService;
import eb.gwt.user.UserServiceAsync;
import eb.user.model.ClientUser;

public class AlterPasswordWindow extends Window {
	
	final static int SIZE_WIDTH=360;
	final static int SIZE_HEIGHT=160;
	
	private UserServiceAsync service;
	private static final String INFO_TITLE="注意";

	
	public AlterPasswordWindow(){
		setHeadingHtml("<font size='2'>修改密码</font>");
		setSize(SIZE_WIDTH+"",SIZE_HEIGHT+"");
		setResize(false);
		setModal(true);
		setBlinkModal(true);
		service=RPCUtils.createService(UserService.class);
		init();
	}
	
	private void init(){
		final FormPanel panel=new FormPanel();
		VerticalLayoutContainer container = new VerticalLayoutContainer();
		PasswordField pf_oldPwd=new PasswordField();
		// Blank is disallowed on all three fields, which is what makes panel.isValid fail when any
		// of them is empty.
		pf_oldPwd.setAllowBlank(false);
		pf_oldPwd.setWidth(240);
		pf_oldPwd.setName("oldPwd");
		container.add(new AlignFieldLabel(pf_oldPwd,"原密码"));
		PasswordField pf_newPwd=new PasswordField();
		pf_newPwd.setAllowBlank(false);
		pf_newPwd.setWidth(240);
		pf_newPwd.setName("newPwd");
		pf_newPwd.setToolTip("长度不能小于6位！");
		container.add(new AlignFieldLabel(pf_newPwd,"新密码"));
		
		PasswordField pf_newPwdConfirm=new PasswordField();
		pf_newPwdConfirm.setAllowBlank(false);
		pf_newPwdConfirm.setWidth(240);
		pf_newPwdConfirm.setName("newPwdConfirm");
		pf_newPwdConfirm.setToolTip("必须与新密码保持一致！");
		container.add(new AlignFieldLabel(pf_newPwdConfirm,"新密码确认"));
		
		panel.add(container);
		add(panel);
		
		final PasswordField pf_oldpassword=pf_oldPwd;
		final PasswordField pf_newpassword=pf_newPwd;
		final PasswordField pf_newpasswordConfirm=pf_newPwdConfirm;
		TextButton btn_submit=new TextButton("保存");
		btn_submit.addSelectHandler(new SelectEvent.SelectHandler(){
			public void onSelect(SelectEvent event) {
				pf_oldpassword.finishEditing();
				pf_newpassword.finishEditing();
				pf_newpasswordConfirm.finishEditing();
				
				if (panel.isValid()){
					// Blank fields fail validation above, so pwd is non-empty when it reaches
					// these checks.
					String pwd=pf_newpassword.getValue();
					
					if (!pwd.equals(pf_newpasswordConfirm.getValue())){
						DialogUtils.showInfoDialog(INFO_TITLE,"新密码两次输入不匹配，请重新输入新密码！");
						return;
					}
					// The match check runs first, so mismatched entries get that message even when
					// they are too short; "abc12" entered twice fails here with length 5.
					if (pwd.length()<6){
						DialogUtils.showInfoDialog(INFO_TITLE,"新密码长度不能小于6位！");
						return;
					}
					
					ClientUser user=App.getCurrentUser();
					// The confirmation value is sent as the new password; the match check above
					// makes it equal to pwd.
					service.changePassword(user.getUserid(), pf_oldpassword.getValue(), pf_newpasswordConfirm.getValue(), new DefaultAsyncCallback<Integer>(){
						public void onSuccess(Integer result) {
							// Only a result greater than zero counts as success; zero or a
							// negative value keeps the dialog open for another try.
							if (result>0){
								DialogUtils.showInfoDisplay("密码修改成功!");
								AlterPasswordWindow.this.hide();
							}else{
								DialogUtils.showInfoDialog(INFO_TITLE,"密码修改失败！请确认【原密码】无误，然后再试！");
							}
						}
					});
					
				}else{
					DialogUtils.showInfoDialog(null,"请正确录入必填项，然后再试！",null);
				}
			};
			
		});
		TextButton btn_cancel=new TextButton("取消");
		btn_cancel.addSelectHandler(new SelectEvent.SelectHandler(){
			public void onSelect(SelectEvent event) {
				AlterPasswordWindow.this.hide();
			};
			
		});
		addButton(btn_submit);
		addButton(btn_cancel);
	}
}
