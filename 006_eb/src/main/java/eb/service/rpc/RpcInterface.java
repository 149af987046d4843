/*
 * Bean for one published RPC method row, naming its table and building a combined class~method
 * key.
 */
package eb.service.rpc;

import eb.dao.ITableNameProvider;
import eb.io.Serializable;

/**
 * 对外发布的RPC接口
 * 表名:TRpcInterface
 * 字段:
 	classname		--接口类名
 	methodname		--方法名
 	mapname			--映射名(json调用时可直接作为method)
 	note			--说明
 */
public class RpcInterface implements Serializable,ITableNameProvider
{
	private static final long serialVersionUID = 1L;
	
	private String className;
	private String methodName;
	private String mapName;
	private String note;
	
	/**
	 * 缓存关键字: 类名~方法名
	 */
	public String getValueKey()
	{
		// Joins with "~", e.g. class a.B and method run give "a.B~run"; a null part appears as the
		// text "null".
		return className + "~" + methodName;
	}
	public String getClassName()
	{
		return className;
	}
	public void setClassName(String className)
	{
		this.className = className;
	}
	public String getMethodName()
	{
		return methodName;
	}
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
	public String getMapName()
	{
		return mapName;
	}
	public void setMapName(String mapName)
	{
		this.mapName = mapName;
	}
	public String getNote()
	{
		return note;
	}
	public void setNote(String note)
	{
		this.note = note;
	}
	@Override
	public String getDataBaseTableName()
	{
		return "TRpcInterface";
	}
}
