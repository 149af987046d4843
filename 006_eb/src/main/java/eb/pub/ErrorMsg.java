package eb.pub;

/**
 * 错误码. 都是负数: 应答的 attr/errcode 小于 0 表示出错, 0 表示成功
 */
public class ErrorMsg {
	/** 参数错误 */
	public static final int PARAM_ERROR = -1;
	/** 内部错误 */
	public static final int INTERNAL_ERROR = -2;
	/** 其他错误 */
	public static final int OTHER_ERROR = -3;
	/** 对象类型不匹配 */
	public static final int OBJECT_TYPE_MISMATCH = -4;

	/** 网络超时/连接失败 */
	public static final int NET_TIMEOUT = -101;
	/** 应用地址错误 */
	public static final int APP_URL_ERROR = -102;

	/** 会话不存在(未登录或已超时) */
	public static final int SESSION_NULL = -201;
	/** 用户不存在 */
	public static final int USER_NOT_EXIST = -202;
	/** 用户无效(口令错误或已停用) */
	public static final int USER_INVALID = -203;
	/** 重复登录 */
	public static final int USER_REPEAT_LOGIN = -204;

	/** 数据库连接超时/失败 */
	public static final int DB_TIMEOUT = -301;
	/** JNDI 查找失败 */
	public static final int JNDI_NAMING = -302;
	/** 查询失败 */
	public static final int DB_QUERY_FAIL = -303;
	/** 更新失败 */
	public static final int DB_UPDATE_FAIL = -304;
	/** 没有更新任何记录 */
	public static final int DB_UPDATE_NONE = -305;
	/** 插入失败 */
	public static final int DB_INSERT_FAIL = -306;
	/** 列不存在 */
	public static final int DB_COL_NOT_EXIST = -307;
	/** 表/对象不存在 */
	public static final int DB_OBJ_NOT_EXIST = -308;
	/** 参数与语句不匹配 */
	public static final int DB_PARAM_MISMATCH = -309;
	/** 并发冲突(记录已被他人修改) */
	public static final int DB_CONCURRENT = -310;
	/** 提取数据失败 */
	public static final int DB_EXTRACT_DATA = -311;
	/** 批量执行中有错误 */
	public static final int DB_MULTIERROR = -312;
}
