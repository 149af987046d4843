/*
 * Multipart form part whose body is an object serialized to bytes once, at construction, and then
 * sent as binary octet-stream data.
 */
package eb.http.apache;

import eb.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.PartBase;

public class ObjectPart extends PartBase {
	public static final String DEFAULT_CONTENT_TYPE="application/octet-stream";
	public static final String DEFAULT_CHARSET="ISO-8859-1";
	public static final String DEFAULT_TRANSFER_ENCODING="binary";
	private byte[] datas;
	public ObjectPart(String name,Object obj){
		super(name, DEFAULT_CONTENT_TYPE, DEFAULT_CHARSET, DEFAULT_TRANSFER_ENCODING);
		try {
			datas = IOUtils.objToByte(obj);
		} catch (Exception e) {
			// A serialization failure surfaces as an unchecked IllegalArgumentException that wraps
			// the cause.
			throw new IllegalArgumentException(e);
		}
	}

	protected void sendData(OutputStream out) throws IOException {
		out.write(datas);
	}
	protected long lengthOfData() throws IOException {
		// Matches exactly what sendData writes, so the computed multipart length stays correct.
		return datas==null?0:datas.length;
	}

}
