/*
 * Retries a failed HTTP method under the default handler's rules, with a cap of three retries and
 * no retry once the request was sent, but gives up at once when the server sent no response.
 */
package eb.http.apache;

import java.io.IOException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NoHttpResponseException;

public class MyHttpMethodRetryHandler extends DefaultHttpMethodRetryHandler{

	public MyHttpMethodRetryHandler(){
		super(3, false);
	}

	public boolean retryMethod(HttpMethod method, IOException exception, int executionCount){
	    System.out.println("restry:"+executionCount+": "+exception);
		if(!super.retryMethod(method, exception, executionCount)){
			return false;
		}else if(exception!=null&&exception instanceof NoHttpResponseException){
			return false;
		}else{
			return true;
		}
	}

}
