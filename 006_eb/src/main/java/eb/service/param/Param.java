/*
 * Generic bean holding one value of type T; the value is null until setValue is called.
 */
package eb.service.param;

import eb.io.Serializable;

/**
 * RPC远程调用的参数实体: 包装一个T类型的值, 用于判断参数是否为特定类型
 */
public class Param<T> implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private T value;
	
	public T getValue()
	{
		return value;
	}
	
	public void setValue(T value)
	{
		this.value = value;
	}
}
