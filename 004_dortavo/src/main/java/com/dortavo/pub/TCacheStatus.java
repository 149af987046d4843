package com.dortavo.pub;

public class TCacheStatus {

    /**
     * Cache name.
     */
    public String name; //cache name
    public int delay; //secs
    public boolean actived;
    public boolean mode; //true:rw, false:ro
    /**
     * 0 means the cache is updated manually; above 0 it is the count of keys.
     */
    public int size; //size of cache; 0:manual updated; >0: count of keys
}
