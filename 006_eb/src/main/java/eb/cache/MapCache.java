/*
 * Stores entries in a hash map for direct lookup by key and keeps a separate key list that records
 * first-insertion order. put appends a key only when it is new, so updating a key keeps its
 * position; remove takes the key out of both structures, and clear empties both. sequenceValues
 * walks the key list to return values in that order, while values follows the map's own iteration
 * order. A registered listener receives put, update, remove and destroy events.
 */
package eb.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Map数据缓存实例类。
 * <p>
 * 内部是采用Map保存缓存数据，增设了一个用于保存密钥集合的Vector，以便在无序的Map中保持一个有序的密钥检索。
 * 
 *
 * @param <K>
 * @param <V>
 */
public class MapCache<K,V> implements Cache<K,V> {
	private static final long serialVersionUID = 1L;

	/**
	 * Cache名称
	 */
	protected String name;
	
	/**
	 * 缓存数据MAP
	 */
	protected Map<K,CacheEntry<K,V>> cache;
	
	/**
	 * 缓存密钥，数据顺序表的密钥集合
	 */
	protected List<K> vKey;
	
	/**
	 * 缓存版本
	 */
	protected CacheVersion version;
	
	/**
	 * 缓存政策
	 */
	protected CachePolicy policy;
	
	/**
	 * 缓存统计数据
	 */
	protected transient CacheStatistics sta;
	
	/**
	 * Cache事件监听器
	 */
	protected transient CacheEventListener listener;

	/**
	 * 当数据或用户密钥为空时，必须要获取密钥类型
	 */
	private transient Class<K> keyClass;
	
	/**
	 * 默认构建器
	 */
	public MapCache(){
		this.cache = new HashMap<K,CacheEntry<K,V>>();
		this.vKey = new Vector<K>();
		this.version = new CacheVersion();
		this.policy = new CachePolicy();
		this.listener = null;
		this.sta = new CacheStatistics();
	}

	/**
	 * 构造器
	 * <p>
	 * 传入一个已存在的缓存数据
	 * 
	 * @param name	Cache名称
	 * @param vData	缓存数据
	 */
	public MapCache(String name,Collection<CacheEntry<K,V>> vData){
		// The no-argument constructor runs first, so the map, key list, version, policy and
		// statistics exist before any entries are copied in.
		this();
		if(name == null) throw new IllegalArgumentException("Cache Name can not be null");
		this.name = name;
		if(vData != null){
			Iterator<CacheEntry<K,V>> iter = vData.iterator();
			while(iter.hasNext()){
				// If the collection holds the same key twice, the map keeps the later entry but
				// the key list gets the key twice, so sequenceValues then returns that value
				// twice.
				CacheEntry<K,V> ce = iter.next();
				cache.put(ce.getKey(),ce);
				vKey.add(ce.getKey());
			}
		}
	}
	
	/**
	 * 构造器
	 * <p>
	 * 传入一个已存在的缓存数据
	 * 
	 * @param name	Cache名称
	 * @param cache	缓存数据
	 */
	public MapCache(String name,Map<K,CacheEntry<K,V>> cache){
		if(name == null) throw new IllegalArgumentException("Cache Name can not be null");
		this.name = name;
		if(cache == null){
			this.cache = new HashMap<K,CacheEntry<K,V>>();
		}else{
			// A supplied map is stored directly rather than copied. The key list takes the order
			// of the map's key set, which for a HashMap is not insertion order.
			this.cache = cache;
		}
		this.vKey = new Vector<K>();
		Iterator<K> iter = this.cache.keySet().iterator();
		while(iter.hasNext()){
			vKey.add(iter.next());
		}
		this.version = new CacheVersion();
		this.policy = new CachePolicy();
		this.listener = null;
		this.sta = new CacheStatistics();
	}
	
	/**
	 * 构造器
	 * <p>
	 * 内部自建一个空缓存数据
	 * 
	 * @param name	Cache名称
	 */
	public MapCache(String name){
		this(name,new HashMap<K,CacheEntry<K,V>>());
	}
	
	/**
	 * 比其get对象要快速的密钥存在查询方法
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKey(K key){
		return cache.containsKey(key);
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#get(java.lang.Object)
	 */
	public V get(K key) throws CacheException {
		// Checking containsKey first means a missing key returns null without touching an entry.
		// With the default HashMap, a null key simply finds nothing.
		if(cache.containsKey(key)){
			CacheEntry<K,V> ce = cache.get(key);
			return ce.getValue();
		}else{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#put(java.lang.Object, java.lang.Object)
	 */
	public synchronized void put(K key, V value) throws CacheException {
		if(key == null) throw new CacheException("Key is null");
		if(value == null) throw new CacheException("Value is null");
		Object obj = cache.get(key);
		CacheEntry<K,V> ce = new CacheEntry<K,V>(key,value);
		cache.put(key,ce);
		// Only a key that is absent from the map is appended. For example, putting B, then A, then
		// B again leaves the order B, A and reports the third call as an update.
		if(obj == null){
			vKey.add(key);
			if(listener != null) listener.notifyElementPut(this,ce);
		}else{
			if(listener != null) listener.notifyElementUpdate(this,ce);
		}
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#remove(java.lang.Object)
	 */
	public V remove(K key) throws CacheException {
		if(cache.containsKey(key)){
			CacheEntry<K,V> obj = cache.remove(key);
			if(vKey != null && obj != null){
				// Removes the first equal key from the list; because K is generic, this resolves
				// to remove(Object) and not to the index overload.
				vKey.remove(key);
				if(listener != null) listener.notifyElementRemoved(this,obj);
				return obj.getValue();
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see eb.cache.Cache#values()
	 */
	public List<V> values() throws CacheException {
		List<V> vData = new Vector<V>();
		Iterator<CacheEntry<K,V>> iter = cache.values().iterator();
		while(iter.hasNext()){
			CacheEntry<K,V> ce = iter.next();
			vData.add(ce.getValue());
		}
		return vData;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#sequenceValues()
	 */
	public List<V> sequenceValues() throws CacheException {
		List<V> vData = new Vector<V>();
		// Keys that are still in the list but no longer in the map are skipped rather than added
		// as null.
		Iterator<K> iter = vKey.iterator();
		while(iter.hasNext()){
			CacheEntry<K,V> ce = cache.get(iter.next());
			if(ce != null) vData.add(ce.getValue());
		}
		return vData;
	}
	
	/* (non-Javadoc)
	 * @see eb.cache.Cache#keys()
	 */
	public List<K> keys() throws CacheException {
		// Returns the live key list itself, so a caller that changes it also changes the order and
		// contents seen by sequenceValues.
		return vKey;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#clear()
	 */
	public void clear() throws CacheException {
		cache.clear();
		vKey.clear();
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#destroy()
	 */
	public void destroy() throws CacheException {
		clear();
		if(listener != null) listener.notifyElementDestroy(this);
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#getName()
	 */
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see eb.cache.Cache#getVersion()
	 */
	public CacheVersion getVersion() {
		return version;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#setVersion(eb.cache.CacheVersion)
	 */
	public void setVersion(CacheVersion version) {
		this.version = version;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#getPolicy()
	 */
	public CachePolicy getPolicy() {
		return policy;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#setPolicy(eb.cache.CachePolicy)
	 */
	public void setPolicy(CachePolicy policy) {
		this.policy = policy;
	}
	
	/* (non-Javadoc)
	 * @see eb.cache.Cache#getStatistics()
	 */
	public CacheStatistics getStatistics() {
		return sta;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#addCacheEventListener(eb.cache.CacheEventListener)
	 */
	public void addCacheEventListener(CacheEventListener listener) {
		this.listener = listener;
	}
	
	/* (non-Javadoc)
	 * @see eb.cache.Cache#getKeyClass()
	 */
	public Class<K> getKeyClass(){
		// With no keyClass set, the class comes from the first key in order. An empty cache gives
		// back the field as it is.
		if(keyClass == null && vKey != null && !vKey.isEmpty()){
			K key = vKey.get(0);
			return (Class<K>)key.getClass();
		}
		return keyClass;
	}
}
