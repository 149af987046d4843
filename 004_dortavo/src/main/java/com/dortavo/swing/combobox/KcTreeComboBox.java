/*
 * Overrides getXx and getAdminXx of XxTreeComboBox. The items come from KcCache, and the admin
 * range from UserAdminRangeCache.getAdminKc.
 */
package com.dortavo.swing.combobox;

import com.dortavo.cache2.KcCache;

import eb.cache.client.UserAdminRangeCache;
import eb.entity.AdminRange;

import java.util.Collection;

/**
 * 考试课程下拉树：学校列表与管理范围取自课程缓存
 */
public class KcTreeComboBox extends XxTreeComboBox {
	protected Collection getXx(){
		return KcCache.cache.getData();
	}
	protected AdminRange getAdminXx() {
		return UserAdminRangeCache.cache.getAdminKc();
	}
}
