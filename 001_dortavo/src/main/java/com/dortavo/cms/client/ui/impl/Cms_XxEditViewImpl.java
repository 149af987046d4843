/*
 * Edits one information item, in add or edit mode as set by the view id. initViewData fills the
 * fields from the item passed in. showChannels fills the flat channel list and reselects the
 * item's channel. getModelData turns the fields back into a new T_Cms_Info, or returns null when a
 * check fails. Title pictures go through a separate multipart form, and the address it returns is
 * written into the picture field. Channels and item data may arrive in either order, so both paths
 * set the channel combo.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.client.ui.Cms_XxEditView;
import com.dortavo.cms.shared.model.T_Cms_Channel;
import com.dortavo.cms.shared.model.T_Cms_Info;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.Hidden;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.HorizontalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HorizontalLayoutContainer.HorizontalLayoutData;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent;
import com.sencha.gxt.widget.core.client.form.CheckBox;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FileUploadField;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.HtmlEditor;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.NumberPropertyEditor;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.sql.Timestamp;

/**
 * 信息的新增/修改表单：标题、概要、栏目、优先级、置顶、内容（HTML），标题图片通过 upload.do
 * （PicUploadServiceImpl）上传后把返回的地址填入图片地址。
 */
public class Cms_XxEditViewImpl extends AbstractView<Cms_XxEditView.Presenter, T_Cms_Info> implements Cms_XxEditView {
	/**
	 * Posted as the impl form field with every picture upload.
	 */
	private static final String PIC_UPLOAD_IMPL = "com.dortavo.cms.server.service.PicUploadServiceImpl";

	private TextField tfBt = new TextField();
	private TextField tfGy = new TextField();
	private ListStore<T_Cms_Channel> channelStore;
	private ComboBox<T_Cms_Channel> cbLm;
	private NumberField<Short> nfYxj = new NumberField<Short>(new NumberPropertyEditor.ShortPropertyEditor());
	private CheckBox cbSfzd = new CheckBox();
	private TextField tfPicUrl = new TextField();
	private HtmlEditor heNr = new HtmlEditor();
	private FormPanel picForm;
	private FileUploadField fuPic;
	private Hidden hdFileName;

	public Cms_XxEditViewImpl(String viewId) {
		super(viewId);
	}

	/**
	 * Add mode depends only on the view id, not on whether data was passed in.
	 */
	private boolean isNew() {
		return ID_ADD.equals(getViewId());
	}

	@Override
	public void initViewUI() {
		channelStore = new ListStore<T_Cms_Channel>(new ModelKeyProvider<T_Cms_Channel>() {
			@Override
			public String getKey(T_Cms_Channel item) {
				return item.getId();
			}
		});
		cbLm = new ComboBox<T_Cms_Channel>(channelStore, new LabelProvider<T_Cms_Channel>() {
			@Override
			public String getLabel(T_Cms_Channel item) {
				return item.getMc();
			}
		});
		cbLm.setTriggerAction(com.sencha.gxt.cell.core.client.form.ComboBoxCell.TriggerAction.ALL);
		// Not editable, and the trigger shows the full list, so only a loaded channel can be
		// chosen.
		cbLm.setEditable(false);
		cbSfzd.setBoxLabel("置顶");

		// 图片上传
		picForm = new FormPanel();
		// The form sends a multipart POST to upload.do under the page's base URL. The file goes as
		// wjsc, next to the hidden impl and fileName fields.
		picForm.setAction(GWT.getHostPageBaseURL() + "upload.do");
		picForm.setEncoding(FormPanel.Encoding.MULTIPART);
		picForm.setMethod(FormPanel.Method.POST);
		HorizontalLayoutContainer hPic = new HorizontalLayoutContainer();
		hPic.add(new Hidden("impl", PIC_UPLOAD_IMPL));
		hdFileName = new Hidden("fileName");
		hPic.add(hdFileName);
		fuPic = new FileUploadField();
		fuPic.setName("wjsc");
		fuPic.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// Copies the chosen file name into the hidden fileName field, so it is posted
				// together with the file.
				hdFileName.setValue(fuPic.getValue());
			}
		});
		hPic.add(fuPic, new HorizontalLayoutData(1, -1));
		hPic.add(Cms_XxfbViewImpl.button("上传图片", Resources.INSTANCE.submit(), new Runnable() {
			public void run() {
				// Stops the submit when no file is chosen.
				if (fuPic.getValue() == null || fuPic.getValue().length() == 0) {
					DialogUtils.showAlertDialog("注意", "请选择图片文件！");
					return;
				}
				picForm.submit();
			}
		}), new HorizontalLayoutData(-1, -1));
		picForm.setWidget(hPic);
		picForm.addSubmitCompleteHandler(new SubmitCompleteEvent.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(SubmitCompleteEvent event) {
				// Tags are stripped because the response may come back wrapped in HTML. A result
				// starting with 0 is a failure, and the message follows the 0. A result starting
				// with 1 carries the address after it, so 1abc.jpg becomes abc.jpg. Any other text
				// is used whole.
				String r = event.getResults() == null ? "" : event.getResults().replaceAll("<[^>]*>", "").trim();
				if (r.startsWith("0")) {
					DialogUtils.showAlertDialog("注意", "图片上传失败：" + r.substring(1));
					return;
				}
				tfPicUrl.setValue(r.startsWith("1") ? r.substring(1) : r);
			}
		});

		VerticalLayoutContainer form = new VerticalLayoutContainer();
		form.add(new FieldLabel(tfBt, "标题"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(tfGy, "概要"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(cbLm, "栏目"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(nfYxj, "优先级"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(cbSfzd, ""), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(tfPicUrl, "图片地址"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(picForm, "标题图片"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(heNr, "内容"), new VerticalLayoutData(1, 1));

		ToolBar tb = new ToolBar();
		tb.add(Cms_XxfbViewImpl.button("保存", Resources.INSTANCE.save(), new Runnable() {
			public void run() {
				presenter.doSave(isNew());
			}
		}));
		tb.add(Cms_XxfbViewImpl.button("关闭", Resources.INSTANCE.close(), new Runnable() {
			public void run() {
				close();
			}
		}));

		VerticalLayoutContainer con = new VerticalLayoutContainer();
		con.add(tb, new VerticalLayoutData(1, -1));
		con.add(form, new VerticalLayoutData(1, 1));
		setWidget(con);

		// Channels load asynchronously, so initViewData may run before the combo has any entries;
		// showChannels covers that case.
		presenter.loadChannels();
	}

	@Override
	public void initViewData(T_Cms_Info param) {
		super.initViewData(param);
		// In add mode any item passed in is ignored. The fields get empty defaults, with priority
		// 0 and empty HTML content.
		T_Cms_Info info = isNew() ? null : param;
		tfBt.setValue(info == null ? null : info.getBt());
		tfGy.setValue(info == null ? null : info.getGy());
		nfYxj.setValue(info == null ? (short) 0 : info.getYxj());
		cbSfzd.setValue(info != null && info.getSfzd() == T_Cms_Info.TYPE_Y);
		tfPicUrl.setValue(info == null ? null : info.getPicUrl());
		heNr.setValue(info == null ? "" : info.getNr());
		// Looks up the channel by lmh in whatever the store holds now. If channels are not loaded
		// yet there is no match, and showChannels sets the channel later.
		cbLm.setValue(info == null || info.getLmh() == null ? null : channelStore.findModelWithKey(info.getLmh()));
	}

	/**
	 * Shows an alert and returns null when the title is blank or no channel is chosen. A new item
	 * gets fixed start values and the current user as creator. An edit keeps id, status, push
	 * flag, type, creator and creation time from the original. Both then take the form values,
	 * with the current user and time as last editor.
	 */
	@Override
	public T_Cms_Info getModelData() {
		String bt = tfBt.getCurrentValue();
		if (bt == null || bt.trim().length() == 0) {
			DialogUtils.showAlertDialog("注意", "请输入【标题】！");
			return null;
		}
		T_Cms_Channel lm = cbLm.getValue();
		if (lm == null) {
			DialogUtils.showAlertDialog("注意", "请选择【栏目】！");
			return null;
		}
		T_Cms_Info old = getInitViewData();
		T_Cms_Info info = new T_Cms_Info();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String user = App.getCurrentUser().getUserid();
		if (isNew() || old == null) {
			info.setZt(T_Cms_Info.FBZT_WFB);
			info.setSfts(T_Cms_Info.TYPE_N);
			info.setFblx(T_Cms_Info.FBLX_GG);
			info.setCjr(user);
			info.setCjsj(now);
		} else {
			info.setId(old.getId());
			info.setZt(old.getZt());
			info.setSfts(old.getSfts());
			info.setFblx(old.getFblx());
			info.setCjr(old.getCjr());
			info.setCjsj(old.getCjsj());
		}
		info.setBt(bt.trim());
		// A null summary falls back to the trimmed title.
		info.setGy(tfGy.getCurrentValue() == null ? bt.trim() : tfGy.getCurrentValue());
		info.setLmh(lm.getId());
		// An empty priority is saved as 0.
		info.setYxj(nfYxj.getCurrentValue() == null ? 0 : nfYxj.getCurrentValue());
		info.setSfzd(Boolean.TRUE.equals(cbSfzd.getValue()) ? T_Cms_Info.TYPE_Y : T_Cms_Info.TYPE_N);
		info.setPicUrl(tfPicUrl.getCurrentValue());
		info.setNrgs(T_Cms_Info.NRGS_HTML);
		info.setCllx(T_Cms_Info.CLLX_ACTIVITY);
		info.setNr(heNr.getValue());
		info.setXgr(user);
		info.setXgsj(now);
		return info;
	}

	@Override
	public void showChannels(T_Cms_Channel root) {
		channelStore.clear();
		addChannels(root);
		T_Cms_Info info = getInitViewData();
		// Reapplies the item's channel once the list exists, for item data that arrived before the
		// channels.
		if (!isNew() && info != null && info.getLmh() != null)
			cbLm.setValue(channelStore.findModelWithKey(info.getLmh()));
	}

	/**
	 * Adds each channel before its descendants, depth first, so the flat combo list keeps tree
	 * order. The root itself is left out.
	 */
	private void addChannels(T_Cms_Channel parent) {
		if (parent == null || parent.getChildren() == null)
			return;
		for (T_Cms_Channel c : parent.getChildren()) {
			channelStore.add(c);
			addChannels(c);
		}
	}

	/**
	 * 关闭时注销列表注册的保存事件,下次打开对话框时由当前的列表重新注册
	 */
	@Override
	public void release() {
		App.removeHandler(Cms_XxEditView.XxEditEvent.TYPE);
	}
}
