/*
 * Lets a user assign users to a role. A department tree on the west filters a grid of available
 * users in the center, and rows are dragged between that grid and the assigned-users grid on the
 * east. initViewUI builds the grids, then the toolbar, then the layout. initViewData must follow:
 * it binds presenter proxies keyed by the role id and loads both grids. Picking a department sets
 * dno, which genFindSqlParam adds to the toolbar's search conditions, and Save sends the east
 * grid's user ids to presenter.saveRoleUsers.
 */
package eb.gwt.xtgl.client.ui.impl;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.editor.client.Editor;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.dnd.core.client.DND;
import com.sencha.gxt.dnd.core.client.GridDragSource;
import com.sencha.gxt.dnd.core.client.GridDropTarget;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.entity.ConstantEntity;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.AutoGridQueryToolBar;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.tree.model.BaseTreeModel;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.AlignFieldLabel;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;
import eb.gwt.xtgl.client.activity.UserViewActivity;
import eb.gwt.xtgl.client.cache.DeptCache;
import eb.gwt.xtgl.client.cache.UserUtyCache;
import eb.gwt.xtgl.client.ui.RoleUserForm;
import eb.user.model.ClientUser;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.ArrayList;
import java.util.List;

public class RoleUserFormImpl extends AbstractView<RoleUserForm.Presenter, TRole> implements RoleUserForm,
        Editor<TRole> {

    /**
     * Query toolbar built around the available-users grid, so it can only be created after
     * initGridContainer has made that grid.
     */
    private AutoGridQueryToolBar tBar;

    /**
     * gcUsers holds the available users in the center region; gcRoleUsers holds the users assigned
     * to the role in the east region.
     */
    private GridContainer gcUsers, gcRoleUsers;

    private ArrayGrid gridRoleUsers, gridUsers;

    /**
     * Id of the department picked in the tree. It is null until a pick, or after picking a node of
     * type "O", and then no department condition is added.
     */
    private String dno;

    /**
     * Role being edited, set only by initViewData. Saving and getModelData use it, so they rely on
     * initViewData having run first.
     */
    private TRole role;

    public RoleUserFormImpl(String viewId) {
        super(viewId);
    }

    @Override
    public TRole getModelData() {
        return role;
    }

    @Override
    public void initViewUI() {
        // Grids come first because initToolBar wraps gcUsers' grid and the layout below places
        // both containers.
        initGridContainer();

        initToolBar();

        VerticalLayoutContainer container = new VerticalLayoutContainer();
        // Width 1 fills the container's width, and height -1 keeps the toolbar at its own height,
        // leaving the rest to the border layout.
        container.add(tBar, new VerticalLayoutContainer.VerticalLayoutData(1, -1));

        BorderLayoutContainer bc = new BorderLayoutContainer();
        bc.setCenterWidget(gcUsers);
        // West holds the department tree at 170px and east holds the assigned users at 240px. Both
        // regions can be collapsed and resized with a splitter.
        BorderLayoutContainer.BorderLayoutData westData = new BorderLayoutContainer.BorderLayoutData(170);
        westData.setCollapsible(true);
        westData.setSplit(true);
        westData.setCollapseMini(true);
        westData.setMargins(new Margins(0, 5, 0, 5));
        BorderLayoutContainer.BorderLayoutData eastData = new BorderLayoutContainer.BorderLayoutData(240);
        eastData.setCollapsible(true);
        eastData.setSplit(true);
        eastData.setCollapseMini(true);
        eastData.setMargins(new Margins(0, 5, 0, 5));
        ContentPanel cp = new ContentPanel();
        cp.add(createDeptsTree());
        bc.setWestWidget(cp, westData);
        bc.setEastWidget(gcRoleUsers, eastData);

        container.add(bc, new VerticalLayoutContainer.VerticalLayoutData(1, 1));
        setWidget(container);
    }

    @Override
    public void initViewData(TRole value) {
        this.role = value;

        // Each grid's proxy is bound before its loader runs, so the first load already uses this
        // role's id. A null value fails at getRid.
        gcUsers.bindDataProxy(presenter.getUsersProxy(role.getRid()));
        this.gridUsers.getLoader().load();

        gcRoleUsers.bindDataProxy(presenter.getRoleUsersProxy(role.getRid()));
        this.gridRoleUsers.getLoader().load();
    }

    /**
     * Adds the account, name and user-type search inputs. initToolBar calls this before buildUI,
     * so the fields exist when the toolbar lays itself out.
     */
    private void addTbSearchFields() {
        TextField tfUserId = new TextField();
        tfUserId.setName("userId");
        tfUserId.setWidth(110);
        FieldLabel flUserId = new AlignFieldLabel(tfUserId, "帐号");
        flUserId.setLabelWidth(28);
        tBar.addField((Field) tfUserId, flUserId);
        TextField tfName = new TextField();
        tfName.setName("name");
        tfName.setWidth(110);
        FieldLabel flName = new AlignFieldLabel(tfName, "姓名");
        flName.setLabelWidth(28);
        tBar.addField((Field) tfName, flName);

        ComboBox<ConstantEntity> cbUty = UserUtyCache.cache.createComboBox();
        cbUty.setName("uty");
        cbUty.setWidth(110);
        UserUtyCache.cache.initComobBox(cbUty, true);
        // Clearing the combo after initialising it means the first search is not filtered by user
        // type.
        cbUty.setValue(null);
        FieldLabel flUty = new AlignFieldLabel(cbUty, "用户类型");
        flUty.setLabelWidth(58);
        tBar.addField(cbUty, flUty);
    }

    private void initToolBar() {
        this.tBar = new AutoGridQueryToolBar(gcUsers.getGrid());

        addTbSearchFields();
        tBar.buildUI();

        // The Save button is added only when the current user holds this right code; otherwise the
        // toolbar offers just Close.
        ClientUser user = App.getCurrentUser();

        // 角色操作--保存权限
        if (user.hasRight("90000104")) {
            TextButton btn_new = new TextButton("保存", Resources.INSTANCE.save());
            btn_new.addSelectHandler(new SelectEvent.SelectHandler() {
                @Override
                public void onSelect(SelectEvent event) {
                    // Reads every row now in the east grid's store, so the saved list is whatever
                    // the user dragged there, not only what was loaded.
                    final ArrayGrid grid = gcRoleUsers.getGrid();

                    List<Object[]> mds = grid.getStore().getAll();
                    // An empty assignment is refused with an alert, so this form cannot save a
                    // role with zero users.
                    if (mds == null || mds.isEmpty()) {
                        DialogUtils.showAlertDialog("注意", "请为该角色分配用户！");
                        return;
                    }
                    List<TUser> list = new ArrayList<TUser>();
                    for (Object[] md : mds) {
                        TUser user = new TUser();
                        // Only the user id is copied into each TUser; the other columns are not
                        // sent.
                        user.setUserid(grid.getValue(md, "USERID").toString());
                        list.add(user);
                    }

                    presenter.saveRoleUsers(role, list);
                }
            });
            tBar.add(btn_new);
            tBar.add(new SeparatorToolItem());
        }

        TextButton btn_close = new TextButton("关闭", Resources.INSTANCE.close());
        btn_close.addSelectHandler(new SelectEvent.SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                close();
            }
        });
        tBar.add(btn_close);
        tBar.add(new SeparatorToolItem());
    }

    private void initGridContainer() {
        // The available grid shows three columns and the assigned grid two. Both calls pass the
        // same label, width and type arrays.
        String[] cols = new String[] { "USERID", "NAME", "UTY" };
        String[] cols2 = new String[] { "USERID", "NAME" };
        String[] dispNames = new String[] { "帐号", "姓名", "用户类型" };
        int[] widths = new int[] { 80, 80, 100 };
        int[] types = new int[] { 12, 12, 5 };
        // Rows are keyed by element 0 cast to String. One provider serves both grids, so a row
        // dragged across keeps the same key.
        ModelKeyProvider<Object[]> kekProvider = new ModelKeyProvider<Object[]>() {
            @Override
            public String getKey(Object[] obj) {
                return (String) obj[0];
            }
        };
        gridUsers = ArrayGrid.createGrid(UserViewActivity.USER_LIST_COLS, cols, dispNames, widths, types, kekProvider,
                false, true);
        gcUsers = new GridContainer(gridUsers, "可选用户（通过鼠标拖拽添加或删除用户）", true);
        // 用户类型 uty
        gridUsers.setColumnCell("UTY", UserUtyCache.cache);

        gridRoleUsers = ArrayGrid.createGrid(UserViewActivity.USER_LIST_COLS, cols2, dispNames, widths, types,
                kekProvider, false, false);
        gcRoleUsers = new GridContainer(gridRoleUsers, "已分配用户", false);

        // Each grid is both a drag source and a drop target, so users move in either direction.
        // APPEND feedback places dropped rows at the end.
        new GridDragSource(this.gridUsers);
        new GridDragSource(this.gridRoleUsers);

        GridDropTarget<Object[]> gridUsersTarget = new GridDropTarget<Object[]>(this.gridUsers);
        gridUsersTarget.setFeedback(DND.Feedback.APPEND);

        GridDropTarget<Object[]> gridRoleUsersTarget = new GridDropTarget<Object[]>(this.gridRoleUsers);
        gridRoleUsersTarget.setFeedback(DND.Feedback.APPEND);
    }

    /**
     * Copies parent's children into the store under parent, depth-first, stopping where children
     * is null. For example, root A with child B, which has child C, gives add(A,B) and then
     * add(B,C).
     */
    private void processTreeStore(final TreeStore<BaseTreeModel> store, BaseTreeModel parent) {
        if (parent.getChildren() == null)
            return;

        for (BaseTreeModel child : parent.getChildren()) {
            store.add(parent, child);

            if (child.hasChildren())
                processTreeStore(store, child);
        }
    }

    private VerticalLayoutContainer createDeptsTree() {
        VerticalLayoutContainer con = new VerticalLayoutContainer();
        // 创建树
        final TreeStore<BaseTreeModel> store = new TreeStore<BaseTreeModel>(new ModelKeyProvider<BaseTreeModel>() {
            @Override
            public String getKey(BaseTreeModel item) {
                return item.getId();
            }
        });
        // The top-level children of the cached department tree become the store's roots, each
        // followed by its subtree.
        List<BaseTreeModel> rootNodes = DeptCache.cache.getTreeModel().getChildren();
        for (BaseTreeModel tm : rootNodes) {
            store.add(tm);
            processTreeStore(store, tm);
        }

        final Tree<BaseTreeModel, String> tree = new Tree<BaseTreeModel, String>(store,
                new ValueProvider<BaseTreeModel, String>() {
                    @Override
                    public String getValue(BaseTreeModel object) {
                        return object.getName();
                    }

                    @Override
                    public void setValue(BaseTreeModel object, String value) {
                    }

                    @Override
                    public String getPath() {
                        return "name";
                    }
                });
        tree.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
        tree.getStyle().setNodeCloseIcon(Resources.INSTANCE.favorite());
        tree.getStyle().setNodeOpenIcon(Resources.INSTANCE.open());
        tree.getStyle().setLeafIcon(Resources.INSTANCE.leaf());

        tree.getSelectionModel().addSelectionHandler(new SelectionHandler<BaseTreeModel>() {
            @Override
            public void onSelection(SelectionEvent<BaseTreeModel> event) {
                BaseTreeModel tm = event.getSelectedItem();
                // A node of type "O" clears the filter and any other node sets dno to its id.
                // Either way the available-users grid reloads with the new condition.
                if (!"O".equals(tm.getType()))
                    dno = tm.getId();
                else
                    dno = null;
                gcUsers.getGrid().getLoader().load();
            }
        });

        // Expansion is deferred past the current event, after the tree has been added and built.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                tree.expandAll();
            }
        });

        con.add(tree, new VerticalLayoutContainer.VerticalLayoutData(1, 1));

        return con;
    }

    @Override
    public FindSqlParamGener genFindSqlParam() {
        // Starts from the toolbar's search fields and appends "dno = ?" only for a non-blank dno.
        // A dno of "  " adds nothing.
        FindSqlParamGener gener = tBar.getFindSqlParams();
        if (dno != null && dno.trim().length() > 0) {
            gener.addParam(new FindSqlParam("dno = ?", dno));
        }
        return gener;
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }
}
