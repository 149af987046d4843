package com.dortavo.pub;

import java.net.URL;

public class TNetAddr {
    public String protocol;
    public String host;
    public int port;
    public String app=null;
    
    public int retrys=0;
    public int failtimes=0;
    public TNetAddr() {
    }

    public TNetAddr (String protocol, String host, int port,String app) {
        this.protocol=protocol;
        this.host=host;
        this.port=port;
        this.app=app;        
    }
    
    static public TNetAddr splitAddr(String addr) {
        if (addr==null) return null;
        try {
            addr=addr.trim();
            String pro=null;
            int l;            
            int k=addr.indexOf("://");
            if (k<0) {
                k=-1;
                pro="http";
            }
            else {
                pro=addr.substring(0,k);
                k=k+2;
            }
            l=addr.indexOf(":",k); 
            if (l<0) return null;
            String host=addr.substring(k+1,l);
            if (l+1>=addr.length()) return null;
            String sport=addr.substring(l+1);
            int port=Integer.parseInt(sport);
            TNetAddr p=new TNetAddr();
            p.protocol=pro;
            p.host=host;
            p.port=port;
            return p;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    static public TNetAddr splitUrl(String url) {
        if (url==null) return null;
        try {            
            URL u=new URL(url);
            TNetAddr p=new TNetAddr();
            p.protocol=u.getProtocol();
            p.host=u.getHost();
            // getPort is -1 when the URL gives no port; the protocol's default port is used then.
            p.port=u.getPort()<0?u.getDefaultPort():u.getPort();
            p.app=u.getPath();
            return p;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public String getAddr() {
        return protocol+"://"+host+":"+port;
    }
    
    /**
     * Only the http protocol, in any letter case, yields a URL; any other protocol returns null.
     */
    public String getUrl() {
        if (!"http".equalsIgnoreCase(protocol)) return null;
        return protocol+"://"+host+":"+port+app;
    }
}
