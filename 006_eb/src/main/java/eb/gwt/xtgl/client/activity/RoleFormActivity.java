/*
 * Presenter for the role edit form: it reads the role bean from the view, sends it to RoleService
 * as an insert or an update, and on success announces the change through an app-wide RoleEvent.
 * doSave and doSaveContinue share one save path and differ only in whether the dialog closes or
 * resets afterward.
 */
package eb.gwt.xtgl.client.activity;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.xtgl.client.service.RoleService;
import eb.gwt.xtgl.client.service.RoleServiceAsync;
import eb.gwt.xtgl.client.ui.RoleForm;
import eb.user.model.TRole;

public class RoleFormActivity extends AppActivity<RoleForm, TRole> implements RoleForm.Presenter{

	public RoleFormActivity(AppPlace<TRole> place) {
		super(place);
	}

	private RoleServiceAsync getService(){
		return RPCUtils.createService(RoleService.class);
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
	 * isNew picks save versus update. canClose is final because the async callback reads it after
	 * this method has returned. A null model from the view ends the call before any RPC is sent.
	 */
	private void save(boolean isNew, final boolean canClose){
		final TRole bean = view.getModelData();
		if(bean == null) return;
		if(isNew){	//新增
			getService().save(bean, null, new DefaultAsyncCallback<Integer>() {
				public void onSuccess(Integer v) {
					DialogUtils.showInfoDisplay("新增【角色】保存成功！");
					// RoleViewActivity registers for RoleEvent before opening this form and
					// refreshes its grid when the event arrives.
					RoleForm.RoleEvent event = new RoleForm.RoleEvent(bean, 1); //状态为新增
					App.fireEvent(event);
					// Closing ends editing; otherwise the form is reset so another role can be
					// entered without reopening the dialog.
					if(canClose){
						view.close();
					}else{
						view.reset();
					}
				}
			});
			
		}else{//修改
			getService().update(bean, null, new DefaultAsyncCallback<Integer>() {
				public void onSuccess(Integer v) {
					DialogUtils.showInfoDisplay("修改【角色】保存成功！");
					RoleForm.RoleEvent event = new RoleForm.RoleEvent(bean, 2); //状态修改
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
