/*
 * Base LayoutContainer implementation of EditForm that subclasses complete by overriding initUI,
 * add, update, reset and getEntity. setEntity records the operation type and fills the UI. save
 * later uses that type to choose add or update. On success it hands the result to the caller
 * first, then notifies every registered FormChangeListener with the type and getEntity().
 */
package eb.gwt.gxt2.ui;

import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * EditForm接口的布局编辑器扩展
 * 把保存相关的操作实现
 * 把后续处理交代给子类
 * 在保存成功后,添加表单变化事件
 */
public class EditFormLayoutContainer<D> extends LayoutContainer implements EditForm<D>{

	/**当前修改人的编号*/
	protected String id;
	/**当前修改人的姓名*/
	protected String name;
	
	/**操作类型,在setEntity时保存*/
	protected short type;
	
	private List<FormChangeListener<D>> vListener=new ArrayList<FormChangeListener<D>>();

	public EditFormLayoutContainer(){
		super();
	}

	/**
	 * 添加表单变化事件
	 */
	public void addFormChangeListener(FormChangeListener<D> ecl){
		vListener.add(ecl);
	}
	
	/**
	 * 清除外部添加的变化事件
	 */
	public void clearFormChangeListener(){
		vListener.clear();
	}
	
	/**
	 * 触发表单变化事件
	 * 由于两个编辑模式一起,所以会把更改的字段传递出去
	 */
	public void fireChange(D formValue){
		// The size is read once, so listeners added during notification are not called in this
		// pass.
		for (int i=0,size=vListener.size();i<size;i++){
			FormChangeListener<D> fcl=vListener.get(i);
			fcl.formChange(type, formValue);
		}
	}
	
	/**
	 * 设置表单所必需的参数
	 */
	public void setParam(String id,String name){
		this.id=id;
		this.name=name;
	}
	

	/**
	 * 设置表单编辑的值对象
	 */
	public void setEntity(short type,D entity) throws Exception{
		this.type=type;
		initUI(entity);
	}
	
	/**
	 * 初始化内容,子类实现.
	 * @param entity 值对象
	 * @throws Exception 初始失败
	 */
	protected void initUI(D entity) throws Exception {
	}
	

	/**
	 * 实现一般属性重置操作
	 * 主要更新时间,操作人员等信息
	 */
	public void reset(){
	}
	
	/**
	 * 根据EditForm中的实体[getEntity],提交保存,修改等操作
	 * 外部主要通过异步回调来了解相关的提交结果
	 * @param cb 回调函数
	 */
	public void save(final AsyncCallback<Object> cb){
		AsyncCallback<Object> ac=new AsyncCallback<Object>() {
			public void onFailure(Throwable arg0) {
				cb.onFailure(arg0);
			}

			public void onSuccess(Object arg0) {
				cb.onSuccess(arg0);
				EditFormLayoutContainer.this.fireChange(getEntity());
			}
		};
		
		// 0 is TYPE_ADD and 1 is TYPE_UPDATE; for TYPE_VIEW or any other value nothing is called
		// and cb never fires.
		if (type==0){
			add(ac);
		}else if (type==1){
			update(ac);
		}
	}

	/**
	 * 添加数据
	 * @param cb 保存异步回调
	 */
	protected void add(AsyncCallback<Object> cb){
	}
	
	/**
	 * 更新数据
	 * @param cb 保存异步回调
	 */
	protected void update(AsyncCallback<Object> cb){
	}

	public D getEntity() {
		// Without an override, listeners receive null as the form value.
		return null;
	}
}
