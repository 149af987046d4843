/*
 * Callback that DestroyManager.destory invokes on each registered object.
 */
package com.dortavo.jsxx.swing.pub;

public interface Destroyable {

	public void destroy();
	
}
