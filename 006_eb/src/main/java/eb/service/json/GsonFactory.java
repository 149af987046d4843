/*
 * Source of a configured GsonBuilder, implemented for example by DefaultGsonFactory.
 */
package eb.service.json;

import com.google.gson.GsonBuilder;

public interface GsonFactory {

	public GsonBuilder factory();
}
