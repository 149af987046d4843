/*
 * A text field whose document filters each insertion: it can upper-case input, keep only the
 * characters a mask allows, strip single quotes and enforce a maximum length. Length listeners
 * hear when the text reaches the limit or when an insertion is refused, and an optional parent
 * gets an Enter key press once the field is full. A focus listener records the text on focus gain
 * so isChanged can tell whether it was edited since. The document reads the public limit and mask
 * fields at insert time.
 */
package com.dortavo.pub;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class MyTextField
  extends JTextField
{
	public String oldText="";
	public String getOldText(){return oldText;}
	public boolean isChanged(){return !oldText.equals(getText());};
	void initFocusListener(){
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				oldText=getText(); 
			}
			public void focusLost(FocusEvent e) {
			}
		});  
	

	}
	public MyTextField(int cols) {
		super(cols);
		initFocusListener();
	}
	public MyTextField() {initFocusListener(); }
	public boolean isUpper   = false;
	public int     maxSize   = 0;
	/**
	 * Maps a type code to a mask. For example, 4 or 5 give digits only, and 2, 3, 6 or 8 give
	 * digits and dots. Unknown codes clear the mask.
	 */
	public void    init(boolean upper, int max, int type){
		 isUpper=upper;
		 maxSize=max;

		 switch(type){
		 case   -7  : 					mask =2;   break;
		 case   -6  : 					mask =3;   break;
		 case   1   : 					mask =8;   break;
		 case   2   :
		 case   3   :
		 case   6   :
		 case   8   : 					mask =1;   break;
		 case   4   :
		 case   5   : 					mask =4;   break;
		 case   91  : 					mask =5;   break;
		 case   92  : 					mask =6;   break;
		 case   93  : 					mask =7;   break;
		 default: mask =0;
		 }
      ;
		
	}
	
  public void    init(boolean upper, int max, String mask){
	  isUpper=upper;
	  maxSize=max;
	 // mask must be non-null. An unrecognised name leaves the field unmasked, and "tel" keeps
	 // digits and hyphens.
	 if(mask.equals("int"))
	    this.mask=4; 
	  else if(mask.equals("tel"))
		    this.mask=3;
	  else if(mask.equals("dec"))
		    this.mask=1;
	  else if(mask.equals("alpha"))
		    this.mask=2;
	  else if(mask.equals("date"))
		    this.mask=5;
	  else if(mask.equals("time"))
		    this.mask=6;
	  else if(mask.equals("timestamp"))
		    this.mask=7;
	  else if(mask.equals("notquote"))
		    this.mask=8;
	  else
		    this.mask=0;

  }
  public MyTextField(boolean upper, int max, int type) {
	init( upper,  max,  type);  initFocusListener();}

  public MyTextField(boolean upper, int max, String mask) {
    init( upper,  max,  mask); initFocusListener();}
  public void setUpperEnabled(boolean isEnabled){isUpper=isEnabled;}


  public MyTextField(boolean upper, int max, int type,Component parent) {
	init( upper,  max,  type);
    this.parent = parent;
    initFocusListener();
  }

  public MyTextField(boolean upper, int max, String mask,Component parent) {
	init( upper,  max,  mask);
    this.parent = parent;
    initFocusListener();
  }

  public int    mask = 0;
  public boolean isFilterQuote=true;
  class MyDocument
      extends PlainDocument {

    public void insertString(int offs, String text, AttributeSet attr) throws
        BadLocationException {
      if (text == null) {

        return;
      }

      // maxSize must be positive for any text to be accepted, because 0 sends every insertion to
      // the refusal branch. The check uses the raw text length: with maxSize 5 and 3 characters
      // present, inserting "a'b" is refused even though filtering would leave 2 characters.
      if (maxSize > 0 && getLength() + text.length() <= maxSize) {
        // Upper-casing runs before the mask, so the letters that mask 2 keeps come out in upper
        // case.
        if (isUpper) {
          char[] upper = text.toCharArray();
          for (int i = 0; i < upper.length; i++) {
            upper[i] = Character.toUpperCase(upper[i]);
          }
          String tmp = new String(upper);
          if (mask > 0) {
            tmp = changeByMask(tmp, mask);
          } else if (isFilterQuote){
        	  tmp = filterQuote(tmp);
          }
          super.insertString(offs, tmp, attr);
        }
        else {
          if (mask > 0) {
            String tmp = changeByMask(text, mask);
            super.insertString(offs, tmp, attr);
          }
          else {
	          if (isFilterQuote)
	          {
	        	  text = filterQuote(text);
	          }
             super.insertString(offs, text, attr);
          }
        }
        // full field: send an Enter key press to the parent component
        if (parent != null&&getLength() == maxSize) {
          KeyEvent e = new KeyEvent(parent, KeyEvent.KEY_PRESSED,
                                    System.currentTimeMillis(),
                                    0, KeyEvent.VK_ENTER, '\r');
          parent.dispatchEvent(e);
        }


        if (getLength() == maxSize) {
          firedReachMaxLength();
        }
      }
      else {
        firedExceedMaxLength();
        // Throwing makes the caller's insert fail and leaves the document unchanged; the listeners
        // have already been told.
        throw new BadLocationException("Insertion exceeds max size of document",
                                       offs);
      }
    }

    String filterQuote(String s)
    {
    	StringBuffer buf=new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if (c != '\''){
              buf.append(c);
          }
        }
        return buf.toString();
    }
    /**
     * Mask codes: 1 keeps digits and '.'; 2 keeps ASCII letters; 3 and 5 keep digits and '-'; 4
     * keeps digits; 6 keeps digits and ':'; 7 keeps digits, ':' and '-'; 8 keeps all but single
     * quotes. Other values return s with only the quote filtering applied.
     */
    String changeByMask(String s, int mask) {
    	if (isFilterQuote)
    		s = filterQuote(s);
    	
      StringBuffer buf = new StringBuffer();
      if (mask == 1) {
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if ( (c >= '0' && c <= '9') || c == '.')
            buf.append(c);
        }
      }
      else if (mask == 2) {
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if ( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))buf.append(c);
        }
      }
      else if (mask == 3) {
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if ( (c >= '0' && c <= '9') || c == '-')buf.append(c);
        }
      }
      else if (mask == 4) {
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if ( c >= '0' && c <= '9' )buf.append(c);
        }
      }
      else if (mask == 5) {
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if ( (c >= '0' && c <= '9') || c == '-')buf.append(c);
        }
      }
      else if (mask == 6) {
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if ( (c >= '0' && c <= '9') || c == ':')buf.append(c);
        }
      }
      else if (mask == 7) {
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if ( (c >= '0' && c <= '9') || c == ':' || c == '-')
            buf.append(c);
        }
      }
	      else if (mask == 8) {
    	       for (int i = 0; i < s.length(); i++) {
                   char c = s.charAt(i);
                   if ( c!='\''  )
                     buf.append(c);
                 } 
    	       
	      }
      else
        return s;
	   

		return buf.toString();

    }

  }


  public Component parent = null;

	@Override
	protected Document createDefaultModel()
	{
		return new MyDocument();
  }


  public static class LengthEvent extends EventObject {
    public LengthEvent(Object source ){super(source );}
  }

  public synchronized void addLengthListener(LengthListener listener ){listeners.add(listener );}

  public synchronized void removeLengthListener(LengthListener listener ){listeners.remove(listener );}

  private ArrayList listeners = new ArrayList();

  /**
   * Each listener gets a new LengthEvent whose source is this field, in registration order.
   */
  protected void firedReachMaxLength() {
    for (int i = 0; i < listeners.size(); i++) {
      LengthListener listener = (LengthListener) listeners.get(i);
      listener.ReachMaxLength(new LengthEvent( this ));

    }
  }

  protected void firedExceedMaxLength() {
    for (int i = 0; i < listeners.size(); i++) {
      LengthListener listener = (LengthListener) listeners.get(i);
      listener.ExceedMaxLength(new LengthEvent( this));

    }
  }

  public interface LengthListener
      extends EventListener {
    void ReachMaxLength(LengthEvent e);
    void ExceedMaxLength(LengthEvent event) ;
  }

}
