/*
 * Sends a remote method call as a Java-serialized HTTP request body. writeTo serializes the
 * MethodEntity payload and then takes one of three paths. The first is a two-way multipart
 * exchange that reads the response through the ResponseStreamProvider while the request is still
 * being written. The second is a one-way multipart request that streams extra parts after the
 * payload. The third writes the single object alone, gzip-compressed when useZip is set. The
 * provider must be set before writeTo runs on the two-way path, because that path calls it.
 */
package eb.http.httpclient;

import eb.http.ResponseStreamProvider;
import eb.service.MethodEntity;
import eb.service.multipart.MultipartClient;
import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartOutputStream;
import eb.service.multipart.MultipartRequestClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

public class MethodHttpEntity extends AbstractHttpEntity{
    /**
     * One header shared by every instance, announcing a serialized Java object body.
     */
    private static final Header CONTENT_TYPE = new BasicHeader("Content-Type", "application/x-java-serialized-object");
    private MethodEntity me;
    private boolean useZip;
    private ResponseStreamProvider provider;

    public MethodHttpEntity(MethodEntity me, boolean useZip) {
        this.me = me;
        this.useZip = useZip;
    }

    public void setResponseStreamProvider(ResponseStreamProvider provider) {
        this.provider = provider;
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        // -1 tells HttpClient the body length is unknown ahead of writing.
        return -1;
    }

    @Override
    public Header getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Two-way path: useZip is not consulted here, so the request goes out uncompressed.
        if (me.isUseMultipart()) {
            MultipartClient client = me.getMultipartClient();

            ObjectOutputStream oos = new ObjectOutputStream(out);
            
            oos.writeObject(me.serialize());
            // The flush pushes the serialized payload out before the multipart client starts
            // writing its parts behind it on the same stream.
            oos.flush();
            
            MultipartOutputStream mos = new MultipartOutputStream(oos);
            
            // The response stream is requested in the middle of writing, so
            // setResponseStreamProvider must have been called first.
            ObjectInputStream ois = provider.provideResponseStream();
            MultipartInputStream mis = new MultipartInputStream(ois);
            
            // The client drives both directions at once: it writes parts to mos and reads answers
            // from mis.
            client.process(mos, mis);

        } else {
            GZIPOutputStream gos = null;
            ObjectOutputStream oos = null;
            if (useZip) {
                gos = new GZIPOutputStream(out);
                // When zipping, the object stream wraps the gzip stream, so everything serialized
                // afterwards is compressed.
                oos = new ObjectOutputStream(gos);
            } else {
                oos = new ObjectOutputStream(out);
            }

            if (me.isUseMultipartRequest()) {
                MultipartRequestClient client = me.getRequestClient();

                oos.writeObject(me.serialize());
                oos.flush();

                MultipartOutputStream mos = new MultipartOutputStream(oos);
                client.process(mos);
                // A second flush sends whatever the request client wrote after the payload.
                oos.flush();
            } else {
                oos.writeObject(me.serialize());
                oos.flush();
            }            
            
            if (gos != null) {
                // finish writes the gzip trailer without closing out, so the connection's stream
                // is left for HttpClient to handle.
                gos.finish();
            }
        }

    }
}
