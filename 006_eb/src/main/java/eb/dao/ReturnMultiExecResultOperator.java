/*
 * Judges each execution result as a success when its first returned value is a non-negative
 * Integer or Short.
 */
package eb.dao;

/**
 * 如果结果大于等于0则返回真否则返回假.
 */
public class ReturnMultiExecResultOperator extends DefaultMultiExecResultOperator {

	public ReturnMultiExecResultOperator(boolean useTransaction,
			boolean isExceptionContinue) {
		super(useTransaction, isExceptionContinue);
	}

	/**
	 * Any other value type, or a result that isn't a SqlParam array, counts as failure. The array
	 * must hold at least one element.
	 */
	@Override
	public boolean opResult(int i, Object result) {
		if (result instanceof SqlParam[]) {
			SqlParam[] sp = (SqlParam[]) result;
			Object value = sp[0].getValue();
			if (value instanceof Integer) {
				return (((Integer) value).intValue() >= 0);
			} else if (value instanceof Short) {
				return (((Short) value).shortValue() >= 0);
			}
			return false;
		}
		return false;
	}
}
