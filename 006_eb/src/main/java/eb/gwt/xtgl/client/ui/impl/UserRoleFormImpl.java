/*
 * Assigns roles to one user through two role grids: available roles in the center and assigned
 * roles in an east panel, with rows dragged between them. initViewData binds each grid container
 * to a presenter proxy keyed by the user's id and loads both. The toolbar's search fields filter
 * the available-role grid, and genFindSqlParam returns their values. Save collects the RID of
 * every assigned row and sends the list to the presenter.
 */
package eb.gwt.xtgl.client.ui.impl;

import com.google.gwt.editor.client.Editor;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.dnd.core.client.DND.Feedback;
import com.sencha.gxt.dnd.core.client.GridDragSource;
import com.sencha.gxt.dnd.core.client.GridDropTarget;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer.BorderLayoutData;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;

import eb.dao.FindSqlParamGener;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.AutoGridQueryToolBar;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.AlignFieldLabel;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;
import eb.gwt.xtgl.client.activity.RoleViewActivity;
import eb.gwt.xtgl.client.ui.UserRoleForm;
import eb.user.model.ClientUser;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.ArrayList;
import java.util.List;

public class UserRoleFormImpl extends AbstractView<UserRoleForm.Presenter, TUser> implements
		UserRoleForm, Editor<TUser> {
	/**
	 * Built on gcUsers' grid, so initGridContainer must run before initToolBar.
	 */
	private AutoGridQueryToolBar tBar;

	/**
	 * Despite its name, gcUsers holds the available roles and gcUserRoles holds the roles assigned
	 * to the user.
	 */
	private GridContainer gcUsers;
	private GridContainer gcUserRoles;

	private ArrayGrid gridRoleUsers;
	private ArrayGrid gridUsers;
	private TUser user;

	@Override
	public TUser getModelData() {
		// Returns the user passed to initViewData unchanged; role edits go through saveUserRoles,
		// not through this bean.
		return user;
	}

	public UserRoleFormImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		// Grids first, because the toolbar is attached to one of them.
		initGridContainer();
		initToolBar();

		VerticalLayoutContainer container = new VerticalLayoutContainer();
		container.add(tBar, new VerticalLayoutData(1, -1));

		BorderLayoutContainer bc = new BorderLayoutContainer();
		bc.setCenterWidget(gcUsers);

		BorderLayoutData eastData = new BorderLayoutData(300);
		eastData.setCollapsible(false);
		eastData.setSplit(true);
		eastData.setCollapseMini(true);
		eastData.setMargins(new Margins(0, 5, 0, 5));
		bc.setEastWidget(gcUserRoles, eastData);

		container.add(bc, new VerticalLayoutData(1, 1));

		setWidget(container);
	}

	@Override
	public void initViewData(TUser value) {
		// Needs initViewUI first, since it uses the grids and containers built there; a null value
		// fails at getUserid.
		user = value;
		gcUserRoles.bindDataProxy(presenter.getUserRolesProxy(user.getUserid()));
		gridRoleUsers.getLoader().load();

		gcUsers.bindDataProxy(presenter.getRolesProxy(user.getUserid()));
		gridUsers.getLoader().load();
	}

	@Override
	public void reset() {

	}

	@Override
	public void release() {

	}

	private void addTbSearchFields() {
		// Field names rid and name are the keys the toolbar uses for the search parameters it
		// builds.
		TextField tfUserId = new TextField();
		tfUserId.setName("rid");
		tfUserId.setWidth(110);
		FieldLabel flUserId = new AlignFieldLabel(tfUserId, "角色编号");
		flUserId.setLabelWidth(60);
		tBar.addField(tfUserId, flUserId);

		TextField tfName = new TextField();
		tfName.setName("name");
		tfName.setWidth(110);
		FieldLabel flName = new AlignFieldLabel(tfName, "角色名称");
		flName.setLabelWidth(60);
		tBar.addField(tfName, flName);
	}

	private void initToolBar() {
		tBar = new AutoGridQueryToolBar(gcUsers.getGrid());

		addTbSearchFields();

		tBar.buildUI();

		// add save button
		ClientUser currUser = App.getCurrentUser();
		// The save button is added only when the current user holds this fixed right id; the close
		// button always is.
		if (currUser.hasRight("90000205")) {
			TextButton btn_new = new TextButton("保存", Resources.INSTANCE.save());
			btn_new.addSelectHandler(new SelectHandler() {
				@Override
				public void onSelect(SelectEvent event) {
					ArrayGrid grid = gcUserRoles.getGrid();
					List<Object[]> mds = grid.getStore().getAll();
					// An empty assigned grid shows an alert and sends nothing, so this button can
					// never save a user with zero roles.
					if (mds != null && !mds.isEmpty()) {
						List<TRole> list = new ArrayList<TRole>();
						for (Object[] md : mds) {
							TRole role = new TRole();
							// Only the RID column is copied; each TRole sent carries nothing but
							// its id.
							role.setRid(grid.getValue(md, "RID").toString());
							list.add(role);
						}
						presenter.saveUserRoles(user, list);
					} else {
						DialogUtils.showAlertDialog("注意", "请为该用户分配角色！");
					}
				}
			});
			tBar.add(btn_new);
			tBar.add(new SeparatorToolItem());
		}

		// close button
		TextButton btn_close = new TextButton("关闭", Resources.INSTANCE.close());
		btn_close.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				close();
			}
		});
		tBar.add(btn_close);
		tBar.add(new SeparatorToolItem());
	}


	private void initGridContainer() {
		// Both grids use the same columns, labels, widths and key provider, so a row dragged from
		// one fits the other.
		String[] cols = new String[] { "RID", "NAME" };
		String[] dispNames = new String[] { "角色编号", "角色名称" };
		int[] widths = new int[] { 80, 80 };
		int[] types = new int[] { 12, 12 };

		// Keys each row by its first array element, cast to String.
		ModelKeyProvider<Object[]> kekProvider = new ModelKeyProvider<Object[]>() {
			@Override
			public String getKey(Object[] obj) {
				return (String) obj[0];
			}
		};
		this.gridRoleUsers = ArrayGrid.createGrid(
				RoleViewActivity.ROLE_LIST_COLS, cols, dispNames, widths,
				types, kekProvider, false, false);
		gcUserRoles = new GridContainer(gridRoleUsers, "已分配角色", false);

		this.gridUsers = ArrayGrid.createGrid(RoleViewActivity.ROLE_LIST_COLS, cols,
				dispNames, widths, types, kekProvider, false, false);
		gcUsers = new GridContainer(gridUsers, "可选角色（通过鼠标拖拽添加或删除角色）", true);
		// Each grid is registered both as a drag source and as a drop target with APPEND feedback,
		// so a role can be moved in either direction; the constructors register the grids, and the
		// variables are not read again.
		@SuppressWarnings("unused")
		GridDragSource gridUserSource = new GridDragSource(gridUsers);
		@SuppressWarnings("unused")
		GridDragSource gridRoleUserSource = new GridDragSource(gridRoleUsers);

		GridDropTarget<Object[]> gridUserTarget = new GridDropTarget<Object[]>(
				gridUsers);
		gridUserTarget.setFeedback(Feedback.APPEND);
		GridDropTarget<Object[]> gridRoleUsersTarget = new GridDropTarget<Object[]>(
				gridRoleUsers);
		gridRoleUsersTarget.setFeedback(Feedback.APPEND);
	}

	@Override
	public FindSqlParamGener genFindSqlParam() {
		// Delegates to the toolbar, which builds the parameters from its search fields.
		return tBar.getFindSqlParams();
	}

}
