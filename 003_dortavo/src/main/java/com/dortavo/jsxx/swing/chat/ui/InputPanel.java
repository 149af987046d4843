/*
 * A JTextPane bound to its own InputDocument, which handles every edit. The insert helpers work at
 * the caret, and a received message is turned into marked text and inserted in one call. Pasted
 * files or images go to the registered InputListeners instead of the text, and a click runs any
 * Action stored under the "linkact" character attribute. @ handling is passed to the document,
 * drops go to a DropTargetHandler, and the up and down arrow keys can be switched off.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrAt;
import com.dortavo.jsxx.imc.msg.NrFeel;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.msg.NrText;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.util.ImageUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * 聊天输入/显示框:文档为InputDocument(表情、@、图片以对象显示),粘贴或拖入文件、图片时通知监听,
 * 点击链接时打开.
 */
public class InputPanel extends JTextPane {
    private static final long serialVersionUID = 1L;

    /** 文字中表情的写法"[名称]". */
    private static final Pattern EMOTICON_EXP = Pattern.compile("\\[([^\\[\\]]+)\\]");

    private final InputDocument doc;
    /**
     * paste hands files and images to these listeners; with none registered, every paste falls
     * back to normal text pasting.
     */
    private final List<InputListener> inputListeners = new ArrayList<InputListener>();
    private boolean caretUpDownEnable = true;

    public InputPanel() {
        Asserts.warnIfNotEDT();
        doc = new InputDocument();
        setDocument(doc);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // viewToModel2D maps the click point to a document offset, and openLinkAt ignores
                // negative results.
                openLinkAt(viewToModel2D(e.getPoint()));
            }
        });
    }

    private void openLinkAt(int pos) {
        if (pos < 0) {
            return;
        }
        // The attributes of the clicked character decide what happens: only an Action stored under
        // "linkact" is run, with this panel as the event source and a null command, and any other
        // click does nothing.
        AttributeSet as = doc.getCharacterElement(pos).getAttributes();
        Object act = as.getAttribute("linkact");
        if (act instanceof Action) {
            ((Action) act).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    /** 上、下方向键是否移动光标(选择@成员时关闭). */
    public void setCaretUpDownEnable(boolean enable) {
        this.caretUpDownEnable = enable;
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        // Returning before super means the arrow event reaches neither the caret nor the key
        // bindings. Other keys, and all keys while the setting is enabled, pass through.
        if (!caretUpDownEnable && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)) {
            return;
        }
        super.processKeyEvent(e);
    }

    public void addInputListener(InputListener l) {
        inputListeners.add(l);
    }

    public void addAtListener(InputDocument.AtListener l) {
        doc.addAtListener(l);
    }

    public void setDndListener(DndListener l) {
        // Each call installs a new DropTarget built for this panel, which replaces the one set
        // before.
        setDropTarget(new DropTarget(this, new DropTargetHandler(l)));
    }

    /**
     * 剪贴板中是文件或图片时交给InputListener,否则照常粘贴文字.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void paste() {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            // Files are checked before images, and only when listeners exist. Each listener gets
            // the same list, and returning here skips super.paste, so no text is inserted.
            if (!inputListeners.isEmpty() && cb.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) {
                List<File> files = (List<File>) cb.getData(DataFlavor.javaFileListFlavor);
                for (InputListener l : inputListeners) {
                    l.onPasteFiles(files);
                }
                return;
            }
            if (!inputListeners.isEmpty() && cb.isDataFlavorAvailable(DataFlavor.imageFlavor)) {
                // The clipboard Image is converted with ImageUtils.toBufferedImage before any
                // listener sees it.
                BufferedImage image = ImageUtils.toBufferedImage((Image) cb.getData(DataFlavor.imageFlavor));
                for (InputListener l : inputListeners) {
                    l.onPasteImage(image);
                }
                return;
            }
        } catch (Exception ex) {
            // Any failure while reading the clipboard is logged, and the code then falls through
            // to the normal text paste below.
            Log.L.log(Level.SEVERE, null, ex);
        }
        super.paste();
    }

    public MsgParse getMsgParse() {
        return doc.getMsgParse();
    }

    /** 在光标处插入文字(其中的对象标记按对象显示). */
    public void insertText(String text) {
        try {
            // The caret offset goes straight to the document. A BadLocationException is only
            // logged, and in that case nothing is inserted.
            doc.insertString(getCaretPosition(), text, null);
        } catch (BadLocationException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    public void insertEmoticon(String name) {
        try {
            doc.insertEmoticon(getCaretPosition(), name);
        } catch (BadLocationException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    public void insertAt(String lab) {
        try {
            doc.insertAt(getCaretPosition(), lab);
        } catch (BadLocationException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    public void removeAt(int offs, int len) {
        try {
            doc.remove(offs, len);
        } catch (BadLocationException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 显示一条消息的内容:文字中的"[表情名]"、表情与@对象按对象显示,其它对象显示为"[描述]".
     */
    public void insertMsgParse(MsgParse parse) {
        // A null list leaves the panel unchanged.
        List<NrObject> list = parse.list();
        if (list == null) {
            return;
        }
        // All pieces are joined into one string and inserted once at the caret, so the document
        // sees a single insert containing the object markers it turns into objects.
        StringBuilder sb = new StringBuilder();
        for (NrObject nr : list) {
            if (nr instanceof NrText) {
                sb.append(markEmoticons(((NrText) nr).getText()));
            } else if (NrFeel.isMe(nr.getId())) {
                sb.append(obj(InputDocument.prefix_emoticon, nr.getHref()));
            } else if (NrAt.isMe(nr.getId())) {
                sb.append(obj(InputDocument.prefix_at, nr.getHref()));
            } else {
                // An object that is neither an emoticon nor an @ is shown as its desc in brackets,
                // or as its id when desc is null.
                sb.append("[").append(nr.getDesc() != null ? nr.getDesc() : nr.getId()).append("]");
            }
        }
        insertText(sb.toString());
    }

    private static String obj(String prefix, String value) {
        // Builds prefix_obj + prefix + value + suffix_obj, the marker form that InputDocument
        // turns back into an object.
        return InputDocument.prefix_obj + prefix + value + InputDocument.suffix_obj;
    }

    private static String markEmoticons(String text) {
        if (text == null) {
            return "";
        }
        // The pattern matches a bracketed name with no inner brackets, so in "a[[b]" only "[b]"
        // matches.
        Matcher m = EMOTICON_EXP.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            // A name is marked as an emoticon only when ResUtils.getBqIcon finds an icon for it;
            // otherwise the original bracket text is kept. quoteReplacement stops a $ or \ in the
            // replacement from being read as a group reference.
            String rep = ResUtils.getBqIcon(name) != null ? obj(InputDocument.prefix_emoticon, name) : m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
