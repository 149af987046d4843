/*
 * Shows a modal dialog, filled from the cached current user, for editing the mobile number and
 * email address, and saves them through the user RPC service. The save handler first validates
 * locally: at least one value, an 11-digit mobile starting with 1, and an email accepted by a page
 * script. It then calls changeMobileEmail; only a positive result updates the cached user and
 * hides the dialog.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.user.client.ui.HTML;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.TextField;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.ui.AlignFieldLabel;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.user.UserService;
import eb.gwt.user.UserServiceAsync;
import eb.pub.Utils;
import eb.user.model.ClientUser;

public class AlterBaseinfoWindow extends Window {
	
	final static int SIZE_WIDTH=360;
	final static int SIZE_HEIGHT=160;
	
	private UserServiceAsync service;
	public AlterBaseinfoWindow(){
		setHeadingHtml("<font size='2'>请设置您的手机和邮箱，用于找回密码</font>");
		setSize(SIZE_WIDTH+"",SIZE_HEIGHT+"");
		setResize(false);
		setModal(true);
		// There is no close tool and no cancel button, so the save handler's success branch is the
		// only code here that hides the window.
		setClosable(false);
		setBlinkModal(true);
		service=RPCUtils.createService(UserService.class);
		init();
	}
	
	private void init(){
		ClientUser user=App.getCurrentUser();
		final FormPanel panel=new FormPanel();
		VerticalLayoutContainer container = new VerticalLayoutContainer();
		TextField tf_mobile=new TextField();
		tf_mobile.setWidth(240);
		tf_mobile.setName("mobile");
		// Both fields start from the cached user's current values.
		tf_mobile.setValue(user.getUser().mobile);
		container.add(new AlignFieldLabel(tf_mobile,"手机号"));
		TextField tf_email=new TextField();
		tf_email.setWidth(240);
		tf_email.setName("email");
		tf_email.setValue(user.getUser().email);
		container.add(new AlignFieldLabel(tf_email,"电子邮箱"));
		HTML l=new HTML();
		l.setHTML("<p align='center'>手机号与电子邮箱，请至少选填一项。<p>");
		container.add(l);
		
		panel.add(container);
		add(panel);
		
		final TextField fmobile=tf_mobile;
		final TextField femail=tf_email;
		TextButton btn_submit=new TextButton("保存");
		btn_submit.addSelectHandler(new SelectEvent.SelectHandler(){
			public void onSelect(SelectEvent event) {
				// finishEditing commits any edit still in progress, so isValid and getValue see
				// the latest text.
				fmobile.finishEditing();
				femail.finishEditing();
				if (panel.isValid()){
					final String mobile=fmobile.getValue();
					final String email=femail.getValue();
					if (Utils.isEmpty(mobile)&&Utils.isEmpty(email)){
						DialogUtils.showInfoDialog(null,"请输入手机号或邮箱，至少选填一个！",null);
						return;
					}
					if (!Utils.isEmpty(mobile)) {
						// Length is checked on the trimmed text but the prefix on the raw text;
						// for example "13800000000" passes both, while "12345" fails the length
						// test.
						if (mobile.trim().length()!=11 || !mobile.startsWith("1")){//简单的识别
							DialogUtils.showInfoDialog(null,"请输入正确的手机号！",null);
							return;
						}
						try{
							// Parsing proves the characters are digits: "1380000000a" has the
							// right length and prefix but throws here and is rejected.
							Long.parseLong(mobile.trim());
						}catch(Exception ex){
							DialogUtils.showInfoDialog(null,"请输入正确的手机号！",null);
							return;
						}
					}
					if (!Utils.isEmpty(email)&&!checkEmail(email)){
						DialogUtils.showInfoDialog(null,"请输入正确的电子邮箱！",null);
						return;
					}
					service.changeMobileEmail(user.getUserid(), null,mobile,email,new DefaultAsyncCallback<Integer>(){
						public void onSuccess(Integer result) {
							if (result>0){
								DialogUtils.showInfoDisplay("修改成功!");
								// The cache keeps the strings exactly as typed, untrimmed, so the
								// next dialog opens with them.
								App.getCurrentUser().getUser().mobile=mobile;
								App.getCurrentUser().getUser().email=email;
								AlterBaseinfoWindow.this.hide();
							}else{
								DialogUtils.showInfoDialog("注意","修改失败！请确认【密码】无误，然后再试！");
							}
						}
					});
					
				}else{
					DialogUtils.showInfoDialog(null,"请正确录入必填项，然后再试！",null);
				}
				
			};
			
		});
		addButton(btn_submit);
	}
	

	/**
	 * JSNI call into a checkEmail function that the host page must define on its window object; if
	 * it is absent, the JavaScript call fails at runtime.
	 */
	native boolean checkEmail(String email) /*-{
		return $wnd.checkEmail(email);
	}-*/;
}
