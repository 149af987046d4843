/*
 * Sends an HTTP POST whose body is a method-call entity. For multipart entities it writes the body
 * itself, chunked when the length is unknown. It also hands the entity a callback that reads the
 * response, processes the headers and wraps the body in an object input stream. Headers go to an
 * optional handler, and a gzip header switches on decompression.
 */
package eb.http.apache;

import eb.entity.ConstantEntity;
import eb.http.ResponseHeaderHandler;
import eb.http.ResponseStreamProvider;
import eb.io.IOUtils;
import eb.service.MethodEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.ChunkedOutputStream;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * Apache PostMethod实现.
 */
public class EBPostMethod extends PostMethod {
	/**
	 * Created once, by the callback or by getObjectInputStream, and then reused.
	 */
	private ObjectInputStream ois;
	/**
	 * Set only in processResponseHeader, so that must run before genObjectInputStream for gzip to
	 * apply.
	 */
	private boolean hasZip=false;
	private ResponseHeaderHandler handler;

	public EBPostMethod(String url) {
		super(url);
	}

	/**
	 * 设置ResponseHeaderHandler，用于处理Response Header.
	 */
	public void setResponseHeaderHandler(ResponseHeaderHandler handler) {
		this.handler=handler;
	}

	protected boolean writeRequestBody(final HttpState state, final HttpConnection conn) throws IOException,HttpException {
		RequestEntity requestEntity = getRequestEntity();
		// Other entity types get the standard body writing.
		if (!(requestEntity instanceof MethodRequestEntity)) {
			return super.writeRequestBody(state, conn);
		}
		MethodRequestEntity mre = (MethodRequestEntity) requestEntity;
		MethodEntity me = mre.getEntity();
		if (!me.isUseMultipart() && !me.isUseMultipartRequest() && !me.isUseMultipartResponse()) {
			return super.writeRequestBody(state, conn);
		}
		// The entity can read the response through this callback while the request is still being
		// written.
		mre.setResponseStreamProvider(new ResponseStreamProvider() {
			public ObjectInputStream provideResponseStream() throws IOException {
				readResponse(state, conn);
				InputStream is = getResponseBodyAsStream();
				// Headers are processed before the stream is wrapped so that hasZip is already
				// set.
				processResponseHeader();
				ois=genObjectInputStream(is);
				return ois;
			}
		});

		long contentLength = getRequestContentLength();
		OutputStream out = conn.getRequestOutputStream();
		// A negative length means unknown, so the body is sent chunked.
		if (contentLength < 0) {
			out = new EBChunkedOutputStream(out);
		}
		mre.writeRequest(out);
		// finish writes the terminating chunk.
		if (out instanceof ChunkedOutputStream) {
			((ChunkedOutputStream) out).finish();
		}
		out.flush();
		return true;
	}

	/**
	 * 处理Response Header.
	 */
	public void processResponseHeader() {
		Header[] hs = getResponseHeaders();
		if(hs==null||hs.length==0)return;
		List<ConstantEntity> vHeader = new Vector<ConstantEntity>();
		for (int i = 0; i < hs.length; i++) {
			vHeader.add(new ConstantEntity(hs[i].getName(), hs[i].getValue(), false));
			// Name matching ignores case, and the value only has to contain "gzip", for example
			// "x-gzip".
			if (hs[i].getName().equalsIgnoreCase("Dortavo-Content-Encoding")&&
					hs[i].getValue().toLowerCase().indexOf("gzip")>=0) {
				hasZip=true;
			}
		}
		if(handler!=null){
			handler.handleHeader(vHeader);
		}
	}

	private ObjectInputStream genObjectInputStream(InputStream is) throws IOException{
		if(hasZip)
			return IOUtils.newAllowedObjectInputStream(new GZIPInputStream(is));
		else
			return IOUtils.newAllowedObjectInputStream(is);
	}

	public ObjectInputStream getObjectInputStream() throws IOException {
		// This path does not process headers, so hasZip keeps whatever an earlier call set.
		if(ois!=null)return ois;
		InputStream is=getResponseBodyAsStream();
		ois=genObjectInputStream(is);
		return ois;
	}

}
