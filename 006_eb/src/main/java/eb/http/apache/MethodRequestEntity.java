/*
 * Writes a serialized MethodEntity as the HTTP request body, optionally gzip-compressed, and in
 * the multipart modes streams more data after the serialized entity. In full multipart mode it
 * also reads the response stream, which comes from the provider, so setResponseStreamProvider must
 * be called before writeRequest.
 */
package eb.http.apache;

import eb.http.ResponseStreamProvider;
import eb.service.MethodEntity;
import eb.service.multipart.MultipartClient;
import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartOutputStream;
import eb.service.multipart.MultipartRequestClient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * 用于生成Method请求体.
 * 
 */
public class MethodRequestEntity implements RequestEntity {
	private static final String CONTENT_TYPE = "application/x-java-serialized-object";
	private MethodEntity me;
	private boolean useZip;
	private ResponseStreamProvider provider;

	public MethodRequestEntity(MethodEntity me, boolean useZip) {
		this.me = me;
		this.useZip = useZip;
	}

	public MethodEntity getEntity() {
		return me;
	}

	public void setResponseStreamProvider(ResponseStreamProvider provider) {
		this.provider = provider;
	}

	public boolean isRepeatable() {
		// Multipart bodies are produced by client callbacks while the body is being written, so
		// the entity reports itself as not repeatable for any of the three multipart modes.
		if(me.isUseMultipart()||me.isUseMultipartRequest()||me.isUseMultipartResponse()){
			return false;
		}else{
			return true;
		}
	}

	public void writeRequest(OutputStream out) throws IOException {
		// Full multipart mode ignores useZip, and the client exchanges data over the request
		// stream and the provided response stream together.
		if(me.isUseMultipart()){
			MultipartClient client = me.getMultipartClient();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(me.serialize());
			oos.flush();
			MultipartOutputStream mos = new MultipartOutputStream(oos);
			ObjectInputStream ois = provider.provideResponseStream();
			MultipartInputStream mis = new MultipartInputStream(ois);
			client.process(mos,mis);
		}else{
			ObjectOutputStream oos = null;
			GZIPOutputStream gos = null;
			if (useZip) {
				gos = new GZIPOutputStream(out);
				oos = new ObjectOutputStream(gos);
			} else {
				oos = new ObjectOutputStream(out);
			}
			if(me.isUseMultipartRequest()){
				MultipartRequestClient requestClient = me.getRequestClient();
				oos.writeObject(me.serialize());
				oos.flush();
				requestClient.process(new MultipartOutputStream(oos));
				oos.flush();
			}else{
				oos.writeObject(me.serialize());
				oos.flush();
			}
			// finish writes the gzip trailer without closing the underlying connection stream.
			if(gos!=null)gos.finish();
		}
	}

	public long getContentLength() {
		// 默认未知
		return -1;
	}

	public String getContentType() {
		return CONTENT_TYPE;
	}
}
