/*
 * Result operator that always continues after a result and decides, for each call index, whether
 * to continue after an exception.
 */
package eb.dao;

public class ExceptionsMultiExecResultOperator implements MultiExecResultOperator{
	private boolean useTransaction;
	private boolean[] isExceptionContinues;
	
	public ExceptionsMultiExecResultOperator(boolean useTransaction,boolean[] isExceptionContinues){
		this.useTransaction=useTransaction;
		this.isExceptionContinues=isExceptionContinues;
	}
	
	public boolean useTransaction(){
		return useTransaction;
	}
	
	public boolean opResult(int index,Object result){
		return true;
	}
	
	public boolean opException(int index,Throwable tr){
		// A null array stops at every exception; an index past the end of the array throws
		// ArrayIndexOutOfBoundsException.
		return (isExceptionContinues!=null&&isExceptionContinues[index]);
	}
}
