/*
 * Holds no fields besides serialVersionUID, so its serialized form carries no data.
 */
package eb.service;

import eb.io.Serializable;

/**
 * 在业务接口中的返回值表示没有返回
 */
public class Void implements Serializable {

	private static final long serialVersionUID = 1L;

}
