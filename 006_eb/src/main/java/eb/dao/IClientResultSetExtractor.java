/*
 * Converts a client-side ResultSetData into whatever object the caller needs.
 */
package eb.dao;

import java.io.IOException;

public interface IClientResultSetExtractor{

	Object extractData(ResultSetData rsd) throws IOException;
}
