/*
 * Modal dialog for changing the current user's login name, with three required fields and a call
 * to UserService. Save validates the form and checks that the two new names match. It then sends
 * the user id with the old and new names upper-cased. A positive result closes the window;
 * otherwise the window stays open with a notice. Cancel only hides it.
 */
package eb.gwt.gxt3.main.ui;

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
import eb.user.model.ClientUser;

public class AlterAccountWindow extends Window {
	
	static final int SIZE_WIDTH = 360;
	static final int SIZE_HEIGHT = 160;

	private UserServiceAsync service;
	
	public AlterAccountWindow() {
		
		setHeadingHtml("<font size='2'>修改登录用户名</font>");

		setSize(SIZE_WIDTH+"", SIZE_HEIGHT+"");
		
		setResize(false);
		
		setModal(true);
		setBlinkModal(true);

		// The service proxy is created once per window and reused for every save.
		service = (UserServiceAsync)RPCUtils.createService(UserService.class);
		
		init();
	}
	
	private void init() {

		final FormPanel panel = new FormPanel();

		// 行布局
		VerticalLayoutContainer container = new VerticalLayoutContainer();
		
		final TextField tf_oldAccount = new TextField();
		tf_oldAccount.setAllowBlank(false);
		tf_oldAccount.setWidth(240);
		tf_oldAccount.setName("oldAcc");
		container.add(new AlignFieldLabel(tf_oldAccount, "原用户名"));

		final TextField tf_newAccount = new TextField();
		tf_newAccount.setAllowBlank(false);
		tf_newAccount.setWidth(240);
		tf_newAccount.setName("newAcc");
		container.add(new AlignFieldLabel(tf_newAccount, "新用户名"));
		
		final TextField tf_newAccountConfirm = new TextField();
		tf_newAccountConfirm.setAllowBlank(false);
		tf_newAccountConfirm.setWidth(240);
		tf_newAccountConfirm.setName("newAccConfirm");
		container.add(new AlignFieldLabel(tf_newAccountConfirm, "新用户名确认"));
		
		panel.add(container);
		add(panel);

		TextButton btn_submit = new TextButton("保存");
		btn_submit.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				
				// Commits any value still being edited, so that isValid and getValue see it.
				tf_oldAccount.finishEditing();
				tf_newAccount.finishEditing();
				tf_newAccountConfirm.finishEditing();
				if(panel.isValid()) {

					// The comparison is case-sensitive and happens before upper-casing, so abc and
					// ABC are rejected as a mismatch even though both would be sent as ABC.
					if(!tf_newAccount.getValue().equals(tf_newAccountConfirm.getValue())) {
						DialogUtils.showInfoDialog(null, "新用户名两次输入不匹配，请重新输入！", null);
						return;
					}
					final ClientUser user = App.getCurrentUser();
					service.changeAccount(user.getUserid(), tf_oldAccount.getValue().toUpperCase(), 
							tf_newAccountConfirm.getValue().toUpperCase(), new DefaultAsyncCallback<Integer>() {

							@Override
							public void onSuccess(Integer result) {
								// A result above zero counts as success; zero or less leaves the
								// window open with a warning, so the user can correct the fields
								// and save again.
								if(result > 0) {
									DialogUtils.showInfoDisplay("用户名修改成功!");
									hide();
								}
								else {
									DialogUtils.showInfoDialog("注意", "用户名修改失败！请确认【原用户名】无误，然后再试！");
								}
							}
					});
				}
				else {
					DialogUtils.showInfoDialog(null, "请正确录入必填项，然后再试！", null);
				}
			}
		});

		TextButton btn_cancel = new TextButton("取消");
		btn_cancel.addSelectHandler(new SelectEvent.SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				hide();
			}
		});
		
		addButton(btn_submit);
		addButton(btn_cancel);
	}
}
