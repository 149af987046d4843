/*
 * Presents the system-user list: it feeds the paged grid, opens add, edit and role-assignment
 * dialogs, and runs confirmed batch delete and password reset through UserService. The grid gets
 * its pages from the proxy returned by getDataProxy, which reads search criteria from the view and
 * queries the service. Add and edit register this object for the form's add or update event before
 * opening the dialog, so handle can refresh the view when that event arrives. Each action that
 * works on a selection stops with a message dialog when nothing is selected.
 */
package eb.gwt.xtgl.client.activity;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.FindSqlParamGener;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.DefaultAsyncCallback;
import eb.gwt.DialogAction;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.grid.PagingDataProxy;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.xtgl.client.service.UserService;
import eb.gwt.xtgl.client.service.UserServiceAsync;
import eb.gwt.xtgl.client.ui.UserForm;
import eb.gwt.xtgl.client.ui.UserView;
import eb.user.model.TUser;

import java.util.List;

public class UserViewActivity extends AppActivity<UserView, TUser> implements
		UserView.Presenter, UserForm.UserEventHandler {

	public UserViewActivity(AppPlace<TUser> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy() {
		// The two overrides tie the paging proxy to this activity: search criteria come from the
		// view's current state, and each page request goes to the service together with
		// USER_LIST_COLS.
		PagingDataProxy proxy = new PagingDataProxy() {

			@Override
			protected FindSqlParamGener getFindSqlParams() {
				return UserViewActivity.this.view
						.genFindSqlParam();
			}

			@Override
			protected void query(PagingQueryParam param,
					AsyncCallback<PagingRowSet> callback) {
				UserViewActivity.this.getService().query(param,
						UserView.Presenter.USER_LIST_COLS, callback);
			}
		};
		return proxy;
	}

	@Override
	public void doAdd() {
		// Registering before the dialog opens lets handle receive the form's add event and refresh
		// the list.
		App.registerHandler(UserForm.UserEvent.TYPE_ADD, this);

		AppPlace<Object> ap = new AppPlace<Object>("90000201");
		ap.setPlaceName("新建【系统用户】");

		App.showDialog(ap, true, 900, 400);
	}

	@Override
	public void doEdit() {
		App.registerHandler(UserForm.UserEvent.TYPE_UPDATE, this);

		final List<TUser> users = view.getSelectedData();
		if (users == null || users.isEmpty()) {
			DialogUtils.showInfoDialog("提示","请选择您需要修改的记录！", null);
			return;
		}

		// Only the first selected user is edited, and it is reloaded from the server so the dialog
		// shows the stored record rather than the grid row.
		getService().get(users.get(0), new DefaultAsyncCallback<TUser>() {
			@Override
			public void onSuccess(TUser result) {
				AppPlace<TUser> ap = new AppPlace<TUser>("90000202");
				ap.setParamValue(result);
				ap.setPlaceName("修改用户【" + result.getName() + "】");
				ap.setReset(true);

				App.showDialog(ap, true, 900, 400);
			}
		});
	}

	@Override
	public void doDelete() {
		final List<TUser> users = view.getSelectedData();
		if (users == null || users.isEmpty()) {
			DialogUtils.showAlertDialog("注意","请选择您要删除的【用户】！");
			return;
		}
		
		// The service call runs only if the confirm dialog's yes action fires; after a successful
		// delete the grid reloads with a null event.
		DialogAction yes = new DialogAction() {
			@Override
			public void action() {
				getService().batchDelete(users, new DefaultAsyncCallback<int[]>() {
					@Override
					public void onSuccess(int[] result) {
						DialogUtils.showInfoDisplay("删除【用户】操作成功！");
						view.refresh(null);
					}
				});
			}
		};
		
		DialogUtils.showConfirmDialog("提示","您确定需要删除所选【用户】吗？",yes,null);
	}

	@Override
	public void doResetPwd() {
		final List<TUser> users = view.getSelectedData();
		if (users == null || users.isEmpty()) {
			DialogUtils.showAlertDialog("注意","请选择您需要重置密码的【用户】！");
			return;
		}
		
		// Same confirm-then-call pattern as doDelete, but the grid is not refreshed afterwards.
		DialogAction yes = new DialogAction() {
			@Override
			public void action() {
				getService().resetUserPwd(users, null, new DefaultAsyncCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						DialogUtils.showInfoDisplay("【用户】重置密码操作成功！");
					}
				});
			}
		};
		
		DialogUtils.showConfirmDialog("提示","您确定将所选【用户】的密码重置吗？",yes,null);
	}

	@Override
	public void doAssignUserRoles() {
		final List<TUser> users = view.getSelectedData();
		if (users == null || users.isEmpty()) {
			DialogUtils.showInfoDialog("提醒信息","请选择需要分配角色的【用户】！");
			return;
		}

		// With several users selected, only the first one gets roles assigned.
		TUser user = users.iterator().next();

		AppPlace<Object> ap = new AppPlace<Object>("90000205");
		ap.setParamValue(user);
		ap.setReset(true);
		ap.setPlaceName("为用户【" + user.getName() + "】分配角色");

		App.showDialog(ap, false, 650, 450);
	}

	@Override
	public void handle(AppEvent<?, TUser> e) {
		view.refresh(e);
		view.setUpdateUI(true);
	}

	/**
	 * Creates the async proxy through RPCUtils on every call; no instance is kept in a field.
	 */
	private UserServiceAsync getService() {
		return (UserServiceAsync) RPCUtils.createService(UserService.class);
	}
}
