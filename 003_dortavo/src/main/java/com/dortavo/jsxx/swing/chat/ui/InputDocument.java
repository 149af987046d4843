/*
 * A styled text document for a chat input box that keeps images, emoticons and @-mentions in its
 * text as marker strings of the form "{[(" kind payload ")]}" and shows each one as a Swing
 * component. insertString splits input into markers and plain runs, gives each marker a component
 * style from createObjStyle, and passes plain runs through insertText, which styles URLs as links.
 * remove and getGapPoint locate markers with getObjPositions so that a marker is deleted or
 * crossed as one unit. getMsgParse reads the same markers back to build a MsgParse. Edits are
 * ignored unless they are made on the event dispatch thread, getText moves reads onto that thread,
 * and clicks on @ labels go to the registered AtListeners.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrAt;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class InputDocument extends DefaultStyledDocument {

    /**
     * Root style from the shared default StyleContext. Every style added here inherits from it,
     * and an emoticon or image whose icon cannot be loaded is inserted with it as plain marker
     * text.
     */
    private final Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
    /**
     * Guarded by synchronizing on the list itself in the add, remove and fire methods.
     */
    private final List<AtListener> atListenerList = new ArrayList<AtListener>();

    public InputDocument() {
        // Styles must be added on the event dispatch thread, so from any other thread the
        // constructor blocks until init has run there; an interrupt or failure is logged, not
        // thrown.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        init();
                    }
                });
            } catch (InterruptedException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
        } else {
            init();
        }
    }

    private void init() {
        Asserts.warnIfNotEDT();
        // insertText looks regularBlue up by name, so init must run before any text containing a
        // URL is inserted.
        Style regularBlue = addStyle("regularBlue", defaultStyle);
        StyleConstants.setForeground(regularBlue, Color.BLUE);
        StyleConstants.setUnderline(regularBlue, true);
        StyleConstants.setAlignment(regularBlue, StyleConstants.ALIGN_LEFT);
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        // Removals from other threads are dropped silently, with no exception.
        if(!SwingUtilities.isEventDispatchThread()){
            return;
        }
        // The lock is taken before reading the text, so object positions cannot change between the
        // scan and the removal.
        writeLock();
        try {
            String src = getText(0, getLength());
            List<InputObjLocation> locations = getObjPositions(src);
            // A removal inside an object widens to the whole object
            for(InputObjLocation location : locations){
                Integer from = location.getFrom();
                Integer to = location.getTo();
                // Widening applies only when the whole range lies inside one object. Example: with
                // an object at [2,11), remove(5,1) becomes remove(2,9), while a range that also
                // covers text outside the object is removed as given.
                if(from <= offs && offs + len <= to){
                    offs = from;
                    len = to - from;
                    break;
                }
            }
            super.remove(offs, len);
        } finally {
            writeUnlock();
        }
    }

    @Override
    public void insertString(int offs, String insertion, AttributeSet attr) throws BadLocationException {
        if(!SwingUtilities.isEventDispatchThread()){
            return;
        }
        // The write lock is re-entrant for its owning thread, so the nested super.insertString
        // calls below run under it.
        writeLock();
        try {
            // The content length includes the document's implied final newline. An insertion that
            // would reach 1000 is dropped whole, not cut: with 990 in the content, a 10-char
            // insertion is ignored.
            if(getContent().length() + insertion.length() >= 1000){
                return;
            }
            // offs advances after each piece so that text runs and objects land in their original
            // order.
            if(containsObj(insertion)){
                List<InputObjLocation> locations = getObjPositions(insertion);
                int lastIdx = 0;
                for(InputObjLocation location : locations){
                    Integer from = location.getFrom();
                    // Text before an object goes through insertText so that URLs in it are linked.
                    if(from > lastIdx){
                        String text = insertion.substring(lastIdx, from);
                        insertText(offs, text, attr);
                        offs += text.length();
                    }
                    Integer to = location.getTo();
                    String obj = insertion.substring(from, to);

                    // The marker text stays in the model, and the component in its style is drawn
                    // in its place.
                    super.insertString(offs, obj, createObjStyle(obj));
                    offs += obj.length();
                    lastIdx = to;
                }
                if(lastIdx < insertion.length()){
                    String text = insertion.substring(lastIdx);
                    insertText(offs, text, attr);
                }
            }else{
                insertText(offs, insertion, attr);
                offs += insertion.length();
            }
        } finally {
            writeUnlock();
        }
    }

    /**
     * These characters sit inside character classes, where a leading '-' is literal.
     */
    private static final String VALID_CHARS = "-\\w+&@#/%=~()|";

    /* ## Information about the VALID_CHARS pattern. ##
     * 
     * The "\\w" will read the characters: "[a-zA-Z_0-9]".
     * The chars ? ! : , . ; (VALID_NON_TERMINAL) may appear inside a URL,
     *  but not at its end.
     * The sequence is : [VALID_CHARS VALID_NON_TERMINAL]*[VALID_CHARS]
     */
    private static final String VALID_NON_TERMINAL = "?!:,.;";

    static final private Pattern URI_FINDER_PATTERN = Pattern.compile(
        "\\(*" + // Any number of opening parentheses.
        "(?:(?:https?|ftps?)://|www.)" +
                // Read the URL scheme: http, https, ftp, ftps or a leading 'www'.
        "[" + VALID_CHARS + VALID_NON_TERMINAL + "]*" +
                // Read as much as possible from the valid chars.
        "[" + VALID_CHARS + "]", Pattern.CASE_INSENSITIVE);
        // Read the last valid char to be prepared for backtracking.

    private void insertText(int offs, String input, AttributeSet attr) throws BadLocationException {
        // Called only from insertString, which holds the write lock.
        Asserts.warnIfNotEDT();
        int start = 0;
        Matcher matcher = URI_FINDER_PATTERN.matcher(input);
        // Each match is inserted with the shared regularBlue style after a URLLinkAction for that
        // URL is put on it under "linkact". Text between matches keeps the caller's attr.
        while (matcher.find()) {
            // Text before the match :
            int end = matcher.start();
            if (end > start) {
                super.insertString(offs, input.substring(start, end), attr);
                offs += (end - start);
            }
            start = end;
            end = matcher.end();
            Style regularBlue = getStyle("regularBlue");
            String urlLinkStr = input.substring(start, end);
            regularBlue.addAttribute("linkact", new URLLinkAction(urlLinkStr)); 
            super.insertString(offs, urlLinkStr, regularBlue);
            offs += (end - start);
            start = end;
        }
        // The end of the String :
        if (input.length() > start) {
            super.insertString(offs, input.substring(start), defaultStyle);
        }
    }
    
    /**
     * True when the first prefix occurs and the first suffix starts after that prefix ends.
     * Example: "{[()]}" gives prefix 0 and suffix 3, and 0+3<3 fails, so an empty marker is not an
     * object.
     */
    private boolean containsObj(String input){
        String prefix = prefix_obj;
        String suffix = suffix_obj;
        int idxPre = input.indexOf(prefix);
        int idxSuf = input.indexOf(suffix);
        return idxPre > -1 && idxSuf > -1 && (idxPre + prefix.length()) < idxSuf;
    }

   /**
    * Wraps the path in an image marker and inserts it through insertString, which turns it into a
    * component. Off the event thread nothing is inserted.
    */
   public void insertImage(int offset, String path) throws BadLocationException {
        Asserts.warnIfNotEDT();
        if(!SwingUtilities.isEventDispatchThread()){
            return;
        }
        String obj = prefix_obj + prefix_image + path + suffix_obj;
        insertString(offset, obj, defaultStyle);
    }

    /**
     * Same as insertImage, but builds an emoticon marker whose payload is the name.
     */
    public void insertEmoticon(int offset, String name) throws BadLocationException {
        Asserts.warnIfNotEDT();
        if(!SwingUtilities.isEventDispatchThread()){
            return;
        }
        String obj = prefix_obj + prefix_emoticon + name + suffix_obj;
        insertString(offset, obj, defaultStyle);
    }

    /**
     * Builds an @ marker around lab. Off the event thread nothing is inserted.
     */
    public void insertAt(int offset, String lab) throws BadLocationException {
        Asserts.warnIfNotEDT();
        if(!SwingUtilities.isEventDispatchThread()){
            return;
        }
        String obj = prefix_obj + prefix_at + lab + suffix_obj;
        insertString(offset, obj, defaultStyle);
    }
    
    /**
     * Expects input to end with suffix_obj, which holds for the slices getObjPositions yields.
     * Example: "{[(at/bob)]}" gives "bob", and input without the at prefix gives "".
     */
    private String parseNameFromAt(String input){
        String prefix = prefix_obj + prefix_at;
        String suffix = suffix_obj;
        return input.startsWith(prefix) ? input.substring(prefix.length(), input.length() - suffix.length()) : "";
    }
    
    /**
     * Tries the image prefix first, then the emoticon prefix, and returns the payload between
     * prefix and suffix, or "" for other markers.
     */
    private String parseImagePath(String imageObj){
        String[] typeIds = new String[]{prefix_image, prefix_emoticon};
        for (String typeId : typeIds) {
            String prefix = prefix_obj + typeId;
            String suffix = suffix_obj;
            if(imageObj.startsWith(prefix)){
                return imageObj.substring(prefix.length(), imageObj.length() - suffix.length());
            }
        }
        return "";
    }

    /**
     * Each emoticon, image or @ object gets its own style, named with System.nanoTime() so that
     * names do not clash. An emoticon or image with no icon falls back to defaultStyle and shows
     * as raw text.
     */
    private Style createObjStyle(String obj) {
        if (obj.startsWith(prefix_obj + prefix_emoticon)) {
            String path = obj.substring(
                    (prefix_obj + prefix_emoticon).length(),
                    obj.length() - suffix_obj.length());
            ImageIcon icon = ResUtils.getBqIcon(path);
            if (icon != null) {
                Style style = this.addStyle("style_bq_" + System.nanoTime(), defaultStyle);
                JLabel lab = new JLabel();
                lab.setIcon(icon);
                lab.setVerticalAlignment(SwingConstants.TOP);
                Dimension d = lab.getPreferredSize();
                // The height is fixed at 31 so inline emoticons keep a set row height, while the
                // width stays at the icon's preferred width.
                d.height = 31;
                lab.setPreferredSize(d);
                StyleConstants.setComponent(style, lab);
                return style;
            }
        }else if(obj.startsWith(prefix_obj + prefix_image)){
            ImageIcon icon = new ImageIcon(parseImagePath(obj));
            // ImageIcon reports a width of -1 when the file cannot be loaded, so a bad path falls
            // through to defaultStyle and the marker shows as text.
            if (icon.getIconWidth() > 0) {
                Style style = this.addStyle("style_img_" + System.nanoTime(), defaultStyle);
                JLabel lab = new JLabel();
                lab.setIcon(icon);
                lab.setVerticalAlignment(SwingConstants.TOP);
                StyleConstants.setComponent(style, lab);
                return style;
            }
        }else if(obj.startsWith(prefix_obj + prefix_at)){
            // An @ object gets a component whatever the name, unlike emoticons and images.
            Style style = this.addStyle("style_at_" + System.nanoTime(), defaultStyle);
            final String username = parseNameFromAt(obj);
            JLabel lab = new JLabel("@" + username);
            // If the named font is absent, Java substitutes a default font at 14 points.
            lab.setFont(new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 14));
            lab.setVerticalAlignment(SwingConstants.TOP);
            lab.setForeground(Color.BLUE);
            lab.setCursor(new Cursor(Cursor.HAND_CURSOR));
            Dimension d = lab.getPreferredSize();
            d.height = 31;
            lab.setPreferredSize(d);
            StyleConstants.setComponent(style, lab);
            // A click passes the parsed name to every AtListener.
            lab.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    fireAtClicked(username);
                }
            });
            return style;
        }
        return defaultStyle;
    }
    
    /**
     * Moves a caret position that lies strictly inside an object to its start (left) or its end.
     * Boundary and plain-text positions come back unchanged. Example: with an object at [2,11),
     * pos 5 gives 2 when left is true, else 11. A read failure is logged and pos is returned.
     */
    public int getGapPoint(int pos, boolean left){
        Asserts.warnIfNotEDT();
        try {
            String src = getText(0, getLength());
            List<InputObjLocation> locations = getObjPositions(src);
            for(InputObjLocation location : locations){
                Integer from = location.getFrom();
                Integer to = location.getTo();
                if(from < pos && pos < to){
                    return left ? from : to;
                }
            }
        } catch (BadLocationException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
        return pos;
    }
    
    /**
     * Finds prefix/suffix pairs, cutting src after each suffix and adding removedLen back so
     * positions refer to the original string. Example: ")]}{[(x)]}" first finds the suffix at 0
     * before the prefix at 3, skips it and cuts 3 chars, then records [3,10). The scan stops when
     * either marker is missing.
     */
    private List<InputObjLocation> getObjPositions(String src){
        Asserts.warnIfNotEDT();
        List<InputObjLocation> list = new ArrayList<>();
        int removedLen = 0;
        int idxPre = src.indexOf(prefix_obj);
        int idxSuf = src.indexOf(suffix_obj);
        while(true){
            if(idxPre > -1 && idxSuf > -1){
                if(idxPre < idxSuf){
                    int from = removedLen + idxPre;
                    int to = removedLen + idxSuf + suffix_obj.length();
                    list.add(new InputObjLocation(from, to));
                }
            }else{
                break;
            }
            int subIdx = idxSuf + suffix_obj.length();
            src = src.substring(subIdx);
            removedLen += subIdx;
            idxPre = src.indexOf(prefix_obj);
            idxSuf = src.indexOf(suffix_obj);
        }
        return list;
    }
    
    /**
     * Plain runs become strings, emoticons become "[name]" from the file name without its
     * extension, @ objects become NrAt, and images or unknown markers stay as raw marker text.
     * Example: "{[(e/faces/smile.png)]}" becomes "[smile]".
     */
    public MsgParse getMsgParse(){
        Asserts.warnIfNotEDT();
        MsgParse parse = new MsgParse();
        try {
            String text = getText(0, getLength());
            if(containsObj(text)){
                List<InputObjLocation> locations = this.getObjPositions(text);
                int lastIdx = 0;
                for(InputObjLocation location : locations){
                    Integer from = location.getFrom();
                    if(from > lastIdx){
                        parse.add(text.substring(lastIdx, from));
                    }
                    Integer to = location.getTo();
                    String obj = text.substring(from, to);
                    
                    if(obj.startsWith(InputDocument.prefix_obj + InputDocument.prefix_emoticon)){
                        String path = this.parseImagePath(obj);
                        String fileName = new File(path).getName();
                        if(fileName.contains(".")){
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        parse.add("[" + fileName + "]");
                    }else if(obj.startsWith(InputDocument.prefix_obj + InputDocument.prefix_at)){
                        parse.add(new NrAt(parseNameFromAt(obj)));
                    }else if(obj.startsWith(InputDocument.prefix_obj + InputDocument.prefix_image)){
                        parse.add(obj);
                    }else{
                        parse.add(obj);
                    }
                    lastIdx = to;
                }
                if(lastIdx < text.length()){
                    parse.add(text.substring(lastIdx));
                }
            }else{
                parse.add(text);
            }
        } catch (BadLocationException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
        return parse;
    }
    
    @Override
    public String getText(final int offset, final int length) throws BadLocationException {
        Asserts.warnIfNotEDT();
        // Off the event thread the read runs there through invokeAndWait, and the result comes
        // back through the list; any failure yields "".
        if(!SwingUtilities.isEventDispatchThread()){
            final List<String> list = new ArrayList<>();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            list.add(InputDocument.super.getText(offset, length));
                        } catch (BadLocationException ex) {
                            Log.L.log(Level.SEVERE, null, ex);
                        }
                    }
                });
            } catch (InterruptedException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
            if(!list.isEmpty()){
                return list.get(0);
            }
            return "";
        }else{
            return super.getText(offset, length);
        }
    }
    
    /**
     * Markers take the form prefix_obj + kind prefix + payload + suffix_obj, for example "{[(at/"
     * + name + ")]}". Changing any of these changes how stored text is parsed.
     */
    public static final String prefix_obj = "{[(";
    public static final String suffix_obj = ")]}";
    public static final String prefix_image = "i/";
    public static final String prefix_emoticon = "e/";
    public static final String prefix_at = "at/";
    
    /**
     * Notified with the name parsed from an @ object when its label is clicked.
     */
    public interface AtListener{
        
        public void clicked(String name);
        
    }
    
    public void addAtListener(AtListener l){
        synchronized(atListenerList){
            atListenerList.add(l);
        }
    }
    
    public void removeAtListener(AtListener l){
        synchronized(atListenerList){
            atListenerList.remove(l);
        }
    }
    
    /**
     * Listeners are called in the order they were added, on the clicking thread, with the list
     * lock held.
     */
    protected void fireAtClicked(String lab){
        synchronized(atListenerList){
            for(AtListener l : atListenerList){
                l.clicked(lab);
            }
        }
    }
}
