/*
 * Presenter for the user edit form: it takes the user bean from the view, inserts or updates it
 * through UserService, and fires a UserForm.UserEvent so other screens can react to the change.
 * doSave and doSaveContinue share save and differ only in what happens to the dialog after
 * success.
 */
package eb.gwt.xtgl.client.activity;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.xtgl.client.service.UserService;
import eb.gwt.xtgl.client.service.UserServiceAsync;
import eb.gwt.xtgl.client.ui.UserForm;
import eb.user.model.TUser;

public class UserFormActivity extends AppActivity<UserForm, TUser> implements UserForm.Presenter {

	public UserFormActivity(AppPlace<TUser> place) {
		super(place);
	}

	private UserServiceAsync getService(){
		return RPCUtils.createService(UserService.class);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}
	
	@Override
	public void doSave(boolean isNew) {
		save(isNew, true);
	}
	
	@Override
	public void doSaveContinue(boolean isNew) {
		save(isNew, false);
	}
	
	/**
	 * A null model from the view stops the save before any RPC. canClose is final because the
	 * success callbacks read it later.
	 */
	private void save(boolean isNew, final boolean canClose){
		final TUser bean = view.getModelData();
		if(bean == null) return;
		if(isNew){	//新增
			getService().insert(bean, null, new DefaultAsyncCallback<Integer>() {
				public void onSuccess(Integer v) {
					DialogUtils.showInfoDisplay("新增【用户】保存成功！");
					// State 1 marks an insert and 2 an update, the same codes the role form uses.
					UserForm.UserEvent event = new UserForm.UserEvent(bean, 1); //状态为新增
					App.fireEvent(event);
					// After an insert, the dialog is reset and closed when canClose is set; in the
					// continue case the form keeps its values.
					if(canClose){
						view.reset();
						view.close();
					}
				}
			});
			
		}else{//修改
			getService().update(bean, null, new DefaultAsyncCallback<Integer>() {
				public void onSuccess(Integer v) {
					DialogUtils.showInfoDisplay("修改【用户】保存成功！");
					UserForm.UserEvent event = new UserForm.UserEvent(bean, 2); //状态修改
					App.fireEvent(event);
					if(canClose){
						view.close();
					}else{
						view.reset();
					}
				}
			});
		}
	}

}
