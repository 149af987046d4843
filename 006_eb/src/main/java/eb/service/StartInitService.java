/*
 * Contract for classes named in the servlet's numbered init parameters: optional setParam, then
 * init.
 */
package eb.service;

/**
 * webserver启动时自动初始化相应的实现接口
 *
 */
public interface StartInitService extends Service{

		/**
		 * 如果需要对该实例设置传入参数，可在这里设置
		 */
		public void setParam(String param) throws Exception;
		
	    public void init() throws Exception; 

}
