package eb.gwt.gxt2.ui;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 所有编辑界面,包括EditDialog的主内容一个用于编辑的主接口
 * 
 * 其实现中包含了自动提交,修改,查看操作的处理.
 */
public interface EditForm<D> {
	
	/**添加操作*/
	public static final short TYPE_ADD=0;
	/**修改操作*/
	public static final short TYPE_UPDATE=1;
	/**查看操作*/
	public static final short TYPE_VIEW=2;

	/**添加操作,用于记录操作历史等*/
	public static final String OP_ADD="ADD";
	/**修改操作,用于记录操作历史等*/
	public static final String OP_UPDATE="UPDATE";
	/**查看操作,用于记录操作历史等*/
	public static final String OP_VIEW="VIEW";
	
	
	/**
	 * 添加表单变化事件
	 */
	void addFormChangeListener(FormChangeListener<D> ecl);
	
	
	/**
	 * 清除外部添加的变化事件
	 */
	void clearFormChangeListener();
	
	
	/**
	 * 设置表单所必需的参数,如修改人等
	 * @param id 当前操作者的编号,一般来说是执行当前操作的人员
	 * @param name 当前操作者的姓名,一般来说是执行当前操作的人员
	 */
	void setParam(String id,String name);
	

	/**
	 * 设置表单编辑的值对象,同时回填界面
	 * @param type 添加 操作，修改操作,查看操作
	 * @param entity 值对象
	 */
	void setEntity(short type,D entity) throws Exception;
	
	/**
	 * 目前EditForm应用的方式,一般只由EditDialog调用,或在EditForm作为另一部分初始化使用
	 * 返回当前编辑的值对象,填充界面的信息
	 */
	D getEntity() throws Exception;
	

	/**
	 * 重置表单.
	 * 在“保存继续时”,一些属性需要重新赋初值
	 * 如创建时间等.
	 */
	void reset();
	
	
	
	/**
	 * 根据EditForm中的实体[getEntity],提交保存,修改等操作
	 * 外部主要通过异步回调来了解相关的提交结果
	 * @param cb 回调函数
	 */
	void save(AsyncCallback<Object> cb);
	
}
