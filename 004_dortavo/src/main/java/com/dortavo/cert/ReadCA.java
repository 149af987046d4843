/*
 * Reads a file in three forms: an array of its first lines, the whole text with "\n" line ends, or
 * raw bytes. Each method opens its own stream, and the text readers decode with the platform
 * default charset.
 */
package com.dortavo.cert;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class ReadCA 
{
	public ReadCA ()
	{
		
	}
	
	/**
	 * Reads at most the first 100 lines of a text file.
	 */
	public String[] getCAStrings(String filename)
		throws IOException
	{
		FileInputStream filin = new FileInputStream(filename);
		Reader r = new InputStreamReader(filin);
		r = new BufferedReader(r);

		// Fixed 100 slots: a shorter file leaves trailing nulls, and lines past the hundredth are
		// dropped.
		String[] ret = new String[100];
		String tmp;
		for (int i = 0; ((tmp = ((BufferedReader)r).readLine())!=null) && (i<=99); i++)
			ret[i] = tmp;
		System.out.println("Read OK");
		
		return ret;
	}
	
	public String getCAString(String filename)
	throws IOException
	{
		FileInputStream filin = new FileInputStream(filename);
		Reader r = new InputStreamReader(filin);
		r = new BufferedReader(r);
		
		String ret = "";
		String tmp;
		while((tmp = ((BufferedReader)r).readLine())!=null)
			ret+=tmp+"\n";
		return ret;
	}
    
    public byte[] getCAbyteArray(String filename)
    		   throws IOException{
        byte[] data;
        FileInputStream fildata   = new FileInputStream(filename);
        BufferedInputStream bufdata = new BufferedInputStream(fildata);

        // The buffer is sized from available() right after opening, which for a local file is
        // normally its length.
        data    = new byte[fildata.available()];
        while( (bufdata.available()) != 0 ) 
            bufdata.read(data);
        bufdata.close();
                
        return data;

    }

}
