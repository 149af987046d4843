/*
 * Parses an XML package description into an ExeParam. The root element's attributes give name,
 * version, app directory, main and autorun, and each child element named "file" contributes a
 * from/to pair. The three `load` overloads accept a stream, a file path or a byte array, and all
 * funnel into the stream version.
 */
package eb.app;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExeClient {
	
	public static ExeParam load(InputStream is) throws Exception {
        ExeParam param = new ExeParam();
		DocumentBuilderFactoryImpl dbf = new DocumentBuilderFactoryImpl();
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
		
		// Missing attributes come back as null through getNameValue rather than throwing.
		NamedNodeMap nm = rootNode.getAttributes();
		param.setName(getNameValue(nm, "name"));
		param.setVer(getNameValue(nm, "ver"));
		param.setApp(getNameValue(nm, "app"));
		param.setMain(getNameValue(nm, "main"));
		param.setAutorun(getNameValue(nm, "autorun"));
		
		List<String[]> vFile = new ArrayList<String[]>();
		NodeList nl = rootNode.getChildNodes();
		int len = nl.getLength();
		for (int i=0; i<len; i++) {
			Node node = nl.item(i);
			String nodeName = node.getNodeName();
			// Case-insensitive match; text and comment nodes between elements are skipped because
			// their node names never equal "file".
			if ("file".equalsIgnoreCase(nodeName)) {
				nm = node.getAttributes();
				String from = getNameValue(nm, "from");
				String to = getNameValue(nm, "to");
				vFile.add(new String[]{from, to});
			}
		}
		param.setvFile(vFile);
		return param;
	}
	
	/**
	 * Closes the file stream after parsing whether or not load succeeds, ignoring close errors.
	 */
	public static ExeParam load(String jnlp) throws Exception {
        FileInputStream fis = null;
		try {
		   fis = new FileInputStream(jnlp);
		   return load(fis);
		} finally {
			if(fis!=null) {
				try {
				   fis.close();
				}catch(Exception e){}
			}
		}
	}
	
	public static ExeParam load(byte[] datas) throws Exception{
		ByteArrayInputStream bis = new ByteArrayInputStream(datas);
		return load(bis);
	}
	
	private static String getNameValue(NamedNodeMap nm, String name) {
		Node node = nm.getNamedItem(name);
		if (node == null) {
			return null;
		}
		return node.getNodeValue();
	}
}
