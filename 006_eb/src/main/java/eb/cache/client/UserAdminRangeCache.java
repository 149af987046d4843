/*
 * Builds, for the logged-in user, a table of admin ranges keyed by object type from the raw (type,
 * id) rows that UserAdminRangeCacheImpl loads. initCache reads those rows and clears the cache. It
 * then groups the rows into one AdminRange per type, turning each id into an object through the
 * pluggable IObjsidToObj. Finally it folds each default-type range into the default object of its
 * object-type range before storing the results. The typed getters read ranges back by the decimal
 * string of the type code. IObjToObjsid converts objects back to ids.
 */
package eb.cache.client;

import eb.client.ClientLoginUser;
import eb.entity.AdminRange;
import eb.entity.Sx;
import eb.entity.Xx;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UserAdminRangeCache extends ClientCache {
	public static UserAdminRangeCache cache = (UserAdminRangeCache) ClientCache
			.getCache(UserAdminRangeCache.class);

	/**
	 * Both converters start as the defaults below and can be replaced through the setters; a null
	 * toObj makes toObj(short, String) return the id unchanged.
	 */
	private IObjToObjsid toObjsid;
	private IObjsidToObj toObj;

	public UserAdminRangeCache() {
		super("UserAdminRangeCache");
		toObjsid = new DefaultObjToObjsid();
		toObj = new DefaultObjsidToObj();
	}

	protected String getImplClassName() {
		return "eb.cache.impl.UserAdminRangeCacheImpl";
	}

	/**
	 * UserAdminRangeCacheImpl reads this USERID entry from env and binds it as the query
	 * parameter, so only the current user's rows are loaded.
	 */
	protected Map getEnv() {
		Map env = super.getEnv();
		env.put("USERID", getUserId());
		return env;
	}

	/**
	 * The user id is also the sub-cache name, which keeps ranges of different users apart.
	 */
	protected String getSubCacheName() {
		return getUserId();
	}

	protected String getUserId() {
		return ClientLoginUser.getUserid();
	}

	public void initCache() {
		// The null check runs outside the lock, so callers that find the cache already built skip
		// synchronization.
		if (serverCache == null) {
			synchronized (UserAdminRangeCache.class) {
				super.initCache();
				if (serverCache != null) {
					// Each row is an Object[]{Short objty, String objsid} from
					// UserAdminRangeCacheImpl. The rows are read out and the cache is cleared so
					// it can be refilled with AdminRange values keyed by type.
					List vData = serverCache.sequenceValues();
					serverCache.clear();
					if (vData != null) {
						Hashtable htRange = new Hashtable();
						for (Iterator iter = vData.iterator(); iter.hasNext();) {
							Object[] objs = (Object[]) iter.next();
							short objty = ((Short) objs[0]).shortValue();
							String objsid = (String) objs[1];

							String key = String.valueOf(objty);
							AdminRange range = null;
							// The first row of a type creates its range with an empty Vector.
							// Later rows of the same type add to that range.
							if (htRange.containsKey(key)) {
								range = (AdminRange) htRange.get(key);
							} else {
								range = new AdminRange();
								range.setUserid(getUserId());
								range.setType(objty);
								range.setVRange(new Vector());
								htRange.put(key, range);
							}

							// A super id only sets the flag and adds nothing to the list. A
							// conversion that yields null is dropped.
							if (AdminRange.isSuperObjsid(objsid)) {
								range.setSuper(true);
							} else {
								Object obj = toObj(objty, objsid);
								if (obj != null) {
									range.getVRange().add(obj);
								}
							}
						}

						// Default-type ranges supply the default object of their
						// object-type range; unmatched ones are stored on their own.
						Hashtable htDefault = new Hashtable();
						for (Enumeration en = htRange.elements(); en.hasMoreElements();) {
							AdminRange range = (AdminRange) en.nextElement();
							// For an object type T with default type D = getDefaultType(T), if
							// rows of both exist, the first object of D's list becomes T's default
							// object. D is then removed, so it is not also stored on its own. For
							// example, T={A} and D={B} give one entry "T" with list [A] and
							// default B.
							if (!AdminRange.isDefaultType(range.getType())) {
								Object defaultKey = String.valueOf(AdminRange
										.getDefaultType(range.getType()));
								if (htRange.containsKey(defaultKey)) {
									AdminRange defaultRange = (AdminRange) htRange
											.get(defaultKey);
									if (defaultRange.getVRange() != null
											&& !defaultRange.getVRange()
													.isEmpty()) {
										range
												.setDefaultObj(defaultRange
														.getVRange().iterator()
														.next());
									}

									// The enumeration may reach D before T and place D in
									// htDefault; this removal undoes that.
									if (htDefault.containsKey(defaultKey)) {
										htDefault.remove(defaultKey);
									}

									htRange.remove(defaultKey);
								}
								serverCache.put(String.valueOf(range.getType()),
										range);
							} else {
								String key = String.valueOf(range.getType());
								if (!htDefault.containsKey(key)) {
									htDefault.put(key, range);
								}
							}
						}
						// Default-type ranges left without a partner are stored under
						// getObjType(type). Their first object becomes the default and their list
						// is set to null. Ranges with empty lists are not stored.
						if (!htDefault.isEmpty()) {
							for (Enumeration en = htDefault.elements(); en
									.hasMoreElements();) {
								AdminRange range = (AdminRange) en
										.nextElement();
								if (range.getVRange() != null
										&& !range.getVRange().isEmpty()) {
									range.setDefaultObj(range.getVRange()
											.iterator().next());
									range.setVRange(null);
									range.setType(AdminRange
											.getObjType(range.getType()));
									serverCache.put(String.valueOf(range
											.getType()), range);
								}
							}
						}
					}
				}
			}
		}
	}

	public void setObjsidToObj(IObjsidToObj toObj) {
		this.toObj = toObj;
	}

	public IObjsidToObj getObjsidToObj() {
		return toObj;
	}

	public Object toObj(short ty, String objsid) {
		if (toObj == null) {
			return objsid;
		} else {
			return toObj.toObj(ty, objsid);
		}
	}

	public AdminRange getAdminS() {
		return getAdminRange((short) 0);
	}

	public AdminRange getAdminDs() {
		return getAdminRange((short) 1);
	}

	public AdminRange getAdminSx() {
		return getAdminRange((short) 2);
	}

	public AdminRange getAdminXxjh() {
		return getAdminRange((short) 3);
	}

	public AdminRange getAdminXx() {
		return getAdminRange((short) 10);
	}

	public AdminRange getAdminYx() {
		return getAdminRange((short) 20);
	}

	public AdminRange getAdminKc() {
		return getAdminRange((short) 41);
	}

	public AdminRange getAdminBmd() {
		return getAdminRange((short) 40);
	}

	/**
	 * Keys match the String.valueOf(type) keys that initCache puts, so for example
	 * getAdminRange((short) 10) reads key "10".
	 */
	public AdminRange getAdminRange(short ty) {
		return (AdminRange) get(ty + "");
	}

	public String getObjsid(Object obj) {
		return toObjsid.toObjsid(obj);
	}

	public Object getDefaultAdminRange(AdminRange range) {
		// A null range gives null rather than an exception.
		if (range == null) {
			return null;
		} else {
			return range.getDefaultObj();
		}
	}

	public IObjToObjsid getToObjsid() {
		return toObjsid;
	}

	public void setToObjsid(IObjToObjsid toObjsid) {
		this.toObjsid = toObjsid;
	}

	public static interface IObjToObjsid {
		public String toObjsid(Object obj);
	}

	public static interface IObjsidToObj {
		public Object toObj(short ty, String objsid);
	}

	/**
	 * Each object type and its default type resolve through the same cache: 0–2 go to SxCache, 3
	 * to XxjhCache, 10 to XxCache, 20 to YxCache, 40 to BmdCache and 41 to KcCache. Super ids and
	 * any other type return the id string itself.
	 */
	public static class DefaultObjsidToObj implements IObjsidToObj {
		public Object toObj(short ty, String objsid) {
			if (AdminRange.isSuperObjsid(objsid)) {
				return objsid;
			} else if (ty == 0
					|| ty == AdminRange.getDefaultType(0)
					|| ty == 1
					|| ty == AdminRange.getDefaultType(1)
					|| ty == 2
					|| ty == AdminRange.getDefaultType(2)) {
				return SxCache.cache.get(objsid);
			} else if (ty == 10
					|| ty == AdminRange.getDefaultType(10)) {
				return XxCache.cache.get(objsid);
			} else if (ty == 3
					|| ty == AdminRange.getDefaultType(3)) {
				return XxjhCache.cache.get(objsid);
			} else if (ty == 20
					|| ty == AdminRange.getDefaultType(20)) {
				return YxCache.cache.get(objsid);
			} else if (ty == 40
					|| ty == AdminRange.getDefaultType(40)) {
				return BmdCache.cache.get(objsid);
			} else if (ty == 41
					|| ty == AdminRange.getDefaultType(41)) {
				return KcCache.cache.get(objsid);
			} else {
				return objsid;
			}
		}
	}

	/**
	 * Only Sx (by sxdm) and Xx (by xxdm) map back to an id; any other object gives null.
	 */
	public static class DefaultObjToObjsid implements IObjToObjsid {
		public String toObjsid(Object obj) {
			if (obj instanceof Sx) {
				return ((Sx) obj).getSxdm();
			} else if (obj instanceof Xx) {
				return ((Xx) obj).getXxdm();
			} else {
				return null;
			}
		}
	}
}
