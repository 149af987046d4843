/*
 * Wraps a named service: getInstance returns its implementation, and the invokeMethod overloads
 * call the method a MethodEntity describes, optionally with object streams for input and output.
 */
package eb.service;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface IService {

	<T> T getInstance() throws Exception;

	Object invokeMethod(MethodEntity me) throws Exception;

	Object invokeMethod(MethodEntity me, ObjectOutputStream baos) throws Exception;

	Object invokeMethod(MethodEntity me, ObjectInputStream ois) throws Exception;

	Object invokeMethod(MethodEntity me, ObjectInputStream ois,
			ObjectOutputStream baos) throws Exception;

}
