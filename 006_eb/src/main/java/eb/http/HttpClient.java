/*
 * Contract for the HTTP transport, covering request headers, a response-header callback, cookie
 * access, servlet calls that carry an object parameter, file fetch or streamed download, SSL and
 * proxy setup, and JSON posts. The constants name custom encoding headers and the gzip encoding
 * value.
 */
package eb.http;

import eb.entity.ConstantEntity;

import java.net.URL;
import java.util.List;
import java.util.Map;

public interface HttpClient {
	public static final String CONTENT_TYPE_JSON = "applicaton/json";

	public static final String SERVER_ENCODING = "Dortavo-Server-Encoding";
	public static final String CLIENT_ENCODING = "Dortavo-Client-Encoding";
	public static final String CONTENT_ENCODING = "Dortavo-Content-Encoding";

	public static final String ENCODING = "gzip";

	public void addRequestHeader(String name, String value);

	public void clearRequestHeader();

	public void setResponseHeaderHandler(ResponseHeaderHandler handler);

	public List<ConstantEntity> getCookies();

	public Object execServlet(URL url, Object param) throws HttpException;

	public byte[] getUrlFile(String url) throws HttpException;

	public void downloadFile(String url, DownloadProcess process)
			throws HttpException;

	public void initSSL() throws Exception;

	public void setProxy(String server, int port);

	public String jsonPost(String url, Map<String, String> heads, String json)
			throws HttpException;
}
