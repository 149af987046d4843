// Stand-in for javax.comm.CommPort (Java Communications API): an opened communications port.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {
	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void close();

	public abstract void enableReceiveTimeout(int rcvTimeout) throws UnsupportedCommOperationException;

	public abstract void setInputBufferSize(int size);

	public abstract void setOutputBufferSize(int size);
}
