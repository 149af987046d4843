/*
 * Builds the resource-creation form: text fields and a file chooser inside a multipart FormPanel,
 * plus a checkbox grid of knowledge points loaded on demand for the entered subject and grade.
 * doSubmit checks the required fields and the file name, then copies derived values into hidden
 * fields (grade, public or private level, comma-joined knowledge-point codes, file name), so the
 * server receives them as plain form parameters. When the submit completes, the response text goes
 * through UploadSupport and the result reaches the presenter's onUploaded.
 */
package com.dortavo.znts.res.client.ui.impl;

import com.dortavo.zntk.jbzl.shared.model.B_Xkzsd;
import com.dortavo.znts.res.client.ui.CreatingForm;
import com.dortavo.znts.res.shared.model.Res_Zy;
import com.google.gwt.user.client.ui.Hidden;
import com.sencha.gxt.core.client.IdentityValueProvider;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent;
import com.sencha.gxt.widget.core.client.form.CheckBox;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FileUploadField;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.NumberPropertyEditor;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.grid.CheckBoxSelectionModel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建资源：名称、类型、年级、科目、关键词、说明、是否公用，勾选知识点，选择文件后提交。
 */
public class CreatingFormImpl extends AbstractView<CreatingForm.Presenter, Object> implements CreatingForm {
	private FormPanel form;
	private TextField tfZsmc = new TextField();
	private TextField tfLxh = new TextField();
	private NumberField<Integer> nfNjh = new NumberField<Integer>(new NumberPropertyEditor.IntegerPropertyEditor());
	private TextField tfKmh = new TextField();
	private TextField tfGjz = new TextField();
	private TextArea taMs = new TextArea();
	private CheckBox cbJb = new CheckBox();
	/**
	 * nfNjh and cbJb are never given a form name, so their values reach the server only through
	 * these hidden fields, which are filled in doSubmit.
	 */
	private Hidden hdNjh = new Hidden("njh");
	private Hidden hdJb = new Hidden("jb");
	private Hidden hdZsd = new Hidden("zsd");
	private Hidden hdFile = new Hidden("file");
	/**
	 * Posted under the name zyfile, set in initViewUI.
	 */
	private FileUploadField fuFile = new FileUploadField();
	/**
	 * The store keys each item by its knowledge-point code through the key provider below.
	 */
	private ListStore<B_Xkzsd> zsdStore;
	private Grid<B_Xkzsd> zsdGrid;

	public CreatingFormImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		// The panel comes from UploadSupport. Each field below needs a name because an HTML form
		// posts only named inputs.
		form = UploadSupport.createForm();
		tfZsmc.setName("zsmc");
		tfLxh.setName("lxh");
		tfKmh.setName("kmh");
		tfGjz.setName("gjz");
		taMs.setName("ms");
		fuFile.setName("zyfile");
		cbJb.setBoxLabel("公用");

		zsdStore = new ListStore<B_Xkzsd>(new ModelKeyProvider<B_Xkzsd>() {
			@Override
			public String getKey(B_Xkzsd item) {
				return item.getZsdh();
			}
		});
		// Checkbox selection allows several points to be chosen; doSubmit reads the selected items
		// from this model.
		CheckBoxSelectionModel<B_Xkzsd> sm = new CheckBoxSelectionModel<B_Xkzsd>(new IdentityValueProvider<B_Xkzsd>());
		List<ColumnConfig<B_Xkzsd, ?>> cols = new ArrayList<ColumnConfig<B_Xkzsd, ?>>();
		cols.add(sm.getColumn());
		cols.add(new ColumnConfig<B_Xkzsd, String>(new ValueProvider<B_Xkzsd, String>() {
			@Override
			public String getValue(B_Xkzsd object) {
				// Shows the code followed by the content. For example, code K01 with null content
				// shows as "K01 " and not "K01 null".
				return object.getZsdh() + " " + (object.getNr() == null ? "" : object.getNr());
			}

			// Left empty because this column is read-only.
			@Override
			public void setValue(B_Xkzsd object, String value) {
			}

			@Override
			public String getPath() {
				return "nr";
			}
		}, 400, "知识点"));
		zsdGrid = new Grid<B_Xkzsd>(zsdStore, new ColumnModel<B_Xkzsd>(cols));
		zsdGrid.setSelectionModel(sm);

		VerticalLayoutContainer con = new VerticalLayoutContainer();
		con.add(hdNjh);
		con.add(hdJb);
		con.add(hdZsd);
		con.add(hdFile);
		// Tells the upload endpoint which server class handles this submit.
		con.add(new Hidden("impl", UPLOAD_IMPL));
		con.add(new FieldLabel(tfZsmc, "资源名称"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(tfLxh, "资源类型"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(nfNjh, "年级"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(tfKmh, "科目"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(tfGjz, "关键词"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(taMs, "说明"), new VerticalLayoutData(1, 60));
		con.add(new FieldLabel(cbJb, "级别"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(fuFile, "文件"), new VerticalLayoutData(1, -1));
		form.setWidget(con);
		form.addSubmitCompleteHandler(new SubmitCompleteEvent.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(SubmitCompleteEvent event) {
				// UploadSupport pulls the response text out of the results, and the ok flag and
				// message are both derived from that text.
				String t = UploadSupport.text(event.getResults());
				presenter.onUploaded(UploadSupport.isOk(t), UploadSupport.msg(t));
			}
		});

		ToolBar tb = new ToolBar();
		tb.add(FindingViewImpl.button("列出知识点", Resources.INSTANCE.search(), new Runnable() {
			public void run() {
				// The query is sent only when both subject and grade have a value; otherwise an
				// alert is shown.
				if (tfKmh.getCurrentValue() == null || nfNjh.getCurrentValue() == null) {
					DialogUtils.showAlertDialog("注意", "请先输入【科目】和【年级】！");
					return;
				}
				presenter.loadZsds(tfKmh.getCurrentValue(), nfNjh.getCurrentValue());
			}
		}));
		tb.add(FindingViewImpl.button("提交", Resources.INSTANCE.submit(), new Runnable() {
			public void run() {
				doSubmit();
			}
		}));

		VerticalLayoutContainer main = new VerticalLayoutContainer();
		main.add(tb, new VerticalLayoutData(1, -1));
		// The form takes 60% of the height and the knowledge-point grid takes 40%.
		main.add(form, new VerticalLayoutData(1, 0.6));
		main.add(zsdGrid, new VerticalLayoutData(1, 0.4));
		setWidget(main);
	}

	/**
	 * Checks the required fields first and the file second. No hidden field is written until both
	 * checks pass, so a rejected click leaves the form as it was.
	 */
	private void doSubmit() {
		if (tfZsmc.getCurrentValue() == null || tfKmh.getCurrentValue() == null || nfNjh.getCurrentValue() == null
				|| tfLxh.getCurrentValue() == null) {
			DialogUtils.showAlertDialog("注意", "请输入【资源名称】、【资源类型】、【年级】和【科目】！");
			return;
		}
		// A name with no dot is rejected, as is an empty one: "readme" fails while "a.pdf" passes.
		String file = UploadSupport.fileName(fuFile.getValue());
		if (file.length() == 0 || file.indexOf('.') < 0) {
			DialogUtils.showAlertDialog("注意", "请选择要上传的文件！");
			return;
		}
		// Joins the selected codes with commas, so codes A1 and B2 become "A1,B2". With nothing
		// selected, the zsd field is sent empty.
		StringBuilder zsd = new StringBuilder();
		for (B_Xkzsd x : zsdGrid.getSelectionModel().getSelectedItems()) {
			if (zsd.length() > 0)
				zsd.append(",");
			zsd.append(x.getZsdh());
		}
		hdZsd.setValue(zsd.toString());
		hdNjh.setValue(String.valueOf(nfNjh.getCurrentValue()));
		// An unchecked checkbox, or one whose value is null, counts as private.
		hdJb.setValue(String.valueOf(Boolean.TRUE.equals(cbJb.getValue()) ? Res_Zy.JB.PUBLIC.value
				: Res_Zy.JB.PRIVATE.value));
		hdFile.setValue(file);
		// The submit runs asynchronously; its outcome arrives through the submit-complete handler
		// registered in initViewUI.
		form.submit();
	}

	@Override
	public void showZsds(List<B_Xkzsd> list) {
		// Clears the old points first so that a new subject or grade replaces the list; a null
		// list leaves the grid empty.
		zsdStore.clear();
		if (list != null)
			zsdStore.addAll(list);
	}
}
