/*
 * A HashMap subtype that lets GWT RPC carry maps through a custom serializer.
 */
package eb.gwt;

import java.util.HashMap;

/**
 * 可通过GWT RPC传输的Map（序列化见GWTMap_CustomFieldSerializer）
 */
public class GWTMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public GWTMap() {
		super();
	}
}
