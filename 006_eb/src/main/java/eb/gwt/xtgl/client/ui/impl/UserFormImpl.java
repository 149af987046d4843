/*
 * Builds the edit view for one user record: a two-column form placed into the cells of an HTML
 * table, with a collapsible department tree to its left, bound to a TUser through a generated
 * editor driver that follows the @Path annotations. initViewUI builds the widgets, then
 * initViewData supplies the bean and calls driver.initialize and edit, and getModelData flushes
 * the fields back into that bean. The department code dno is shared state: it is taken from the
 * loaded user, replaced by tree selection and stamped onto the bean at save time. The save buttons
 * pass isNew to the presenter, and release removes the App handler for the add or update event to
 * match.
 */
package eb.gwt.xtgl.client.ui.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.editor.client.Editor;
import com.google.gwt.editor.client.SimpleBeanEditorDriver;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.sencha.gxt.core.client.Style.SelectionMode;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.FramedPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.AbstractHtmlLayoutContainer.HtmlData;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer.BorderLayoutData;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer.BoxLayoutPack;
import com.sencha.gxt.widget.core.client.container.HtmlLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.DateField;
import com.sencha.gxt.widget.core.client.form.DateTimePropertyEditor;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanelHelper;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.entity.ConstantEntity;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.tree.TreeComboBox;
import eb.gwt.gxt3.tree.model.BaseTreeModel;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.AlignFieldLabel;
import eb.gwt.gxt3.ui.ComboBoxEditorAdapter;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.gxt3.ui.UIUtils;
import eb.gwt.ui.resource.Resources;
import eb.gwt.xtgl.client.cache.DeptCache;
import eb.gwt.xtgl.client.cache.UserUtyCache;
import eb.gwt.xtgl.client.ui.UserForm;
import eb.user.model.TUser;

import java.util.List;

public class UserFormImpl extends AbstractView<UserForm.Presenter, TUser> implements
		UserForm, Editor<TUser> {
	/**
	 * Pixel width of the form panel, applied in initViewUI.
	 */
	static final int COLUMN_FORM_WIDTH = 480;

	@Path("userid")
	protected TextField tfUserid;

	@Path("name")
	protected TextField tfName;

	private ComboBox<ConstantEntity> cbUty;

	@Path("uty")
	protected ComboBoxEditorAdapter<Short, ConstantEntity> cbaUty;

	
	@Path("position")
	protected TextField tfPosition;
	
	@Path("mobile")
	protected TextField tfMobile;

	@Path("tel")
	protected TextField tfTel;
	
	@Path("email")
	protected TextField tfEmail;
	
	@Path("empdate")
	protected DateField tfEmpdate;
	
	@Path("addr")
	protected TextField tfAddr;

	/**
	 * The bean most recently handed to driver.edit, and the same object flush writes into.
	 */
	private TUser bean;

	/**
	 * GWT.create generates the driver implementation for TUserDriver, tying TUser to this class's
	 * annotated fields.
	 */
	private TUserDriver driver = GWT.create(TUserDriver.class);

	/**
	 * Fixed at construction and passed to every save call, so one instance either always adds or
	 * always updates.
	 */
	private boolean isNew = false;

	private FramedPanel fPanel;

	/**
	 * Id of the selected department; null until a non-"O" tree node is chosen or a loaded user
	 * supplies one, and getModelData refuses to save while it is null.
	 */
	private String dno;
	private TreeComboBox<BaseTreeModel> tcbDept;


	/**
	 * When TCB_TESTING is set, a TreeComboBox is added to the form and getModelData only displays
	 * its value and returns null; TCB_SETVALUE preloads it, and TCB_SINGLE chooses between one
	 * value and a semicolon-joined pair.
	 */
	private static boolean TCB_TESTING = false;
	private static boolean TCB_SETVALUE = false;
	private static boolean TCB_SINGLE = true;
	
	@Override
	public TUser getModelData() {
		UIUtils.finishEditing(fPanel);
		if (TCB_TESTING) {
			BaseTreeModel val = tcbDept.getValue();
			if (val != null) {
				DialogUtils.showInfoDisplay(val.getId()+" || "+val.getName());
			} else {
				DialogUtils.showInfoDisplay("val is null");
			}
			return null;
		} else {
			if (dno == null) {
				DialogUtils.showInfoDialog("提示信息", "请选择【部门】!", null);
				return null;
			}
		}
		// flush needs bindingData to have run, since it copies field values into the bean passed
		// to driver.edit.
		bean = driver.flush();
		bean.setDno(dno);
		if (driver.hasErrors()) {
			DialogUtils.showInfoDialog("提示信息", "表单提交出错，请填写完整信息!", null);
			return null;
		}
		return bean;
	}

	@Override
	public void reset() {
		FormPanelHelper.reset(fPanel);
	}

	public UserFormImpl(String viewId) {
		super(viewId);
		// Compares the view id with one fixed id to decide whether this form adds or updates.
		isNew = "90000201".equals(viewId);
	}

	public void initViewUI() {
		// fPanel must exist before createColumnForm and addButtons, as both attach to it.
		fPanel = new FramedPanel();
		fPanel.setHeaderVisible(false);
		fPanel.setBodyStyle("background: none; padding: 10px");
		fPanel.setWidth(COLUMN_FORM_WIDTH);
		createColumnForm();
		addButtons();
	}

	@Override
	public void initViewData(TUser value) {
		// A null value yields an empty TUser and leaves dno unchanged; otherwise dno is taken from
		// the user so the tree can preselect that department.
		if (value == null) {
			bean = new TUser();
		} else {
			bean = value;
			dno = value.getDno();
		}
		 bindingData();
		 if (TCB_TESTING && TCB_SETVALUE) {
			 tcbDept.setValue(new BaseTreeModel(TCB_SINGLE?"CWS":"CWS;BGS", TCB_SINGLE?"财务处":"财务处;办公室"));
		 }
	}

	private void createColumnForm() {
		// The markup's td class names match the HtmlData selectors below; each labelled field is
		// rendered into the cell whose selector names it.
		HtmlLayoutContainer hlc = new HtmlLayoutContainer(getTableMarkup());

		fPanel.setWidget(hlc);

		// Common field width; the loop after the fields are added applies it to every Field in the
		// panel.
		int cw = 230;

		// 第一行--------------------------------------------------
		tfUserid = new TextField();
		tfUserid.setName("rid");
		tfUserid.setAllowBlank(false);
		hlc.add(new AlignFieldLabel(tfUserid, "帐号"), new HtmlData(".userid"));

		// 第二行--------------------------------------------------

		tfName = new TextField();
		tfName.setName("name");
		tfName.setAllowBlank(false);
		hlc.add(new AlignFieldLabel(tfName, "姓名"), new HtmlData(".name"));

		// The cache builds the combo and fills its items before the adapter wraps it.
		cbUty = UserUtyCache.cache.createComboBox();
		cbUty.setName("uty");
		UserUtyCache.cache.initComobBox(cbUty);
		cbUty.setWidth(cw);
		cbUty.setAllowBlank(false);

		cbaUty = UserUtyCache.cache.createShortEditorAdapter(cbUty);
		
		hlc.add(new AlignFieldLabel(cbUty, "用户类别"), new HtmlData(".uty"));
		
		// 第三行--------------------------------------------------
		tfPosition = new TextField();
		tfPosition.setName("position");
		hlc.add(new AlignFieldLabel(tfPosition, "职务"), new HtmlData(".position"));

		tfMobile = new TextField();
		tfMobile.setName("mobile");
		hlc.add(new AlignFieldLabel(tfMobile, "手机"), new HtmlData(".mobile"));
		
		// 第四行--------------------------------------------------
		tfTel = new TextField();
		tfTel.setName("tel");
		hlc.add(new AlignFieldLabel(tfTel, "电话"), new HtmlData(".tel"));

		tfEmail = new TextField();
		tfEmail.setName("email");
		hlc.add(new AlignFieldLabel(tfEmail, "邮箱"), new HtmlData(".email"));
		// 第五行--------------------------------------------------
		tfEmpdate = new DateField();
		tfEmpdate.setName("empdate");
		// Dates are shown and parsed as year-month-day through this pattern.
		DateTimeFormat format =  DateTimeFormat.getFormat("yyyy-MM-dd");  
		tfEmpdate.setPropertyEditor(new DateTimePropertyEditor(format));
		hlc.add(new AlignFieldLabel(tfEmpdate, "入职日期"), new HtmlData(".empdate"));

		tfAddr = new TextField();
		tfAddr.setName("addr");
		hlc.add(new AlignFieldLabel(tfAddr, "住址"), new HtmlData(".addr"));
		// 第六行--------------------------------------------------
		if (TCB_TESTING) {
			tcbDept = TreeComboBox.create(createTreeStore(), TCB_SINGLE);
			tcbDept.setName("treeField");
			hlc.add(new AlignFieldLabel(tcbDept, "单位部门"), new HtmlData(".dept"));
		}
		// Runs after every field has been added, so each one, the combo included, ends up cw
		// pixels wide and each label 70 pixels wide.
		List<IsField<?>> fields = FormPanelHelper.getFields(fPanel);
		for (IsField<?> field : fields) {
			if (field instanceof Field) {
				((Field<?>) field).setWidth(cw);
			}
		}

		List<FieldLabel> labels = FormPanelHelper.getFieldLabels(fPanel);
		for (FieldLabel lbl : labels) {
			lbl.setLabelWidth(70);
		}

		// fPanel sits in the center and the department tree in a 170-pixel west region that can be
		// split, collapsed and restored.
		VerticalLayoutContainer vlc = new VerticalLayoutContainer();
		BorderLayoutContainer bc = new BorderLayoutContainer();

		bc.setCenterWidget(fPanel);

		// West container: department tree
		BorderLayoutData westData = new BorderLayoutData(170);
		westData.setCollapsible(true);
		westData.setSplit(true);
		westData.setCollapseMini(true);
		westData.setMargins(new Margins(0, 5, 0, 5));
		ContentPanel cp = new ContentPanel();
		cp.setHeadingText("请选择部门");
		cp.add(createDeptsTree());
		bc.setWestWidget(cp, westData);
		vlc.add(bc, new VerticalLayoutData(1, 1));
		setWidget(vlc);
	}

	private void addButtons() {
		// Save and save-continue both hand the flag to the presenter; close only closes the view.
		TextButton btn_save = new TextButton("保存", Resources.INSTANCE.save());
		btn_save.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				presenter.doSave(isNew);
			}
		});
		fPanel.addButton(btn_save);

		TextButton btn_saveContinue = new TextButton("保存后继续",
				Resources.INSTANCE.saveContinue());
		btn_saveContinue.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				presenter.doSaveContinue(isNew);
			}
		});
		fPanel.addButton(btn_saveContinue);

		TextButton btn_colse = new TextButton("关闭", Resources.INSTANCE.close());
		btn_colse.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				close();
			}
		});
		fPanel.addButton(btn_colse);

		fPanel.setButtonAlign(BoxLayoutPack.CENTER);
	}

	private void bindingData() {
		// Re-run on each initViewData, so the driver is always editing the latest bean.
		driver.initialize(this);
		driver.edit(bean);
	}

	@Override
	public void release() {
		// Removes the App handler for the add event on a new-user form, otherwise the one for the
		// update event.
		if (isNew)
			App.removeHandler(UserEvent.TYPE_ADD);
		else
			App.removeHandler(UserEvent.TYPE_UPDATE);
	}

	private VerticalLayoutContainer createDeptsTree() {
		// Builds a separate TreeStore for the tree; the tree only displays names, so the value
		// provider's setValue does nothing.
		VerticalLayoutContainer con = new VerticalLayoutContainer();
		// TreeStore
		TreeStore<BaseTreeModel> store = createTreeStore();

		// Tree
		final Tree<BaseTreeModel, String> tree = new Tree<BaseTreeModel, String>(
				store, new ValueProvider<BaseTreeModel, String>() {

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
		tree.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		tree.getStyle().setNodeCloseIcon(Resources.INSTANCE.favorite());
		tree.getStyle().setNodeOpenIcon(Resources.INSTANCE.open());
		tree.getStyle().setLeafIcon(Resources.INSTANCE.leaf());
		// 侦听选择变化
		tree.getSelectionModel().addSelectionHandler(
				new SelectionHandler<BaseTreeModel>() {
					@Override
					public void onSelection(SelectionEvent<BaseTreeModel> event) {
						BaseTreeModel tm = event.getSelectedItem();
						// A node of type "O" clears dno instead of setting it, so picking one
						// leaves the form without a department and saving shows the prompt.
						if (!"O".equals(tm.getType())) {
							dno = tm.getId();
						} else {
							dno = null;
						}
					}
				});

		// 初始化时选择部门节点
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			public void execute() {
				if (dno != null) {
					BaseTreeModel tm = tree.getStore().findModelWithKey(dno);
					if (tm != null) {
						tree.setExpanded(tm, true);
						tree.getSelectionModel().select(tm, true);
					}
				}
			}
		});

		con.add(tree, new VerticalLayoutData(1, 1));

		return con;
	}

	private TreeStore<BaseTreeModel> createTreeStore() {
		// Keys nodes by id, which the deferred preselect lookup relies on; the cache's top model
		// itself is not added, only its children as roots.
		final TreeStore<BaseTreeModel> store = new TreeStore<BaseTreeModel>(
				new ModelKeyProvider<BaseTreeModel>() {

					@Override
					public String getKey(BaseTreeModel item) {
						return item.getId();
					}
				});

		List<BaseTreeModel> rootNodes = DeptCache.cache.getTreeModel()
				.getChildren();
		for (BaseTreeModel tm : rootNodes) {
			store.add(tm);
			processTreeStore(store, tm);
		}

		return store;
	}

	private void processTreeStore(final TreeStore<BaseTreeModel> store,
			BaseTreeModel parent) {
		// Adds depth first, each parent before its children, since store.add(parent, child) needs
		// the parent already present; a null child list ends that branch.
		if (parent.getChildren() == null)
			return;
		for (BaseTreeModel child : parent.getChildren()) {
			store.add(parent, child);
			if (child.hasChildren()) {
				processTreeStore(store, child);
			}
		}
	}

	/**
	 * JSNI returns a six-row table whose cell class names must stay in step with the HtmlData
	 * selectors used in createColumnForm.
	 */
	private native String getTableMarkup() /*-{
		return ['<table cellpadding="0" cellspacing="0" border="0">',
				'<tr><td class="userid"></td></tr>',
				'<tr><td class="name"></td><td class="uty"></td></tr>',
				'<tr><td class="position"></td><td class="mobile"></td></tr>',
				'<tr><td class="tel"></td><td class="email"></td></tr>',
				'<tr><td class="empdate"></td><td class="addr"></td></tr>',
				'<tr><td class="dept"></td></tr>',
				'</table>'

		].join("");
	}-*/;

	static interface TUserDriver extends
			SimpleBeanEditorDriver<TUser, UserFormImpl> {
	}

}
