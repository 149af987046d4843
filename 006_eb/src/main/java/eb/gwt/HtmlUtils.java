/*
 * Parses a one-level div snippet such as <div style='color: #FF0000'>text</div> into its text plus
 * optional text and background colours. getDiv trims the input, drops <b> tags, then splits on '>'
 * so the opening tag and the text are examined separately. Anything that does not split into
 * exactly those two pieces, or does not close with </div, yields null.
 */
package eb.gwt;

public class HtmlUtils {
    public static DIV getDiv(String html) {
        if (!isDiv(html))
            return null;
        html = html.trim();
        html = html.replace("<b>", "");
        html = html.replace("</b>", "");
        // String.split drops the trailing empty piece after the final '>', so "<div style='color:
        // #FF0000''>√</div>" gives the tag and "√</div".
        String[] parts = html.split(">");
        if (parts.length == 2) {
            DIV div = new DIV();
            int idx = parts[0].indexOf("background-color:");
            // "background-" is 11 characters, so this holds only when the first "color:" belongs
            // to background-color, meaning the background colour is written first.
            if (idx > 0 && parts[0].indexOf("color:") == idx + 11) {
                String style = parts[0].substring(idx);
                idx = style.indexOf("#");
                if (idx > 0) {
                    // Takes the '#' and six hex digits; fewer than seven remaining characters
                    // makes substring throw.
                    div.backgroup_color = style.substring(idx, idx + 7);
                    div.backgroup_color.trim();
                    style = style.substring(idx + 7);
                    idx = style.indexOf("color:");
                    if (idx > 0) {
                        idx = style.indexOf("#");
                        if (idx > 0) {
                            div.color = style.substring(idx, idx + 7);
                            div.color.trim();
                        }
                    }
                }
            } else {
                // The text colour is written first or alone, and any background colour is searched
                // for only after it.
                idx = parts[0].indexOf("color:");
                if (idx > 0) {
                    String style = parts[0].substring(idx);
                    idx = style.indexOf("#");
                    if (idx > 0) {
                        div.color = style.substring(idx, idx + 7);
                        div.color.trim();
                        style = style.substring(idx + 7);
                        idx = style.indexOf("background-color:");
                        if (idx > 0) {
                            idx = style.indexOf("#");
                            if (idx > 0) {
                                div.backgroup_color = style.substring(idx, idx + 7);
                                div.backgroup_color.trim();
                            }
                        }
                    }
                }
            }
            if (parts[1].endsWith("</div")) {
                // Strips the five characters of "</div" to leave the cell text.
                div.value = parts[1].substring(0, parts[1].length() - 5);
                return div;
            }
            return null;
        } else {
            return null;
        }
    }

    public static boolean isDiv(String html) {
        if (html == null)
            return false;
        else
            return html.trim().startsWith("<div");
    }

    /**
     * Parsed result; any part not found stays null.
     */
    public static class DIV {
        public String value;
        public String color;
        public String backgroup_color;

        public String toString() {
            return "value:" + value + ", backgroup_color:" + backgroup_color + ", color:" + color;
        }
    }

    /**
     * Demo of the four style layouts; the first yields value √, background #0080FF and color null.
     */
    public static void main(String[] args) {
        String html = "<div style='background-color: #0080FF''>√</div>";
        DIV div = getDiv(html);
        System.out.println(html + "\r\n" + div.toString());
        html = "<div style='color: #FF0000''><b>√</b></div>";
        div = getDiv(html);
        System.out.println(html + "\r\n" + div.toString());

        html = "<div style='background-color: #0080FF color: #FF0000''><b>√</b></div>";
        div = getDiv(html);

        System.out.println(html + "\r\n" + div.toString());

        html = "<div style='color: #FF0000 background-color: #0080FF''><b>√</b></div>";
        div = getDiv(html);

        System.out.println(html + "\r\n" + div.toString());

    }
}
