/*
 * A TreeFilter where true means the node is removed. Only Xx values that are not Xxjh are tested;
 * every other value stays. The school range is checked first, then the region range. The first
 * rule that admits the school keeps it, and a school admitted by neither range is removed.
 */
package com.dortavo.swing.combobox;

import com.dortavo.swing.TreePopupPanel;

import eb.cache.client.UserAdminRangeCache;
import eb.entity.AdminRange;
import eb.entity.Sx;
import eb.entity.Xx;
import eb.entity.Xxjh;

import java.util.Collection;
import java.util.Iterator;

/**
 * 权限过滤：过滤掉不在用户学校管理范围内的学校节点。
 * 学校在范围内指：学校或学区范围为全部，或学校在学校范围中，或学校所在行政区属于学区范围中的某一区。
 * 两个范围都没有时不过滤。行政区及学校集合节点不过滤。
 */
public class XxRightFilter implements TreePopupPanel.TreeFilter {

	/**
	 * Overridable source of the region range; getAdminXx below is the same for the school range.
	 */
	protected AdminRange getAdminSx() {
		return UserAdminRangeCache.cache.getAdminSx();
	}

	protected AdminRange getAdminXx() {
		return UserAdminRangeCache.cache.getAdminXx();
	}

	public boolean filter(int level, Object value) {
		if (!(value instanceof Xx) || value instanceof Xxjh)
			return false;
		AdminRange rangeSx = getAdminSx();
		AdminRange rangeXx = getAdminXx();
		// With neither range available, every school stays.
		if (rangeSx == null && rangeXx == null)
			return false;
		Xx xx = (Xx) value;
		if (rangeXx != null) {
			if (rangeXx.isSuper())
				return false;
			Collection v = rangeXx.getVRange();
			if (v != null) {
				for (Iterator iter = v.iterator(); iter.hasNext();) {
					Object o = iter.next();
					// Matches by getXxdm equality, so a school with a null code never matches the
					// school list.
					if (o instanceof Xx && xx.getXxdm() != null && xx.getXxdm().equals(((Xx) o).getXxdm()))
						return false;
				}
			}
		}
		if (rangeSx != null) {
			if (rangeSx.isSuper())
				return false;
			Collection v = rangeSx.getVRange();
			if (v != null && xx.getSxdm() != null) {
				// Wraps the school's region code in a temporary Sx, so belong can test it against
				// each Sx entry in the range.
				Sx xxsx = new Sx();
				xxsx.setSxdm(xx.getSxdm());
				for (Iterator iter = v.iterator(); iter.hasNext();) {
					Object o = iter.next();
					if (o instanceof Sx && xxsx.belong((Sx) o))
						return false;
				}
			}
		}
		// Reached when no range admits the school, including when one range is null and the other
		// does not match.
		return true;
	}
}
