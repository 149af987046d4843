/*
 * Named consumer that receives data chunks and can be flushed.
 */
package eb.io;

import java.io.Flushable;
import java.io.IOException;

public interface StreamProcess extends Flushable{

	public String getName();
	
	public void process(byte[] datas)throws IOException;
}
