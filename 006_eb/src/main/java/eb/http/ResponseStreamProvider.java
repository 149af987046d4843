/*
 * Supplies an object input stream from which a serialized response is read.
 */
package eb.http;

import java.io.IOException;
import java.io.ObjectInputStream;

public interface ResponseStreamProvider {

	public ObjectInputStream provideResponseStream() throws IOException;

}
