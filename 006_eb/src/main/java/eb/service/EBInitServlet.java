/*
 * Runs startup services named by numbered init parameters and records destroy services for
 * shutdown. init reads the parameters "1", "2", ... until one is missing or empty, creating each
 * as a StartInitService. It passes "<n>_param" when present and calls init; a failure is logged
 * and the loop moves on. It then collects "destroy" and "destroy_1", "destroy_2", ... in order,
 * and destroy runs them in that order, or a DefaultDestroyService when none were set.
 */
package eb.service;

import eb.io.IOUtils;
import eb.pub.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EBInitServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Log log=LogFactory.getLog(EBInitServlet.class);
	/**
	 * Destroy class names in configuration order; filled in init and read in destroy.
	 */
	private List<String> vDestroy=new ArrayList<String>();
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String appName=null;
		String path=config.getServletContext().getRealPath(File.separator);
		if(path!=null){
			if(path.endsWith(File.separator)){
				path=path.substring(0,path.length()-1);
				if(path.endsWith(File.separator)){
					path=path.substring(0,path.length()-1);
				}
			}
			int idx=path.lastIndexOf(File.separator);
			if(idx>0){
				appName=path.substring(idx+1);
			}
		}
		log.info("["+appName+"] Start Init...");
		int xh=1;
		// Numbering must be contiguous: with "1" and "3" set but not "2", only "1" runs.
		String value=config.getInitParameter(String.valueOf(xh));
		while(value != null&&!"".equals(value)){
			try{
				StartInitService service=(StartInitService)IOUtils.newInstance(value);
				String param=config.getInitParameter(xh+"_param");
				if(param!=null){
					service.setParam(param);
				}
				service.init();
			}catch(Exception e){
				if(log.isInfoEnabled()){
					log.info("Start "+xh+" Error:", e);
				}
			}
			xh+=1;
			value=config.getInitParameter(String.valueOf(xh));
		}
		String desCls=config.getInitParameter("destroy");
		if(!Utils.isEmpty(desCls)){
			vDestroy.add(desCls);
		}
		xh=1;
		// Stops at the first missing or empty destroy_<n>, so this numbering must be contiguous
		// too.
		while(true){
			String destroy="destroy_"+xh;
			value=config.getInitParameter(destroy);
			if(Utils.isEmpty(value)){
				break;
			}
			log.info(destroy+"; "+value);
			vDestroy.add(value);
			xh+=1;
			if(value==null){
				break;
			}
		}
		log.info("["+appName+"] Start Init End");
	}
	@Override
	public void destroy() {
		if(vDestroy.isEmpty()){
			log.info("DefaultDestroyService start Destroy");
			DestroyService service=new DefaultDestroyService();
			service.destroy();
		}else{
			for(String desCls:vDestroy){
				log.info(desCls+"start Destroy");
				try{
					// Each destroy class is created fresh here, and a failure in one does not stop
					// the rest.
					DestroyService service=(DestroyService)IOUtils.newInstance(desCls);
					service.destroy();
				}catch(Exception e){
					if(log.isInfoEnabled()){
						log.info("Destroy error:", e);
					}
				}
			}
		}
	}
}
