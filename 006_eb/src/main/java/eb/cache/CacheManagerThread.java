/*
 * Polls the cache table every interval milliseconds and pushes each row into
 * CacheManager.addManagerEntry, so managers see version bumps made elsewhere. Query errors are
 * logged only at debug level and the loop goes on; an interrupt, whether seen by the loop check or
 * during sleep, ends the thread.
 */
package eb.cache;

import eb.service.SingletonFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CacheManager线程
 * 定期从数据库刷新Cache版本号
 * 
 */
public class CacheManagerThread extends Thread
{
	private static final Log		logger			= LogFactory
			.getLog(CacheManager.class);

	/**
	 * Milliseconds; startThread passes seconds times 1000.
	 */
	private int			interval;
	
	public CacheManagerThread(ThreadGroup tg,int interval)
	{
		super(tg, "CacheManager");
		this.interval=interval;
	}

	@Override
	public void run()
	{
		while(!this.isInterrupted())
		{
			CacheManagerDAO dao = SingletonFactory.getInstance(CacheManagerDAO.class);
			try{
				List<?> v = dao.values();
				if (!v.isEmpty())
				{
					for(Iterator<?> iter=v.iterator(); iter.hasNext();)
					{
						CacheManagerEntry entry=(CacheManagerEntry)iter.next();
						//刷新Cache版本号
						CacheManager.getInstance().addManagerEntry(entry);
					}
				}
			}catch(Exception e){
				if (logger.isDebugEnabled())
				{
					logger.debug("刷新Cache版本线程出错", e);
				}				
			}
			try
			{
				Thread.sleep(interval);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
	}
}
