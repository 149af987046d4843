/*
 * An unchecked cache exception with the four standard constructors, so callers that read caches
 * need not catch it.
 */
package eb.cache;

import eb.io.Serializable;

/**
 * 缓存异常(非受检: 取缓存的地方不必逐一捕获)
 */
public class CacheException extends RuntimeException implements Serializable {
	private static final long serialVersionUID = 1L;

	public CacheException() {
		super();
	}

	public CacheException(String msg) {
		super(msg);
	}

	public CacheException(Throwable cause) {
		super(cause);
	}

	public CacheException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
