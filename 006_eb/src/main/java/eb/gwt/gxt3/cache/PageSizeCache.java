/*
 * Holds the page-size parameters under cache code 02 and works out the default page size from
 * them, keeping the result in defaultSize so later calls skip the scan.
 */
package eb.gwt.gxt3.cache;

import eb.entity.ConstantEntity;

import java.util.Iterator;
import java.util.List;

/**
 * 缓存系统所有功能的分页大小参数。<br/>
 * 功能编码为02
 */
public class PageSizeCache extends MBCache
{
	private static final long serialVersionUID = 1L;

	public static PageSizeCache cache = (PageSizeCache) getCache(new PageSizeCache());

	// 默认的分页大小
	private int defaultSize = -1;

	public PageSizeCache()
	{
		// 02 - 分页大小参数
		super("02");
	}

	/**
	 * 获取默认的分页大小<br/>
	 * 为缓存中标记为默认的那一条参数的key；未找到时为25
	 */
	public int getDefaultSize()
	{
		// defaultSize starts at -1, so the entries are scanned until a positive size has been
		// stored.
		if (this.defaultSize > 0)
			return this.defaultSize;

		List<ConstantEntity> ces = this.values();

		if (ces != null)
		{
			for (ConstantEntity ce : ces)
			{
				if (ce.isDefault())
				{
					this.defaultSize = ce.getIntKey();
					break;
				}
			}
		}

		// If no entry is flagged default, or the flagged key is 0 or negative, the size falls back
		// to 25 and that value is kept.
		if (this.defaultSize <= 0)
			this.defaultSize = 25;

		return this.defaultSize;
	}
}
