package com.dortavo.comm;

/**
 * Hands characters from a producer thread to a consumer thread; all access is synchronized on this
 * object.
 */
public class SerialBuffer {
    private String content = "";
    private String currentMsg = "";
    private String tempContent = "";
    private boolean available = false;
    private int lengthNeeded = 1;
    
    //Called by a consumer
    
    public synchronized String getMsg(int length) {
        // Blocks until putChar has made content at least lengthNeeded characters long. The length
        // argument is ignored; lengthNeeded is always 1 here.
        if(lengthNeeded>content.length()){
            available = false;
            while (!available) {
                try {
                    wait();
                } catch (InterruptedException e) {}
            }
        }
        
        currentMsg = content.substring(0,lengthNeeded);
        tempContent = content.substring(lengthNeeded);
        content = tempContent;
        lengthNeeded = 1;
        notifyAll();
        return currentMsg;
    }

    //Called by a producer
    public synchronized void putChar(int ch) {
        Character c = new Character((char)ch);
        content = content.concat(c.toString());
        // Inclusive comparison: with lengthNeeded 1, a waiting reader is released as soon as one
        // character is buffered.
        if(lengthNeeded <= content.length()) available = true;
        notifyAll();
    }
    
    
}
