package eb.service.impl.testsvc;

import java.util.function.IntBinaryOperator;

/** 测试用服务: 方法继承自没有实现类的上级接口 */
public interface Sums extends IntBinaryOperator {
}
