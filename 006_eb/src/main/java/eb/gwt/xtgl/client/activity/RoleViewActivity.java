/*
 * Presenter for the role management screen: it feeds the paged role grid, opens add, edit and
 * user-assignment dialogs, deletes selected roles after confirmation, and loads and saves a role's
 * menu and function rights from a tree. Add and edit register this activity for RoleForm.RoleEvent
 * before opening the form dialog, so that when RoleFormActivity fires the event after a save,
 * handle refreshes the grid. Rights work in two steps: checkFuncTree fetches the role's current
 * rights for a menu into the tree, and saveRoleRights sends the checked nodes back.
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
import eb.gwt.gxt3.tree.model.BaseTreeModel;
import eb.gwt.gxt3.tree.model.FuncTreeModel;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.xtgl.client.service.RoleService;
import eb.gwt.xtgl.client.service.RoleServiceAsync;
import eb.gwt.xtgl.client.ui.RoleForm;
import eb.gwt.xtgl.client.ui.RoleView;
import eb.user.model.TFunc;
import eb.user.model.TRole;
import eb.user.model.TRoleMenu;

import java.util.ArrayList;
import java.util.List;

public class RoleViewActivity extends AppActivity<RoleView, TRole> implements RoleView.Presenter, RoleForm.RoleEventHandler{
	/**
	 * Column order of each Object[] row returned by the role query. UserRoleFormActivity reuses
	 * this array, so changing it also changes the rows in that dialog's grids.
	 */
	public static final String[] ROLE_LIST_COLS={"RID", "NAME", "NOTE", "RTYPE", "FLAG", "USERID", "FRID"};
	/**
	 * Size of the add and edit role dialogs.
	 */
	final static int WIN_WIDTH=500;
	final static int WIN_HEIGHT=280;

	public RoleViewActivity(AppPlace<TRole> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public void doAdd() {
		// Registered before the dialog opens so that the RoleEvent fired after a successful insert
		// is delivered to handle.
		App.registerHandler(RoleForm.RoleEvent.TYPE_ADD, this);
		AppPlace<Object> ap = new AppPlace<Object>("90000101");
		ap.setPlaceName("新建【系统角色】");
		App.showDialog(ap, true, WIN_WIDTH, WIN_HEIGHT);
	}

	@Override
	public void doAssignRoleUsers() {
		List<TRole> roles = view.getSelectedData();
		if(roles==null || roles.isEmpty()){
			DialogUtils.showInfoDialog("提醒信息", "请选择需要分配用户的【角色】！");
			return;
		}
		// Only the first selected role gets users assigned; it travels to the dialog as the place
		// parameter.
		TRole role = roles.iterator().next();
		AppPlace<Object> ap = new AppPlace<Object>("90000104");
		ap.setParamValue(role);
		ap.setReset(true);
		ap.setPlaceName("为角色【"+role.getName()+"】分配用户");
		App.showDialog(ap, true, 800, 400);
	}

	@Override
	public void doEdit() {
		App.registerHandler(RoleForm.RoleEvent.TYPE_UPDATE, this);
		List<TRole> roles = view.getSelectedData();
		if(roles==null || roles.isEmpty()){
			DialogUtils.showInfoDialog("提示信息", "请选择您需要修改的记录！", null);
			return;
		}
		TRole roleModle = roles.get(0);

		// The selected row is reloaded from the server first, and the edit dialog opens only on
		// success, with that fresh copy as its parameter.
		getService().get(roleModle,new DefaultAsyncCallback<TRole>(){

			@Override
			public void onSuccess(TRole result) {
				AppPlace<TRole> ap = new AppPlace<TRole>("90000102");
				ap.setParamValue(result);
				ap.setPlaceName("修改角色【"+result.getName()+"】");
				ap.setReset(true);
				App.showDialog(ap, true, WIN_WIDTH, WIN_HEIGHT);
			}

		});
	}
	
	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy() {
		PagingDataProxy proxy = new PagingDataProxy(){

			@Override
			protected FindSqlParamGener getFindSqlParams() {
				return view.genFindSqlParam();
			}

			@Override
			protected void query(PagingQueryParam param, AsyncCallback<PagingRowSet> callback) {
				getService().query(param, ROLE_LIST_COLS, callback);
			}
		};
		return proxy;
	}

	@Override
	public void handle(AppEvent<?, TRole> e) {
		// Hands the event carrying the saved role to the view's refresh, then sets the view's
		// update flag.
		view.refresh(e);
		view.setUpdateUI(true);
	}

	private RoleServiceAsync getService(){
		return RPCUtils.createService(RoleService.class);
	}

	@Override
	public void saveRoleRights(List<BaseTreeModel> checked, String mid) {
		List<TRole> roles = view.getSelectedData();
		if(roles==null || roles.isEmpty()){
			DialogUtils.showInfoDialog("注意", "请选择需要【保存权限】的角色！");
			return;
		}
		TRole role = roles.iterator().next();
		
		// With a null checked list nothing is sent; an empty list is saved and clears the
		// role's rights.
		if(checked != null){
			List<TFunc> funcList = new ArrayList<TFunc>();
			List<TRoleMenu> menuList = new ArrayList<TRoleMenu>();
			// Function nodes become TFunc entries keyed by function id and menu id; every other
			// node is treated as a menu and recorded as a role-menu link. For example, a checked
			// menu node m1 and its function f1 yield menuList [(rid, m1)] and funcList [f1 with
			// mid m1].
			for(BaseTreeModel tm:checked){
				if(tm instanceof FuncTreeModel){
					FuncTreeModel ftm = (FuncTreeModel)tm;
					TFunc func = new TFunc();
					func.setFid(tm.getId());
					func.setName(tm.getName());
					func.setMid(ftm.getMid());
					funcList.add(func);
				}else{
					TRoleMenu rm = new TRoleMenu();
					rm.setRoleid(role.getRid());
					rm.setMenuid(tm.getId());
					menuList.add(rm);
				}
			} //end of for
			role.setFuncList(funcList);
			role.setMenuList(menuList);
			String curMid = mid;
			// The role carries both lists; the current menu id and App.SYSID are passed alongside
			// it.
			getService().saveRoleRights(role, curMid, App.SYSID, new DefaultAsyncCallback<Void>() {
				public void onSuccess(Void v) {
					DialogUtils.showInfoDisplay("保存权限操作成功！");
					//界面是否要更新？
				}
			});
		}
		
	}

	@Override
	public void checkFuncTree(String rid, String mid) {
		getService().getMenuFuncsByRole(rid, mid, new DefaultAsyncCallback<TRole>() {

			@Override
			public void onSuccess(TRole result) {
				// The view marks the tree from the rights held in the returned role.
				view.checkFuncTreeCallback(result);
			}
		});
	}

	@Override
	public void doDelete() {
		final List<TRole> roles = view.getSelectedData();
		if(roles==null || roles.isEmpty()){
			DialogUtils.showAlertDialog("注意", "请选择您要删除的【角色】！");
			return;
		}
		// Deletion runs only if the user confirms. The captured selection is sent in one batch,
		// and the grid reloads afterward through refresh(null).
		DialogAction yes = new DialogAction(){

			@Override
			public void action() {
				getService().batchDelete(roles, new DefaultAsyncCallback<int[]>(){

					@Override
					public void onSuccess(int[] result) {
						DialogUtils.showInfoDialog("信息", "删除【角色】操作成功！");
						view.refresh(null);
					}
					
				});
			}
			
		};
		DialogUtils.showConfirmDialog("提示信息", "您确定需要删除所选【角色】吗？", yes, null);
	}


}
