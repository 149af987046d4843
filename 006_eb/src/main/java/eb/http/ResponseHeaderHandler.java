/*
 * Implementations receive the raw header list, and DefaultResponseHeaderHandler expects
 * ConstantEntity items in it.
 */
package eb.http;

import java.util.List;

/**
 * http返回数据报头处理器
 */
public interface ResponseHeaderHandler {

	public void handleHeader(List headers);
	
}
