package eb.gwt.gxt2.ui;

/**
 * 编辑表单改变或修改后事件.
 * 用于对表单刷新操作
 */
public interface FormChangeListener<D> {
	
	/**
	 * 编辑表单改变或修改后事件
	 * @param type EditForm.TYPE_ADD,EditForm.TYPE_UPDATE
	 * @param formValue 表单的值对象
	 */
	public void formChange(short type, D formValue);

}
