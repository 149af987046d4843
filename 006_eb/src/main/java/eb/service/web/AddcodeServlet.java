/*
 * Serves captcha images for both GET and POST by handing the request to
 * AddcodeUtils.prepareAddCode. init reads two optional servlet init parameters into static
 * AddcodeUtils settings.
 */
package eb.service.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 验证码图片生成的Servlet
 */
public class AddcodeServlet extends HttpServlet{
	private static final long serialVersionUID = 1L;
	
	private static final Log log = LogFactory.getLog(AddcodeServlet.class);
	  
	public void init() throws ServletException
	{
		String len = this.getInitParameter("addcodeLength");
		if (len != null && len.trim().length() > 0){
			try {
				// A static field, so the configured length applies to every caller of
				// AddcodeUtils, not just this servlet.
				AddcodeUtils.randomLength = Integer.parseInt(len);
			} catch (Exception e) {
				// A non-numeric value leaves randomLength unchanged and only logs a warning.
				log.warn("addcodeLength参数非法,取默认值为4");
			}
		}
	   
		String simply = this.getInitParameter("simplyCode");
		if (simply != null && simply.trim().length() > 0){
			// Any value other than "true", ignoring case, turns simple codes off. A blank value
			// leaves the setting unchanged.
			AddcodeUtils.IS_SIMPLY_CODE = "true".equalsIgnoreCase(simply);
		}
	}   
	 
   public void doGet(HttpServletRequest request, HttpServletResponse response)
   throws ServletException, IOException{
      AddcodeUtils.prepareAddCode(request, response);
   }

   public void doPost(HttpServletRequest request, HttpServletResponse response)
   throws ServletException, IOException{
      // POST is handled exactly like GET.
      doGet(request, response);
   }
}
