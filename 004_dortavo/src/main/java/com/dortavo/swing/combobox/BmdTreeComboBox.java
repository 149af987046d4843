/*
 * Overrides getXx and getAdminXx of XxTreeComboBox. The items come from BmdCache, and the admin
 * range from UserAdminRangeCache.getAdminBmd.
 */
package com.dortavo.swing.combobox;

import com.dortavo.cache2.BmdCache;

import eb.cache.client.UserAdminRangeCache;
import eb.entity.AdminRange;

import java.util.Collection;

/**
 * 报名点下拉树：学校列表与管理范围取自报名点缓存
 */
public class BmdTreeComboBox extends XxTreeComboBox {
	protected Collection getXx(){
		return BmdCache.cache.getData();
	}
	protected AdminRange getAdminXx() {
		return UserAdminRangeCache.cache.getAdminBmd();
	}
}
