/*
 * Moves bytes between URLs, local files and jar entries, reading each source fully into memory
 * before writing it. URL downloads are buffered in a ByteArrayOutputStream and then handed to the
 * byte-array saveToFile, which creates missing parent directories and retries. appletJnijarCopy
 * chains these steps. It downloads a jar into the JVM's bin directory, unpacks the entries
 * matching platform suffixes beside it via extractJar, then creates a version marker file so later
 * calls with the same version skip the work.
 */
package com.dortavo.pub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class FileNetTransfer{

  /**
   * Returns -2 when bytes is null and 0 on success; any other failure is thrown.
   */
  public static int saveToFile(String fn,byte[] bytes) throws Exception{
    if(bytes==null) return -2;
    FileOutputStream fo=null;
    try{
      fo = new FileOutputStream(fn);
      fo.write(bytes);
      fo.flush();
      return 0;
    }catch(FileNotFoundException e){
      // A FileNotFoundException is taken to mean the parent directory is missing. If the path has
      // a separator after position 0, the directories are made and the write is retried. If mkdirs
      // returns false, the original exception is rethrown instead.
      int idx = fn.lastIndexOf(File.separator);
      if(idx>0){
        String dir=fn.substring(0,idx);
        File dirfile = new File(dir);
        if(dirfile.mkdirs())
          return saveToFile(fn,bytes);
        else
          throw e;
      }
      throw e;
    }catch(Exception e){
      throw e;
    }finally{
      if(fo!=null) fo.close();
    }
  }
  public static byte[] loadFromUrl(String path) throws Exception{
    URL url=new URL(path);
    URLConnection conn=null;
    InputStream is =null;
    ByteArrayOutputStream bos=null;
    byte[] tmp = new byte[10240];
    try{
      conn = url.openConnection();
      conn.setDoInput(true);
      conn.setDoOutput(false);
      is = conn.getInputStream();
      bos = new ByteArrayOutputStream(10240);
      // len starts at 1 only to enter the loop; read returning -1 at end of stream is the only
      // exit.
      for(int len=1;len!=-1;){
        len=is.read(tmp);
        if(len!=-1) bos.write(tmp,0,len);
      }
      return bos.toByteArray();
    }catch(Exception e){
      throw e;
    }finally{
      if(is!=null) try{is.close();}catch(Exception e){}
      if(bos!=null) try{bos.close();}catch(Exception e){}
    }
  }
  public static byte[] loadFromFile(String fn) throws Exception{
    File f=null;
    FileInputStream fo=null;
    byte[] bytes=null;
    try{
      f=new File(fn);
      // Casting the length to int and back changes it only above Integer.MAX_VALUE, so a 3 GB file
      // is rejected before the array is allocated.
      if(f.length()>(long)(int)f.length()) throw new Exception("文件太大");
      fo= new FileInputStream(f);
      bytes=new byte[(int)f.length()];
      fo.read(bytes);
      return bytes;
    }catch(Exception e){
      throw e;
    }finally{
      if(fo!=null) fo.close();
    }
  }
  public static void saveToFile(String path,String newName) throws Exception{
    URL url=new URL(path);
    URLConnection conn=null;
    InputStream is =null;
    ByteArrayOutputStream bos=null;
    byte[] tmp = new byte[10240];
    byte[] data=null;
    try{
      conn = url.openConnection();
      conn.setDoInput(true);
      conn.setDoOutput(false);
      is = conn.getInputStream();
      bos = new ByteArrayOutputStream(10240);
      for(int len=1;len!=-1;){
        len=is.read(tmp);
        if(len!=-1) bos.write(tmp,0,len);
      }
      data = bos.toByteArray();
      String fn = newName==null?path.substring(path.lastIndexOf("/")+1):newName;
      saveToFile(fn,data);
    }catch(Exception e){
      throw e;
    }finally{
      if(is!=null) try{is.close();}catch(Exception e){}
      if(bos!=null) try{bos.close();}catch(Exception e){}
    }
  }

  public static void appletJnijarCopy(String url,int version) throws Exception{
    int idx = url.lastIndexOf("/");
    String jarName=url.substring(idx+1);

    String osName = System.getProperty("os.name");
    String sysdir=null;
    String suffix=null;
    sysdir=System.getProperty("java.home")+File.separator+"bin";
    // Windows keeps .dll and .exe entries and Linux keeps .so. On any other OS the suffix stays
    // null, so checkSuffix accepts every entry.
    if(osName.toLowerCase().indexOf("window")>=0){
      suffix=".dll,.exe";
    }else if(osName.toLowerCase().indexOf("linux")>=0){
      suffix=".so";
    }
    String localJar = sysdir+File.separator+jarName;
    // marker file recording that this jar version has already been fetched
    File f = new File(sysdir+File.separator+jarName+"_"+version);
    boolean needDown=false;
    // Only the marker's existence matters; its content is never read.
    if(f.exists()) needDown=false;
    else {
      needDown=true;
    }
    if(needDown){
      saveToFile(url,localJar);
      extractJar(localJar,null,suffix);
      // The marker is created only after download and extraction both finish without an exception,
      // so a failed run is repeated on the next call.
      f.createNewFile();
    }
  }
  public static void extractJar(String jarfn,String newDir,String suffix) throws Exception{
    // Without newDir, entries are written into the directory that holds the jar.
    String dir=newDir==null?jarfn.substring(0,jarfn.lastIndexOf(File.separator)):newDir;
    String baseDir=new File(dir).getCanonicalPath();
    JarFile jar = new JarFile(jarfn);
    for(Enumeration en=jar.entries();en.hasMoreElements();){
      ZipEntry entry = (ZipEntry)en.nextElement();
      String name = entry.getName();
      if(!checkSuffix(name,suffix)) continue;
      // Canonicalising resolves ".." segments, so an entry like "../x.dll" lands outside baseDir
      // and fails the prefix check. Appending the separator stops a sibling directory such as
      // "bin2" from matching "bin".
      String target=new File(dir+File.separator+name).getCanonicalPath();
      if(!target.startsWith(baseDir.endsWith(File.separator)?baseDir:baseDir+File.separator))
        throw new Exception("文件名无效："+name);
      InputStream is=null;
      ByteArrayOutputStream bos=null;
      try{
        is=jar.getInputStream(entry);
        byte[] tmp = new byte[10240];
        bos = new ByteArrayOutputStream(10240);
        for(int len=1;len!=-1;){
          len=is.read(tmp);
          if(len!=-1) bos.write(tmp,0,len);
        }
        // Writing through saveToFile creates the directories needed by nested entry names.
        saveToFile(dir+File.separator+name,bos.toByteArray());
      }finally{
        if(is!=null) try{is.close();}catch(Exception e){}
        if(bos!=null) try{bos.close();}catch(Exception e){}
      }
    }
  }
  private static boolean checkSuffix(String fn,String suffix){
    // null, empty, "*" and "*.*" all mean no filtering.
    if(suffix==null||"".equals(suffix)||"*".equals(suffix)||"*.*".equals(suffix))
      return true;
    // Each comma-separated token is matched as a case-sensitive ending, so ".dll,.exe" accepts
    // "a.dll" but not "a.DLL".
    for(StringTokenizer st=new StringTokenizer(suffix,",");st.hasMoreTokens();){
      if(fn.endsWith(st.nextToken()))
        return true;
    }
    return false;
  }
  public static void main(String[] args){
    try{
      System.out.println(new File(new URI("http://203.0.113.254:7001/mark12/lib/jnijai_win.jar")).createNewFile());
      // With version 0, a repeat run finds the marker file and skips the download.
      appletJnijarCopy("http://203.0.113.254:7001/mark12/lib/jnijai_win.jar",0);
    }catch(Exception e){e.printStackTrace();
    }
  }
}
