/*
 * Request hook pair: before accepts every Param by returning true, and after does nothing.
 */
package com.valvivo.framework.open;

public class Gateway {
    
    private final static Long timeout = 10*60*1000L;
    private final static String format = "yyyy-MM-dd hh:mm:ss";
    public boolean before(Param param) {
        return true;
    }
    public void after(){
    	
    }
}
