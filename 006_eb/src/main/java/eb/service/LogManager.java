package eb.service;

/**
 * 服务器日志级别管理
 */
public interface LogManager extends Service {
	/**
	 * @param logger 日志名称, 为空时为根日志
	 * @param level 5 debug, 4 info, 3 warn, 2 error
	 */
	public void setLevel(String logger, int level);
}
