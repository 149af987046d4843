/*
 * Hidden POST form used to trigger a download: callers add hidden fields with addHideField, then
 * call submit. Submit first places the form in the page element "gwt_download", clearing anything
 * already there, or in the document root when that element is missing. A Submit event is treated
 * as failure: its response HTML is shown in an alert, and closing the alert empties the
 * "gwt_download" container.
 */
package eb.gwt.gxt2.ui;

import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FormEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.HiddenField;
import com.google.gwt.user.client.ui.RootPanel;

import eb.gwt.DialogAction;
import eb.gwt.gxt2.DialogUtils;

/**
 * 一个下载的表单,提交表单后,选择或会提示下载.
 * 可以设置多个HiddenField表单字段供提交.
 */
public class DownloadForm extends FormPanel{

	public DownloadForm(){
		init();
	}
	
	private void init(){
		setVisible(false);
		setMethod(Method.POST);
		addListener(Events.Submit, new Listener<FormEvent>(){
			@Override
			public void handleEvent(FormEvent be) {
				DialogUtils.showAlertDialog("操作失败",be.getResultHtml(),new DialogAction() {
					@Override
					public void action() {
						removeDownloadForm();
					}
				});
			}
			
		});
	}
	
	
	private void removeDownloadForm(){
		RootPanel root=RootPanel.get("gwt_download");
		if (root!=null){
			while (root.getWidgetCount()>0){
				root.remove(0);
			}
		}
	}
	
	
	private void addToRootPanel(){
		RootPanel root=RootPanel.get("gwt_download");
		if (root==null){
			root=RootPanel.get();
		}else{
			while (root.getWidgetCount()>0){
				root.remove(0);
			}
		}
		root.add(this);
	}
	
	public void addHideField(String name,String value){
		HiddenField<String> hf=new HiddenField<String>();
		hf.setId(name);
		hf.setName(name);
		hf.setValue(value);
		add(hf);
	}
	
	@Override
	public void submit() {
		// The form must be attached to the document before super.submit can post it.
		addToRootPanel();
		super.submit();
	}

	
	
}
