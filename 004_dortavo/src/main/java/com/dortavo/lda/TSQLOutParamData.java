/*
 * Parameter that carries only a name and a type, both set through inherited setters.
 */
package com.dortavo.lda;

public class TSQLOutParamData extends TSQLParamData {
	
    public TSQLOutParamData() {
    	
    }
    
	public TSQLOutParamData(String name, int type) {		
		this.setName(name);
		this.setType(type);
	}    
	
}
