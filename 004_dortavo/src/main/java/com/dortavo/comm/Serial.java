/*
 * Each method opens a fresh SerialConnection from the given parameters, performs one read or
 * write, and closes the port before returning, so no connection outlives a call. The getString
 * variants call one of the connection's read methods repeatedly until it yields a non-empty string
 * or tryNum attempts have been made, and return that last result. Failures are printed rather than
 * thrown, leaving the empty string as the result.
 */
package com.dortavo.comm;

public class Serial {
    public static String getString(SerialParameters parameters,int tryNum){
        String temp="";
        SerialConnection conn = new SerialConnection(parameters);
        try{
            conn.openConeection();
            int i=0;
            // The loop ends on the first non-empty read; with tryNum 3 at most three reads are
            // made, but a tryNum of 0 or below never equals i, so reading continues until data
            // arrives.
            while("".equals(temp)){
                temp = conn.readPort();
                i++;
                if(i==tryNum)break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                conn.closeConnection();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }
    
    public static String getString(SerialParameters parameters,int max,int tryNum){
        String temp="";
        SerialConnection conn = new SerialConnection(parameters);
        try{
            conn.openConeection();
            int i=0;
            while("".equals(temp)){
                // The start byte is fixed at 2; readPort returns null when it is not found or a
                // read fails, and since "".equals(null) is false the loop stops and null is
                // returned.
                temp = conn.readPort(2,max);
                i++;
                if(i==tryNum)break;
            }
            conn.closeConnection();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
    
    public static String getString(SerialParameters parameters,int begin,int max,int tryNum){
        String temp="";
        SerialConnection conn = new SerialConnection(parameters);
        try{
            conn.openConeection();
            int i=0;
            while("".equals(temp)){
                temp = conn.readPort(begin,max);
                i++;
                if(i==tryNum)break;
            }
            conn.closeConnection();
        }catch (SerialConnectionException e) {
            e.printStackTrace();
        }
        return temp;
    }
    
    public static String getString(SerialParameters parameters,String[] begins,int end,int tryNum){
        String temp="";
        SerialConnection conn = new SerialConnection(parameters);
        try{
            conn.openConeection();
            int i=0;
            while("".equals(temp)){
                // A message with no matching prefix comes back as "", which keeps the loop
                // retrying.
                temp = conn.readPort(begins,end);
                i++;
                if(i==tryNum)break;
            }
            conn.closeConnection();
        }catch (SerialConnectionException e) {
            e.printStackTrace();
        }
        return temp;
    }
    
    public static void writeString(SerialParameters parameters,String msg){
        SerialConnection conn = new SerialConnection(parameters);
        try{
            conn.openConeection();
            conn.writePort(msg);
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                // Closing in finally releases the port even when the write throws.
                conn.closeConnection();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
