/*
 * Subclass of XxTreeComboBox that overrides two hooks: getXx reads its entries from YxCache, and
 * getAdminXx returns the range from UserAdminRangeCache's getAdminYx.
 */
package com.dortavo.swing.combobox;

import com.dortavo.cache2.YxCache;

import eb.cache.client.UserAdminRangeCache;
import eb.entity.AdminRange;

import java.util.Collection;

public class YxTreeComboBox extends XxTreeComboBox {
	protected Collection getXx(){
		return YxCache.cache.getData();
	}
	protected AdminRange getAdminXx() {
		return UserAdminRangeCache.cache.getAdminYx();
	}
}
