/*
 * Generic key/name constant with up to four extra string values, a sort number and a default flag,
 * exposed to the cache through CacheValue. The key is held as Object so the short, int and String
 * constructors can share one field. The typed getters convert it back, and equality and hashing
 * depend on the key alone.
 */
package eb.entity;

import eb.cache.CacheValue;
import eb.io.Serializable;

public class ConstantEntity implements Serializable, CacheValue {
	private static final long serialVersionUID = 1L;
	private Object key;
	private String mc;
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	private short pxh;
	private boolean isDefault;

	public ConstantEntity() {
	}

	public ConstantEntity(Object key, String mc, boolean isDefault) {
		this.key = key;
		this.mc = mc;
		this.isDefault = isDefault;
	}

	/**
	 * Boxing keeps the key's Short type, and equals compares the boxed objects, so a Short 1 key
	 * and an Integer 1 key are not equal.
	 */
	public ConstantEntity(short s, String mc, boolean isDefault) {
		this(new Short(s), mc, isDefault);
	}

	public ConstantEntity(short s, String mc) {
		this(s, mc, false);
	}

	public ConstantEntity(int i, String mc, boolean isDefault) {
		this(new Integer(i), mc, isDefault);
	}

	public ConstantEntity(int i, String mc) {
		this(i, mc, false);
	}

	public ConstantEntity(String s, String mc) {
		this(s, mc, false);
	}

	public short getShortKey() {
		// Other Number types are narrowed, so an Integer key of 70000 yields 4464. A String key is
		// parsed. Any other key, including null, throws IllegalArgumentException.
		if (key instanceof Short)
			return ((Short) key).shortValue();
		else if (key instanceof Number)
			return ((Number) key).shortValue();
		else if (key instanceof String)
			return Short.parseShort(((String) key));
		throw new IllegalArgumentException("Key is not Short");
	}

	public int getIntKey() {
		// Same conversion order as getShortKey, but to int.
		if (key instanceof Integer)
			return ((Integer) key).intValue();
		else if (key instanceof Number)
			return ((Number) key).intValue();
		else if (key instanceof String)
			return Integer.parseInt(((String) key));
		throw new IllegalArgumentException("Key is not Int");
	}

	public String getStringKey() {
		// Expects a non-null key; non-String keys use their toString form.
		if (key instanceof String)
			return (String) key;
		else
			return key.toString();
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public void setKey(short s) {
		key = new Short(s);
	}

	public void setKey(int i) {
		key = new Integer(i);
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String toString() {
		return mc;
	}

	public int hashCode() {
		if (key == null)
			return 0;
		else
			return key.hashCode();
	}

	public boolean equals(Object obj) {
		// A null key never equals anything, not even another entity with a null key, although
		// hashCode returns 0 for it.
		if (key == null)
			return false;
		else if (obj instanceof ConstantEntity)
			return key.equals(((ConstantEntity) obj).getKey());
		else
			return false;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getValue4() {
		return value4;
	}

	public void setValue4(String value4) {
		this.value4 = value4;
	}

	public short getPxh() {
		return pxh;
	}

	public void setPxh(short pxh) {
		this.pxh = pxh;
	}

	public Object getValueKey() {
		return getKey();
	}

	public String getValueName() {
		return getMc();
	}

	public boolean isDefaultValue() {
		return isDefault;
	}
}
