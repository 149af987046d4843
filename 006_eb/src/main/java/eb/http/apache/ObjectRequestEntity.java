/*
 * Serializes an object into a byte array once, in the constructor, optionally through gzip, and
 * then serves those bytes as a fixed-length repeatable request body. Because the bytes are kept,
 * the body can be written again on retries, and its exact length is known before sending.
 */
package eb.http.apache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * 用于生成Method请求体.
 * 
 */
public class ObjectRequestEntity implements RequestEntity {
	private static final String CONTENT_TYPE="application/x-java-serialized-object";
	private int contentLen;
	private byte[] datas;
	private String contentType;
	private boolean useZip;

	public ObjectRequestEntity(Object requestEntity){
		this(requestEntity,false);
	}

	public ObjectRequestEntity(Object requestEntity,boolean useZip){
		this(requestEntity,CONTENT_TYPE,useZip);
	}

	public ObjectRequestEntity(Object requestEntity,String contentType,boolean useZip) {
		if (requestEntity == null) {
			throw new IllegalArgumentException("RequestEntity cannot be null");
		}
		this.useZip=useZip;
		this.contentType=contentType;
		if(useZip){
			ByteArrayOutputStream bout=new ByteArrayOutputStream();
			GZIPOutputStream gos=null;
			ObjectOutputStream oos=null;
			try {
				gos=new GZIPOutputStream(bout);
				oos=new ObjectOutputStream(gos);
				oos.writeObject(requestEntity);
				oos.flush();
				// Closing the object stream also closes the gzip stream, which writes the gzip
				// trailer; reading bout before this would give truncated compressed data.
				oos.close();
				// Cleared so the finally block does not close it a second time.
				oos=null;
				datas = bout.toByteArray();
				contentLen = datas.length;
			} catch (Exception e) {
				e.printStackTrace();
				// Only the message is kept in the thrown IllegalArgumentException, not the cause.
				throw new IllegalArgumentException(e.getMessage());
			}finally{
				if(bout!=null)try{bout.close();}catch(Exception e){}
				if(oos!=null)try{oos.close();}catch(Exception e){}
				if(gos!=null)try{gos.close();}catch(Exception e){}
			}
		}else{
			ByteArrayOutputStream bout=new ByteArrayOutputStream();
			ObjectOutputStream dout=null;
			try{
				dout=new ObjectOutputStream(bout);
				dout.writeObject(requestEntity);
				datas = bout.toByteArray();
				contentLen = datas.length;
			}catch(Exception e){
				e.printStackTrace();
				throw new IllegalArgumentException(e.getMessage());
			}finally{
				if(bout!=null)try{bout.close();}catch(Exception e){}
				if(dout!=null)try{dout.close();}catch(Exception e){}
			}
		}
	}

	public boolean isRepeatable() {
		return true;
	}

	public String getContentType() {
		return contentType;
	}

	public void writeRequest(OutputStream out) throws IOException {
		// Writes the precomputed bytes, so every call sends identical content.
		if(datas!=null)out.write(datas);
	}

	public long getContentLength() {
		return contentLen;
	}

	public boolean useZip() {
		return useZip;
	}
}
