/*
 * Request body that holds one Java object, serialized once in the constructor into a byte array
 * and optionally gzip-compressed. Because the bytes exist up front, the length is known and the
 * body can be written or read any number of times. Serialization failures surface as
 * IllegalArgumentException from the constructor.
 */
package eb.http.httpclient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public class ObjectHttpEntity extends AbstractHttpEntity {
    private boolean useZip;
    private byte[] datas;
    private int contentLen;

    /**
     * The object must be non-null and serializable; a failure in either check means no entity is
     * built.
     */
    public ObjectHttpEntity(Object requestEntity, boolean useZip) {
    	if (requestEntity == null) {
            throw new IllegalArgumentException("RequestEntity cannot be null");
        }        
        this.useZip = useZip;
    	if (useZip) {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            GZIPOutputStream gos = null;
            ObjectOutputStream oos = null;
            try {
	            gos = new GZIPOutputStream(bout);
	            oos = new ObjectOutputStream(gos);
	            oos.writeObject(requestEntity);
	            oos.flush();
	            // Closing the object stream also closes the gzip stream, which writes the gzip
	            // trailer. The bytes are copied only after that, so they form a complete gzip
	            // stream. oos is then nulled so finally does not close it a second time.
	            oos.close();
	            oos = null;
	            
	            datas = bout.toByteArray();
	            contentLen = datas.length;	            
            } catch (Exception e) {
            	e.printStackTrace();
            	// The failure is rethrown as an unchecked exception carrying only the message
            	// text, not the original exception as its cause.
            	throw new IllegalArgumentException(e.getMessage());
            } finally {
            	if (bout != null) {
            		try {bout.close();} catch (Exception e) {}
            	}
            	if (oos != null) {
            		try {oos.close();} catch (Exception e) {}
            	}
            	if (gos != null) {
            		try {gos.close();} catch (Exception e) {}
            	}
            }
    	} else {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream dout = null;
            try {
            	dout = new ObjectOutputStream(bout);
	            dout.writeObject(requestEntity);
	            datas = bout.toByteArray();
	            contentLen = datas.length;
            } catch (Exception e) {
            	e.printStackTrace();
            	throw new IllegalArgumentException(e.getMessage());
            } finally {
            	if (bout != null) {
            		try {bout.close();} catch (Exception e) {}
            	}
            	if (dout != null) {
            		try {dout.close();} catch (Exception e) {}
            	}            	
            }
    	}
    	
    	
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
    	// When useZip is set this is the compressed size, because contentLen is measured after
    	// compression.
    	return contentLen;
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        // Each call returns a fresh stream over the same bytes, which is what lets isRepeatable
        // return true.
        return new ByteArrayInputStream(datas);
    }

    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        if (datas != null) {
        	// The bytes are written exactly as stored; any compression already happened in the
        	// constructor.
        	outstream.write(datas);
        	outstream.flush();
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
    
    /**
     * Tells the caller whether the stored bytes are gzip-compressed.
     */
    public boolean useZip() {
        return useZip;
    }    
}
