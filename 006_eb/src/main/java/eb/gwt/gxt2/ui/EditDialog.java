/*
 * Modal dialog that holds an EditForm in its center region, with a footer of buttons added by id.
 * Every button shares one listener, which passes the button's item id to doProcess. The save ids
 * call form.save and, after the user acknowledges the result, either hide the dialog or reset the
 * form; the exit id hides the dialog. Subclasses extend doProcess to handle other ids, such as
 * previous and next.
 */
package eb.gwt.gxt2.ui;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;

import eb.gwt.DialogAction;
import eb.gwt.gxt2.DialogUtils;
import eb.gwt.ui.resource.Icons;

/**
 * 编辑界面Dialog,其中包含一个EditForm与常见按钮
 * 当应用比较复杂时,可扩展相应的组件,重新改造按钮事件
 */
public class EditDialog<D> extends Dialog {
	/**保存退出按钮*/
	public static final String BT_SAVE_EXIT="save";
	/**保存继续按钮*/
	public static final String BT_SAVE_CONTINUE="savecontinue";
	/**退出按钮*/
	public static final String BT_EXIT="exit";
	/**上一记录按钮*/
	public static final String BT_PRE="pre";
	/**下一记录按钮*/
	public static final String BT_NEXT="next";

	protected Button btSave;
	protected Button btSaveContinue;
	protected Button btExit;
	protected Button btPre;
	protected Button btNext;
	
	protected EditForm<D> form;
	
	/**按钮点击事件,根据按钮的ItemId交给doProcess处理*/
	protected SelectionListener<ButtonEvent> listener=new SelectionListener<ButtonEvent>() {
		@Override
		public void componentSelected(ButtonEvent ce) {
			Button bt=ce.getButton();
			// doProcess returns false for ids it does not handle, and also for save ids when no
			// form was added, so the user sees which id had no handler.
			if (!doProcess(bt.getItemId())){
				DialogUtils.showInfoDialog("操作失败", "没有相关的事件处理: "+bt.getItemId(), null);
			}
		}
	};
	
	public EditDialog(){
		init();
	}
	
	private void init(){
		this.setFocusWidget(null);
		this.setBodyBorder(true);
		// Buttons do not close the dialog on their own; only doProcess decides when to hide it.
		this.setHideOnButtonClick(false);
		this.setLayout(new BorderLayout());
		this.setModal(true);
		
		// Default footer buttons are removed so that only buttons added through addButton appear.
		this.fbar.removeAll();
	}
	
	public void addEditForm(EditForm<D> form){
		this.form=form;
		// The form must also be a LayoutContainer, or this cast throws ClassCastException.
		add((LayoutContainer)form, new BorderLayoutData(Style.LayoutRegion.CENTER));
	}
	
	public void show(String title,int width,int height){
		if (title!=null){
			setHeaderVisible(true);
			setHeading(title);
		}else{
			setHeaderVisible(false);
			setHeading("");
		}
		setWidth(width);
		setHeight(height);
		show();
	}
	
	
	public void addButton(String id,String text,AbstractImagePrototype icon){
		// An id already in the footer is skipped, so calling setEditType twice adds no second set
		// of buttons.
		Button bt=this.getButtonById(id);
		if (bt==null){
			bt=new Button();
			bt.setItemId(id);
			bt.setText(text);
			if (icon!=null){
				bt.setIcon(icon);
			}
			bt.addSelectionListener(listener);
			
			fbar.add(bt);
		}
	}
	
	public void addSaveButton(){
		addButton(BT_SAVE_EXIT, "保存退出", Icons.SAVE);
	}
	
	public void addSaveContinueButton(){
		addButton(BT_SAVE_CONTINUE, "保存继续", Icons.SAVE_CONTINUE);
	}
	
	
	public void addExitButton(){
		addButton(BT_EXIT, "退出", Icons.CLOSE);
	}
	
	/**
	 * 注意: 上一记录与下一记录应为其它扩展类实现,因为在Save,Exit,需要一一对应
	 */
	public void addPreButton(){
		addButton(BT_PRE, "上一记录", null);
	}
	
	/**
	 * 注意: 上一记录与下一记录应为其它扩展类实现,因为在Save,Exit,需要一一对应
	 */
	public void addNextButton(){
		addButton(BT_NEXT, "下一记录", null);
	}
	
	/**
	 * Footer order follows call order: previous, save, save-continue, exit, next.
	 */
	public void setFullEditType(){
		addPreButton();
		setEditType();
		addNextButton();
	}
	
	public void setEditType(){
		addSaveButton();
		addSaveContinueButton();
		addExitButton();
	}
	
	public void setViewType(){
		addExitButton();
	}
	
	
	
	protected boolean doProcess(final String id){
		if (BT_SAVE_EXIT.equals(id) || BT_SAVE_CONTINUE.equals(id)){
			if (form!=null){
				AsyncCallback<Object> ac=new AsyncCallback<Object>() {
					public void onFailure(Throwable arg0) {
						DialogUtils.showInfoDialog("保存失败", arg0.getMessage(), null);
					}
		
					public void onSuccess(Object arg0) {
						// The follow-up runs only after the success dialog is closed; a failure
						// leaves the dialog open and the form untouched.
						DialogUtils.showInfoDialog("保存成功", arg0==null?"":arg0.toString(), new DialogAction() {
							public void action() {
								if (BT_SAVE_EXIT.equals(id)){
									EditDialog.this.hide();
								}else{
									//这里需要做成可继续使用的重置
									form.reset();
								}
							}
						});
					}
				};
				
				form.save(ac);
				return true;
			}
		}else if (BT_EXIT.equals(id)){
			hide();
			return true;
		}
		
		return false;
	}
	
}
