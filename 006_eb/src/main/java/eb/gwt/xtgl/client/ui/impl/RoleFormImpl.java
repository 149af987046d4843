/*
 * Builds the role form as a framed panel whose three fields sit in an HTML table and are bound to
 * a TRole through a GWT editor driver. The view id, fixed at construction, decides whether saves
 * insert or update. Buttons pass that choice to the presenter, getModelData collects the edited
 * bean, and release drops the list's event handler for the matching event type. initViewUI must
 * run before initViewData, because binding uses the field widgets it creates.
 */
package eb.gwt.xtgl.client.ui.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.editor.client.Editor;
import com.google.gwt.editor.client.SimpleBeanEditorDriver;
import com.sencha.gxt.widget.core.client.FramedPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.AbstractHtmlLayoutContainer.HtmlData;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer.BoxLayoutPack;
import com.sencha.gxt.widget.core.client.container.HtmlLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanelHelper;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.TextField;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.AlignFieldLabel;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.gxt3.ui.UIUtils;
import eb.gwt.ui.resource.Resources;
import eb.gwt.xtgl.client.ui.RoleForm;
import eb.user.model.TRole;

import java.util.List;

/**
 * 系统角色的新增(90000101)、修改(90000102)表单:角色编号、名称、备注
 */
public class RoleFormImpl extends AbstractView<RoleForm.Presenter, TRole> implements
		RoleForm, Editor<TRole> {
	/**
	 * 460 pixels leave room for the 70-pixel label, the 360-pixel field and 10-pixel padding on
	 * each side: 70+360+20 = 450.
	 */
	static final int COLUMN_FORM_WIDTH = 460;

	@Path("rid")
	protected TextField tfRid;

	@Path("name")
	protected TextField tfName;

	@Path("note")
	protected TextArea taNote;

	private TRole bean;

	/**
	 * GWT.create produces the driver implementation for TRoleDriver at compile time.
	 */
	private TRoleDriver driver = GWT.create(TRoleDriver.class);

	private boolean isNew = false;

	private FramedPanel fPanel;

	public RoleFormImpl(String viewId) {
		super(viewId);
		// 新增还是修改由视图id决定
		isNew = "90000101".equals(viewId);
	}

	@Override
	public TRole getModelData() {
		// 先结束正在编辑的字段,再取值
		UIUtils.finishEditing(fPanel);
		// flush copies the field values into the bean being edited. On errors the method returns
		// null, so callers must check for null before saving.
		bean = driver.flush();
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

	public void initViewUI() {
		fPanel = new FramedPanel();
		fPanel.setHeaderVisible(false);
		fPanel.setBodyStyle("background: none; padding: 10px");
		fPanel.setWidth(COLUMN_FORM_WIDTH);
		createColumnForm();
		addButtons();
		setWidget(fPanel);
	}

	@Override
	public void initViewData(TRole value) {
		// A null value edits a new, empty TRole, which is how the add form starts blank.
		bean = value == null ? new TRole() : value;
		bindingData();
	}

	private void createColumnForm() {
		// The HtmlData selectors such as ".rid" must match the td classes in getTableMarkup.
		// Renaming either side leaves a field unplaced.
		HtmlLayoutContainer hlc = new HtmlLayoutContainer(getTableMarkup());
		fPanel.setWidget(hlc);

		int cw = 360;

		tfRid = new TextField();
		tfRid.setName("rid");
		tfRid.setAllowBlank(false);
		hlc.add(new AlignFieldLabel(tfRid, "角色编号"), new HtmlData(".rid"));

		tfName = new TextField();
		tfName.setName("name");
		tfName.setAllowBlank(false);
		hlc.add(new AlignFieldLabel(tfName, "名称"), new HtmlData(".name"));

		taNote = new TextArea();
		taNote.setName("note");
		hlc.add(new AlignFieldLabel(taNote, "备注"), new HtmlData(".note"));

		// getFields walks fPanel's children, so it finds the fields only because hlc was set as
		// the panel's widget first.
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
	}

	private void addButtons() {
		TextButton btn_save = new TextButton("保存", Resources.INSTANCE.save());
		btn_save.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				// isNew tells the presenter whether to insert or update.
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
		// initialize attaches the driver to this editor, and edit then loads the bean's values
		// into the fields. Both need the widgets from initViewUI.
		driver.initialize(this);
		driver.edit(bean);
	}

	@Override
	public void release() {
		// 去掉列表为本表单(新增或修改)注册的事件处理
		if (isNew)
			App.removeHandler(RoleEvent.TYPE_ADD);
		else
			App.removeHandler(RoleEvent.TYPE_UPDATE);
	}

	/**
	 * JSNI method that returns the table markup joined into one string in the browser.
	 */
	private native String getTableMarkup() /*-{
		return ['<table cellpadding="0" cellspacing="0" border="0">',
				'<tr><td class="rid"></td></tr>',
				'<tr><td class="name"></td></tr>',
				'<tr><td class="note"></td></tr>',
				'</table>'

		].join("");
	}-*/;

	/**
	 * Marker interface that GWT generates the editor driver from, pairing TRole with this form.
	 */
	static interface TRoleDriver extends
			SimpleBeanEditorDriver<TRole, RoleFormImpl> {
	}

}
