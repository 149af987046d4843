/*
 * Gets an element's outer HTML by wrapping it in a fresh element; appending moves el out of any
 * current parent.
 */
package eb.gwt;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.DOM;

public class GWTUtils {

  /**
   * 外围放一层最简单的元素, 取其内部HTML作为元素的源码
   */
  public static String getElementSource(Element el) {
    Element elParent = DOM.createElement("eb");
    elParent.appendChild(el);
    return elParent.getInnerHTML();
  }
}
