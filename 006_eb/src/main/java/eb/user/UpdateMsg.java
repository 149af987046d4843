/*
 * Marker type with no fields; only its type carries meaning.
 */
package eb.user;

import eb.io.Serializable;

/**
 * 给用户的更新消息(UpdateService 的返回值)
 */
public class UpdateMsg implements Serializable {
	private static final long serialVersionUID = 1L;
}
