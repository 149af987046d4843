/*
 * Reads a JNLP document into an AppParam. It requires a root element named "jnlp" and takes
 * codebase and href from its attributes. "resources" elements with os="windows" supply native
 * libraries, and those with no os attribute supply jars. "application-desc" supplies the main
 * class and arguments. The `loadJnlp` overloads for a path or a byte array both delegate to the
 * stream version.
 */
package eb.app;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JnlpClient {
    public static AppParam loadJnlp(InputStream is) throws Exception {
        AppParam param = new AppParam();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		//禁止加载外部实体
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = dbf.newDocumentBuilder();
		Document document = builder.parse(is);
		Node rootNode = document.getDocumentElement();
		if (rootNode == null) {
			throw new Exception("没有根节点");
		}
		if (!"jnlp".equals(rootNode.getNodeName())) {
			throw new Exception("根节点非法，必须是jnlp");
		}
		
		NamedNodeMap nm = rootNode.getAttributes();
		param.setCodeBase(getNameValue(nm, "codebase"));
		param.setHref(getNameValue(nm, "href"));
		
		NodeList nl = rootNode.getChildNodes();
		int len = nl.getLength();
		for (int i=0; i<len; i++) {
			Node node = nl.item(i);
			String nodeName = node.getNodeName();
			if ("resources".equalsIgnoreCase(nodeName)) {
				String os = getNameValue(node.getAttributes(), "os");
				// Resources for any other os value are ignored entirely, including their jar
				// elements.
				if ("windows".equalsIgnoreCase(os)) {
					NodeList nl2 = node.getChildNodes();
					int len2 = (nl2==null) ? 0 : nl2.getLength();
					for (int j=0; j<len2; j++) {
						Node node2 = nl2.item(j);
						if ("nativelib".equalsIgnoreCase(node2.getNodeName())) {
							String href = getNameValue(node2.getAttributes(), "href");
							param.addNativeLib(href);
						}
					}
				} else if (os == null) {
					NodeList nl2 = node.getChildNodes();
					int len2 = (nl2==null) ? 0 : nl2.getLength();
					for (int j=0; j<len2; j++) {
						Node node2 = nl2.item(j);
						if ("jar".equalsIgnoreCase(node2.getNodeName())) {
							String href = getNameValue(node2.getAttributes(), "href");
							param.addJar(href);
						}
					}
				}
			} else if ("application-desc".equalsIgnoreCase(nodeName)) {
				param.setMainClass(getNameValue(node.getAttributes(), "main-class"));
				NodeList nl2 = node.getChildNodes();
				int len2 = (nl2==null) ? 0 : nl2.getLength();
				// Every child's trimmed text content that starts with '-' becomes an argument.
				// Whitespace-only text nodes between elements are dropped this way.
				for (int j=0; j<len2; j++) {
					Node node2 = nl2.item(j);
					String str = node2.getTextContent();
					if (str != null) {
					   str = str.trim();
					   if (str.startsWith("-")) {
				           param.addParam(str);
					   }
					}
				}
			}
		}
		return param;
	}
	
	/**
	 * The file stream is closed after parsing whether or not loadJnlp succeeds, and close errors
	 * are ignored.
	 */
	public static AppParam loadJnlp(String jnlp) throws Exception {
        FileInputStream fis = null;
		try {
		   fis = new FileInputStream(jnlp);
		   return loadJnlp(fis);
		} finally {
			if(fis!=null) {
				try {
				   fis.close();
				}catch(Exception e){}
			}
		}
	}
	
	public static AppParam loadJnlp(byte[] datas) throws Exception{
		ByteArrayInputStream bis = new ByteArrayInputStream(datas);
		return loadJnlp(bis);
	}
	
	private static String getNameValue(NamedNodeMap nm, String name) {
		Node node = nm.getNamedItem(name);
		if (node == null) {
			return null;
		}
		return node.getNodeValue();
	}
}
