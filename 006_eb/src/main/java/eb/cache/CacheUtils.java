/*
 * Returns a CacheException as is and wraps any other exception in one.
 */
package eb.cache;

public class CacheUtils
{
	public static CacheException convertToCacheException(Exception e)
	{
		if(e instanceof CacheException)
		{
			return (CacheException) e;
		}else
		{
			return new CacheException(e);
		}
	}
}
