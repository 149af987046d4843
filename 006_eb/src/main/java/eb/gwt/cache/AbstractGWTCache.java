/*
 * Base for client-side caches that fetch their content through an asynchronous RPC service and,
 * when a subclass enables it, keep a serialized copy and its version in browser local storage.
 * initCache sends the locally stored version, if any, to the server. A successful reply without
 * data loads the local copy, while a reply with data replaces the cache and rewrites the local
 * copy and then its version. The local text holds the cache name, the version text, the key count
 * and keys, and the value count and values; serialize writes these and deserialize reads them in
 * the same order. matchGet turns loosely typed lookup values into the key class through the shared
 * KeyConvert instances.
 */
package eb.gwt.cache;

import com.google.gwt.core.client.GWT;
import com.google.gwt.storage.client.Storage;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.cache.AbstractClientCache;
import eb.cache.Cache;
import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheUtils;
import eb.cache.CacheVersion;
import eb.cache.MapCache;
import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;
import eb.gwt.RPCUtils;
import eb.pub.Ack;

import java.util.ArrayList;
import java.util.List;

public class AbstractGWTCache<K,V> extends AbstractClientCache<K,V>{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stateless converters shared by all caches; getDefaultKeyConvert hands out one of them
	 * according to the key class.
	 */
	protected static final KeyConvert<String>	KC_STRING	= new StringKeyConvert();
	protected static final KeyConvert<Integer>	KC_INTEGER	= new IntegerKeyConvert();
	protected static final KeyConvert<Short>	KC_SHORT	= new ShortKeyConvert();
	protected static final KeyConvert<Long>		KC_LONG		= new LongKeyConvert();
	protected static final KeyConvert<Double>	KC_DOUBLE	= new DoubleKeyConvert();
	protected static final KeyConvert<Float>	KC_FLOAT	= new FloatKeyConvert();
	
	/**是否已经初始*/
	private	boolean	isInit	= false;
	
	public AbstractGWTCache(String cacheName){
		super(cacheName);
	}
	/**初始化缓存
	 * 先从本地化缓存中获取版本，之后调用服务从服务器获取缓存；服务器未返回数据则从本地化缓存加载，否则保存到本地化缓存*/
	@Override
	public void initCache(){
		// A fetch starts only while serverCache is null.
		if(this.serverCache == null){
			isInit = false;
			CacheVersion	cv	= null;
			// When isProfile() is true, the server is asked with a null version, and at the save
			// step below nothing is written locally.
			if(!isProfile()){
				cv = this.loadCacheVersionFromLocal();
			}
			GWTClientCacheAsync icc = this.getService();
			icc.getCache(this.getEnv(), cv, new AsyncCallback<Ack>(){

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Ack result) {
					// A null reply or a nonzero errcode loads nothing but still reaches the line
					// that sets isInit to true.
					if(result != null && result.errcode == 0){
						if(result.obj == null){
							try{
								loadFromLocal();
							}catch(Throwable t){
								// 本地化缓存加载失败后清空本地化缓存，并重新从服务器获取.
								resetLocalStore();
								// Both storage items have just been removed, so the retried
								// initCache sends no stored version and asks the server for full
								// data.
								isInit = false;
								initCache();
								// The return skips setting isInit to true for this failed attempt;
								// the retry's own callback sets it.
								return;	
							}
						}else{
							// 从服务器获取到数据缓存后加载
							loadFromCache((Cache<K,V>)result.obj);
							// The version is written only after saveCacheToLocal returns true,
							// that is, only when a Storage object was available for the data.
							if(!isProfile() && saveCacheToLocal()){
								saveCacheVersionToLocal();
							}
						}
					}
					isInit = true;
				}

				@Override
				public void onFailure(Throwable caught) {
					// A failure leaves isInit false and starts no retry.
					isInit = false;
				}});
		}
	}
	/**从本地化缓存加载数据到缓存对象*/
	public void	loadFromLocal() throws CacheException{
		// Any exception, including one from a subclass value deserializer, is rethrown as a
		// CacheException, which initCache treats as a corrupt local copy.
		try{
			Storage store = getLocalStore();
			if(store != null){
				String str = store.getItem(getLocalCacheKey());
				
				Cache<K,V>	localCache	= deserialize(str);
				loadFromCache(localCache);
			}
		}catch(Exception e){
			throw CacheUtils.convertToCacheException(e);
		}
	}
	/**是否支持本地化缓存*/
	protected boolean	supportLocalStore(){
		// Returning false makes getLocalStore return null, so every local-storage read and write
		// is skipped; a subclass overrides this to enable storage.
		return false;
	}
	/**
	 * V类型数据的序列化方法
	 * 本地化时缓存中的数据必须调用该方法进行序列化
	 * */
	protected String	serializeCacheValue(V cacheValue){
		// Must be overridden whenever supportLocalStore returns true, because serialize calls it
		// for every stored value.
		throw new IllegalArgumentException("未实现serializeCacheValue");
	}
	/**
	 * 将序列化字符串反序列化成V类型
	 * 本地化等场合需要缓存整个缓存数据到客户端
	 * 在从本地化缓存进行数据加载时调用
	 * */
	protected V	deserializeCacheValue(String str){
		throw new IllegalArgumentException("未实现deserializeCacheValue");
	}
	/**
	 * K实体类型数据的序列化方法
	 * 本地化时缓存中的数据必须调用该方法进行序列化
	 * */
	protected String	serializeCacheKey(K cacheKey){
		// Each key becomes its own string holding one object, which deserializeCacheKey reads back
		// with readObject.
		BasicSerialize	bs	= new BasicSerialize();
		bs.writeObject(cacheKey);
		return bs.toString();
	}
	/**
	 * 将序列化字符串反序列化成K实体类型
	 * 本地化等场合需要缓存整个缓存数据到客户端
	 * 在从本地化缓存进行数据加载时调用
	 * */
	@SuppressWarnings("unchecked")
	protected K	deserializeCacheKey(String str){
		BasicDeserialize	bd	= new BasicDeserialize(str);
		return (K) bd.readObject();
	}
	/**重置本地化缓存，清空*/
	public void resetLocalStore() {
		Storage store = this.getLocalStore();
		if (store != null) {
			// 清除缓存版本信息
			store.removeItem(this.getLocalCacheVersionKey());
			// 清除缓存数据信息
			store.removeItem(this.getLocalCacheKey());
		}
	}
	/**将缓存版本序列化成文本*/
	private static String	serializeCacheVersion(CacheVersion cv){
		// Null input or any write failure gives null, which serialize still writes in the version
		// slot.
		if(cv == null) return null;
		try{
			BasicSerialize	bs	= new BasicSerialize();
			bs.writeString(cv.getCacheName());
			bs.writeLong(cv.getVer());
			bs.writeInt(cv.getCacheNum());
			return bs.toString();
		}catch(Throwable e){
			return null;
		}
	}
	/**缓存版本文本反序列化成CacheVersion*/
	private static CacheVersion	deserizlizeCacheVersion(String str){
		// Null or empty text, or any read failure, gives null, so initCache then sends no version.
		if(str == null || "".equals(str)) return null;
		
		try{
			BasicDeserialize	bd	= new BasicDeserialize(str);
			CacheVersion	cv	= new CacheVersion();
			cv.setCacheName(bd.readString());
			cv.setVer(bd.readLong());
			cv.setCacheNum(bd.readInt());
			return cv;
		}catch(Throwable e){
			return null;
		}
	}
	
	private String	serialize(){
		if(this.serverCache == null) return null;
		
		// Only a MapCache is serialized; any other cache type gives null, which saveCacheToLocal
		// still stores.
		if(this.serverCache instanceof MapCache){
			@SuppressWarnings("unchecked")
			MapCache<K,V>	cache	= (MapCache<K,V>)this.serverCache;
			
			BasicSerialize	bs	= new BasicSerialize();
			//cacheName
			bs.writeString(cache.getName());
			//version
			bs.writeString(serializeCacheVersion(cache.getVersion()));
			//key序列化文本
			List<K>	vKey	= cache.keys();
			// deserialize pairs the i-th key with the i-th value, so keys() and sequenceValues()
			// must list the entries in the same order.
			int	keysize	= vKey.size();
			bs.writeInt(keysize);
			for(int i = 0; i < keysize; i++){
				K	obj	= vKey.get(i);
				bs.writeString(serializeCacheKey(obj));
			}
			//value序列化文本
			List<V>	value	= cache.sequenceValues();
			int	size	= value.size();
			bs.writeInt(size);
			for(int i = 0; i < keysize; i++){
				V	obj	= value.get(i);
				bs.writeString(serializeCacheValue(obj));
			}
			return bs.toString();
		}
		return null;
	}
	/**反序列化成缓存对象*/
	private Cache<K,V>	deserialize(String str){
		if(str == null || "".equals(str)) return null;
		
		BasicDeserialize	bd	= new BasicDeserialize(str);
		//cacheName
		String	name	= bd.readString();
		//version
		CacheVersion	cv	= deserizlizeCacheVersion(bd.readString());
		//key反序列化文本
		int	keysize	= bd.readInt();
		// For text holding two keys and then two values, the result has the entries (k0, v0) and
		// (k1, v1).
		List<K>	vKey	= new ArrayList<K>();
		for(int i = 0; i < keysize; i++){
			vKey.add(deserializeCacheKey(bd.readString()));
		}
		//value反序列化文本
		List<CacheEntry<K,V>>	vData	= new ArrayList<CacheEntry<K,V>>();
		int	size	= bd.readInt();
		for(int i = 0; i < size; i++){
			V	cacheValue	= deserializeCacheValue(bd.readString());
			// The value count must not exceed the key count, or vKey.get(i) throws
			// IndexOutOfBoundsException.
			CacheEntry<K,V>	ce	= new CacheEntry<K,V>(vKey.get(i), cacheValue);
			vData.add(ce);
		}
		
		MapCache<K,V>	mc	= new MapCache<K,V>(name, vData);
		mc.setVersion(cv);
		return mc;
	}
	/**获取本地化缓存*/
	private Storage	getLocalStore(){
		if(this.supportLocalStore()){
			// This is null when the browser has no localStorage, and callers handle that exactly
			// like the unsupported case.
			return Storage.getLocalStorageIfSupported();
		}
		return null;
	}
	/**从本地化缓存中获取缓存版本*/
	private CacheVersion	loadCacheVersionFromLocal(){
		Storage	store	= this.getLocalStore();
		if(store == null) return null;
		
		String	cvStr	= store.getItem(this.getLocalCacheVersionKey());
		return deserizlizeCacheVersion(cvStr);
	}
	/**保存缓存版本到本地化缓存*/
	private boolean	saveCacheVersionToLocal(){
		Storage	store	= this.getLocalStore();
		if(store == null) return false;
		
		String	cvStr	= serializeCacheVersion(getVersion());
		store.setItem(this.getLocalCacheVersionKey(), cvStr);
		return true;
	}
	/**保存缓存到本地化缓存*/
	private boolean	saveCacheToLocal(){
		Storage	store	= this.getLocalStore();
		if(store == null) return false;
		
		String	str	= serialize();
		store.setItem(this.getLocalCacheKey(), str);
		return true;
	}
	/**生成缓存版本Key*/
	private String	getLocalCacheVersionKey(){
		StringBuilder sb = new StringBuilder();
		// The host page base URL and the cache name are combined, with different suffixes for the
		// version and the data, and only the text's hashCode is used as the storage key.
		sb.append(GWT.getHostPageBaseURL()).append("_C_").append(this.getName()).append(".CV");
		return String.valueOf(sb.toString().hashCode());
	}
	/**生成缓存Key*/
	private String	getLocalCacheKey(){
		StringBuilder sb = new StringBuilder();
		sb.append(GWT.getHostPageBaseURL()).append("_C_").append(this.getName()).append(".C");
		return String.valueOf(sb.toString().hashCode());
	}

	/**缓存是否已经初始化*/
	public boolean isInit(){
		return isInit;
	}
	
	protected GWTClientCacheAsync	getService(){
		// A new service proxy is created on every call.
		return (GWTClientCacheAsync) RPCUtils.createService(GWTClientCache.class);
	}

	@Override
	protected String getImplClassName() {
		// Every "client" in the qualified class name becomes "server" and "Impl" is appended, e.g.
		// a.client.FooCache gives a.server.FooCacheImpl.
		String clazz = this.getClass().getName();
		StringBuilder sb = new StringBuilder();
		sb.append(clazz.replace("client", "server")).append("Impl");
		return sb.toString();
	}

	public V matchGet(Object key) {
		// When the key class is unknown or unsupported, the lookup value is cast directly to K.
		KeyConvert<K> kc	= this.getDefaultKeyConvert();
		K		k	= null;
		if(kc != null){
			k = kc.getKey(key);
		}else{
			k	= (K) key;
		}

		return this.get(k);
	}

	@SuppressWarnings("unchecked")
	protected KeyConvert<K> getDefaultKeyConvert(){
		// The key class selects the shared converter; with an Integer key class, for example,
		// matchGet("12") looks up 12.
		Class<K>	cls	= this.getKeyClass();
		if(cls == null) return null;
		
		if(cls.equals(Integer.class)){
			return (KeyConvert<K>)KC_INTEGER;
		}
		if(cls.equals(Short.class)){
			return (KeyConvert<K>)KC_SHORT;
		}
		if(cls.equals(String.class)){
			return (KeyConvert<K>)KC_STRING;
		}
		if(cls.equals(Long.class)){
			return (KeyConvert<K>)KC_LONG;
		}
		if(cls.equals(Double.class)){
			return (KeyConvert<K>)KC_DOUBLE;
		}
		if(cls.equals(Float.class)){
			return (KeyConvert<K>)KC_FLOAT;
		}
		return null;
	}
	
	protected HtmlConvert  getDefaultHtmlConvert(){
		return null;
	}
	
	/**
	 * For example, ("red", "A") gives <span style='color:red'>A</span>.
	 */
	public static String getColorHtml(String color, String value){
		return "<span style='color:" + color + "'>" + value + "</span>";
	}
	
	protected static class StringKeyConvert implements KeyConvert<String>{
		@Override
		public String getKey(Object value){
			// A null value stays null, and any other object uses toString, e.g. 5 gives "5".
			if(value instanceof String){
				return (String)value;
			}
			if(value == null) return (String)null;
			
			return value.toString();
		}
	}
	
	protected static class IntegerKeyConvert implements KeyConvert<Integer>{
		@Override
		public Integer getKey(Object value){
			if(value instanceof Integer){
				return (Integer)value;
			}
			if(value == null) return (Integer)null;
			
			// Other Number types are narrowed, so 3.9 becomes 3; non-numbers are parsed from
			// toString, and non-numeric text throws NumberFormatException.
			if(value instanceof Number){
				return new Integer(((Number)value).intValue());
			}
			
			return new Integer(value.toString());
		}
	}
	
	protected static class ShortKeyConvert implements KeyConvert<Short>{
		@Override
		public Short getKey(Object value){
			if(value instanceof Short){
				return (Short)value;
			}
			if(value == null) return (Short)null;
			
			if(value instanceof Number){
				// shortValue wraps out-of-range values, e.g. 40000 becomes -25536.
				return new Short(((Number)value).shortValue());
			}
			
			return new Short(value.toString());
		}
	}
	
	protected static class LongKeyConvert implements KeyConvert<Long>{
		@Override
		public Long getKey(Object value){
			if(value instanceof Long){
				return (Long)value;
			}
			if(value == null) return (Long)null;
			
			if(value instanceof Number){
				// Other Number types are narrowed or widened to long; non-numbers are parsed from
				// toString.
				return new Long(((Number)value).longValue());
			}
			
			return new Long(value.toString());
		}
	}
	
	protected static class DoubleKeyConvert implements KeyConvert<Double>{
		@Override
		public Double getKey(Object value){
			if(value instanceof Double){
				return (Double)value;
			}
			if(value == null) return (Double)null;
			
			if(value instanceof Number){
				// Other Number types are converted with doubleValue; non-numbers are parsed from
				// toString.
				return new Double(((Number)value).doubleValue());
			}
			
			return new Double(value.toString());
		}
	}
	
	protected static class FloatKeyConvert implements KeyConvert<Float>{
		@Override
		public Float getKey(Object value){
			if(value instanceof Float){
				return (Float)value;
			}
			if(value == null) return (Float)null;
			
			if(value instanceof Number){
				// Other Number types are converted with floatValue, so precision may drop;
				// non-numbers are parsed from toString.
				return new Float(((Number)value).floatValue());
			}
			
			return new Float(value.toString());
		}
	}
	
	/**
	 * Converts a loosely typed lookup value into the cache key type; matchGet applies it before
	 * get.
	 */
	public interface KeyConvert<K>{
		public K getKey(Object value);
	}
	
	/**
	 * Renders a value as HTML in a given color; getDefaultHtmlConvert supplies none by default.
	 */
	public interface HtmlConvert{
		public String toHtml(Object value, String color);
	}
}
