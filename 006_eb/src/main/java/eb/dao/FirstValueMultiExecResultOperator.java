/*
 * Operator that continues after a result only when the result is a SqlParam array whose first
 * value is a non-negative Integer or Short; exceptions follow the per-index flags of the parent
 * class.
 */
package eb.dao;

public class FirstValueMultiExecResultOperator extends ExceptionsMultiExecResultOperator{

	public FirstValueMultiExecResultOperator(boolean useTransaction,boolean[] isExceptionContinues) {
		super(useTransaction,isExceptionContinues);
	}
	
	public boolean opResult(int index,Object result){
		if(result instanceof SqlParam[]){
			SqlParam sp=((SqlParam[])result)[0];
			Object value=sp.getValue();
			if(value instanceof Integer){
				return ((Integer)value).intValue()>=0;
			}else if(value instanceof Short){
				return ((Short)value).shortValue()>=0;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
}
