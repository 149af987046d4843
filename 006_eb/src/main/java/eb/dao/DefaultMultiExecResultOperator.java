/*
 * Result operator whose answers never depend on the index: every result continues, and every
 * exception continues or stops according to one shared flag.
 */
package eb.dao;

public class DefaultMultiExecResultOperator implements MultiExecResultOperator{
	private boolean useTransaction;
	private boolean isExceptionContinue;
	
	public DefaultMultiExecResultOperator(boolean useTransaction,boolean isExceptionContinue){
		this.useTransaction=useTransaction;
		this.isExceptionContinue=isExceptionContinue;
	}
	
	public boolean useTransaction(){
		return useTransaction;
	}
	
	public boolean opResult(int index,Object result){
		return true;
	}
	
	public boolean opException(int index,Throwable tr){
		return isExceptionContinue;
	}
}
