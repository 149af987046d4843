/*
 * Hidden form that starts a file download by POSTing named hidden fields to download.do under the
 * host page URL. download adds an optional impl field and one field per map entry, then submit
 * attaches the form to the page and posts it. When the post completes, any non-empty response text
 * is shown as a failure and the gwt_download container is emptied.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.RootPanel;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.TextField;

import java.util.Iterator;
import java.util.Map;

public class DownloadForm extends FormPanel {
	private VerticalLayoutContainer vlc;
	
	public DownloadForm(){
		init();
	}
	
	private void init(){
		setVisible(false);
		setMethod(Method.POST);
		setAction(GWT.getHostPageBaseURL() + "download.do");
	    vlc = new VerticalLayoutContainer();
	    add(vlc);
		addSubmitCompleteHandler(new SubmitCompleteEvent.SubmitCompleteHandler() {
		      @Override
		      public void onSubmitComplete(SubmitCompleteEvent event) {
		    	// A null or empty result is treated as success, so no dialog is shown.
		    	if(event.getResults() != null && !"".equals(event.getResults())){
		    		DialogUtils.showInfoDialog("下载失败", event.getResults());
		    	}
		    	removeDownloadForm();
		      }
		    });
	}
	
	private void removeDownloadForm(){
		RootPanel root = RootPanel.get("gwt_download");
		if(root != null){
			// Removes index 0 until empty, since each removal shifts the remaining widgets down.
			while(root.getWidgetCount() > 0){
				root.remove(0);
			}
		}
	}
	
	/**
	 * 只有一个 Form 在 DOM 上
	 */
	private void addToRootPanel(){
        RootPanel root = RootPanel.get("gwt_download");
        // Without a gwt_download element the form goes on the page body, and removeDownloadForm,
        // which only clears gwt_download, will not remove it.
        if(root == null){
    	    root = RootPanel.get();
        }else{
        	while(root.getWidgetCount() > 0){
        		root.remove(0);
        	}
        }	    
	    root.add(this);
	}
	
	public void addHideField(String name,String value){
        TextField field = new TextField();
        // The name serves as both the element id and the posted parameter name.
        field.setId(name);
        field.setName(name);
        field.setValue(value);
        field.setVisible(false);
        AlignFieldLabel af = new AlignFieldLabel(field, "lab_" + name);
        af.setVisible(false);
		vlc.add(af);
	}
	
	public void addImplClass(String implClass){
		// A null class name adds no impl field.
		if(implClass != null){
			addHideField("impl",implClass);
		}
	}
	
	public void addParam(Map<String,String> mParam){
		Iterator<String> iter = mParam.keySet().iterator();
		while(iter.hasNext()){
		    String param = iter.next();
			// Fields are added in the map's key iteration order.
			addHideField(param,mParam.get(param));
		}
	}
	
	public void download(String implClass,Map<String,String> mParam){
		addImplClass(implClass);
		addParam(mParam);
		submit();
	}
	
	@Override
	public void submit() {
        addToRootPanel();
		super.submit();
	}
}
