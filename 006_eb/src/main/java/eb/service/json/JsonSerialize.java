/*
 * Contract for objects that write and read their own JSON text; JsonSerializer and JsonDerializer
 * route Gson through these two methods.
 */
package eb.service.json;

import eb.io.Serializable;

public interface JsonSerialize extends Serializable {
	public String toJson();
	public void fromJson(String json);
}
