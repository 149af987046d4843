/*
 * Pairs a payload object with the sid of the user it belongs to.
 */
package eb.service;

import eb.io.Serializable;

/**
 * 数据传递的包装，能区分当前登陆用户的数据
 */
public class TranUnitData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String sid;
	public Object obj;

}
