/*
 * Renders a PushMsg's title and content as a read-only HTML page inside a borderless scroll pane.
 * The constructor stores the message, builds the components and then calls initUI, which writes
 * the page into paContent. That order is required because initUI needs paContent to exist. Both
 * strings pass through escapeHtml, so the pane shows them as plain text.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.pub.Asserts;

import javax.swing.JPanel;

public class GGContentPanel extends JPanel {

    private PushMsg pushMessage;

    /**
     * 构造方法
     */
    public GGContentPanel(PushMsg pushMessage) {
        Asserts.warnIfNotEDT();
        this.pushMessage = pushMessage;
        // Must run before initUI; otherwise paContent would still be null when setText is called.
        initComponents();
        initUI();
    }

    private void initUI() {
        Asserts.warnIfNotEDT();
        String title = pushMessage.getTitle();
        // A missing title becomes an empty heading rather than text.
        if(title == null) {
            title = "";
        }
        String nr = pushMessage.getNr();
        // Both parts are escaped because the pane renders HTML, so markup in a message is shown as
        // text; for example "a<b" becomes "a&lt;b".
        String html = "<html><body>"
                //标题
                + "<div style='text-align:center;width:100%;'><h2>" + escapeHtml(title) + "</h2></div>"
                //内容
                + "<div style='padding:15px;'>" + escapeHtml(nr) + "</div>"
                + "</body></html>";
        paContent.setText(html);
    }

    /**
     * Each of the five markup characters is replaced by its entity and every other character is
     * copied unchanged; for example, Tom & "J" becomes Tom &amp; &quot;J&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        // Sized to the input length; the builder grows when entities lengthen the output.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        paCenter = new javax.swing.JPanel();
        spaContent = new javax.swing.JScrollPane();
        paContent = new javax.swing.JTextPane();

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(500, 400));
        setLayout(new java.awt.BorderLayout());

        paCenter.setBackground(new java.awt.Color(255, 255, 255));
        paCenter.setLayout(new java.awt.BorderLayout());

        spaContent.setBorder(null);

        paContent.setEditable(false);
        // Setting the content type to HTML makes setText parse markup, which is why initUI escapes
        // the message text first.
        paContent.setContentType("text/html");
        spaContent.setViewportView(paContent);

        paCenter.add(spaContent, java.awt.BorderLayout.CENTER);

        add(paCenter, java.awt.BorderLayout.CENTER);
    }// </editor-fold>


    // Variables declaration - do not modify
    private javax.swing.JPanel paCenter;
    private javax.swing.JTextPane paContent;
    private javax.swing.JScrollPane spaContent;
}
