package eb.gwt.gxt3.grid.cell;

import com.google.gwt.dom.client.Element;

/**
 * Widgets that can produce a per-row copy of their element from a row value. Returning null means
 * the unmodified element is used.
 */
public interface InitCell<T> {
	/**
	 * Parameter names used in "id_param:value" strings. Boolean parameters are compared against
	 * "true", so any other value means false.
	 */
	public final static String ENABLED="enabled";	//控制控件是否可用
	public final static String VISIBLE="visible";	//控制控件是否可见
	public final static String TEXT="text";				//修改控件的显示内容
	public final static String COLOR="color";			//修改控件的文字颜色
	public final static String COLOR_BG="color_bg";	//修改控件的背景颜色
	public final static String FONT_SIZE="font_size";	//修改控件的字体大小
	
	public final static String VALUE="value";			//修改控件值
	public final static String CHECKED="checked";	//控制radio和checkbox是否被选中
	
	public Element initCell(Element el,T value);
	
	/**
	 * Parameter names not handled here or by setCommonParam fall through to setElementParam, then
	 * to a raw style property.
	 */
	public static interface StringInitCell extends InitCell<String>{
		/**
		 * 设置element的某个参数名的参数值，具体参数名称的含义有下面的子对象自行定义
		 * @param el Element类型，组件主元素
		 * @param param String类型，参数名称
		 * @param value ，String类型，需要设置的参数值
		 * @return 若没有需要特殊处理该参数名，可返回false，否则返回true
		 */
		public boolean setElementParam(Element el,String param,String value);
	}
}
