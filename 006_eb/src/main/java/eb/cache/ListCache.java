/*
 * Keeps cache entries in one list and finds each key by a linear scan, so the cost of lookups and
 * removals grows with the number of entries. put works through remove, which in turn works through
 * get, so replacing a key takes up to three scans and moves that entry to the end of the list. The
 * list order is therefore the order of the latest put for each key, and values and sequenceValues
 * both return values in that order. A registered listener hears put, update, remove and destroy
 * events, but clear sends none.
 */
package eb.cache;

import eb.dao.utils.DAOUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 列表数据缓存实例类。
 * <p>
 * 内部采用List保存缓存数据，密钥随CacheEntry一同保存。
 * 
 *
 * @param <K>
 * @param <V>
 */
public class ListCache<K,V> implements Cache<K,V> {
	private static final long serialVersionUID = 1L;

	/**
	 * Cache名称
	 */
	protected String name;
	
	/**
	 * 缓存数据，数据靠List的增加保持次序
	 */
	protected List<CacheEntry<K,V>> vData;
	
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
	private Class<K> keyClass;
	
	/**
	 * 构造器
	 * <p>
	 * 传入一个已存在的缓存数据
	 * 
	 * @param name	Cache名称
	 * @param vData	缓存数据
	 */
	public ListCache(String name,List<CacheEntry<K,V>> vData){
		// A null name is rejected, but a null list is replaced by an empty Vector. A non-null list
		// is stored directly, so later changes made by the caller show up in this cache, and
		// changes made here show up for the caller.
		if(name == null) throw new IllegalArgumentException("Cache 名称不能为空");
		if(vData == null){
			this.vData = new Vector<CacheEntry<K,V>>();
		}else{
			this.vData = vData;
		}
		this.name = name;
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
	public ListCache(String name){
		this(name,new Vector<CacheEntry<K,V>>());
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#get(java.lang.Object)
	 */
	public V get(K key) throws CacheException {
		// A null key returns null rather than failing. Otherwise the first entry whose key is
		// equal wins, so a duplicate key that came in through the constructor hides any later
		// entries.
		if(key == null) return null;
		CacheEntry<K,V> obj = null;
		int size = vData.size();
		for(int i=0;i<size;i++){
			obj = vData.get(i);
			if(key.equals(obj.getKey())){
				return obj.getValue();
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#put(java.lang.Object, java.lang.Object)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void put(K key, V value) throws CacheException {
		if(key == null) throw new CacheException("Key is null");
		if(value == null) throw new CacheException("Value is null");
		// Removing first keeps one entry per key, and the removed value decides which event fires.
		// For example, putting key A twice gives a put event and then an update event, with A
		// moved to the end. Because remove itself fires a removed event when a listener is set, an
		// update is preceded by a removed event.
		Object obj = remove(key);
		CacheEntry<K,V> ce = new CacheEntry(key,value);
		vData.add(ce);
		if(listener != null){
			if(obj == null){
				listener.notifyElementPut(this,ce);
			}else{
				listener.notifyElementUpdate(this,ce);
			}
		}
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#remove(java.lang.Object)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public V remove(K key) throws CacheException {
		if(vData.isEmpty()) return null;
		// get serves as the existence check, and a second scan then deletes the first matching
		// entry. When get finds nothing, including for a null key, nothing changes and no event
		// fires.
		V obj = get(key);
		if(obj != null){
			//按密钥删除对应的缓存条目
			for(int i=0;i<vData.size();i++){
				if(key.equals(vData.get(i).getKey())){
					vData.remove(i);
					break;
				}
			}
			if(listener != null) listener.notifyElementRemoved(this,new CacheEntry(key,obj));
		}
		return obj;
	}
	
	/* (non-Javadoc)
	 * @see eb.cache.Cache#values()
	 */
	public List<V> values() throws CacheException {
		ArrayList<V> al = new ArrayList<V>();
		if(!DAOUtils.isEmptyList(vData)){
			Iterator<CacheEntry<K,V>> iter = vData.iterator();
			while(iter.hasNext()){
				CacheEntry<K,V> ce = iter.next();
				al.add(ce.getValue());
			}
		}
		return al;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#sequenceValues()
	 */
	public List<V> sequenceValues() throws CacheException {
		return values();
	}
	
	/* (non-Javadoc)
	 * @see eb.cache.Cache#keys()
	 */
	public List<K> keys() throws CacheException {
		ArrayList<K> al = new ArrayList<K>();
		if(!DAOUtils.isEmptyList(vData)){
			Iterator<CacheEntry<K,V>> iter = vData.iterator();
			while(iter.hasNext()){
				CacheEntry<K,V> ce = iter.next();
				al.add(ce.getKey());
			}
		}
		return al;
	}

	/* (non-Javadoc)
	 * @see eb.cache.Cache#clear()
	 */
	public void clear() throws CacheException {
		vData.clear();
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
		// With no keyClass set, the class is read at call time from the first entry's key. An
		// empty list gives back the field as it is, which is null unless assigned.
		if(keyClass == null && vData != null && !vData.isEmpty()){
			CacheEntry<K,V> ce = vData.get(0);
			K key = ce.getKey();
			return (Class<K>)key.getClass();
		}
		return keyClass;
	}
}
