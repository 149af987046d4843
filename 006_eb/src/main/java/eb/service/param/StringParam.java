package eb.service.param;

/**
 * 用于RPC远程调用时,判断参数是否为特定类型的实体对象
 */
public class StringParam extends Param<String>
{
	
}
