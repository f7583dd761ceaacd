/*
 * Wraps DOM, Transformer and XPath calls in static helpers that build documents and elements,
 * parse XML from files, streams or strings, read and set attributes and text, select direct
 * children by name and attribute, serialize to a file or string, and run XPath queries. Many
 * helpers return null, "" or false instead of throwing, so callers must check results. Parsing
 * goes through newParserFactory, while the createXmlDocument methods, which parse nothing, use a
 * default factory.
 */
package com.bralador.lib.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlLib {

	// Parser factory that does not load external entities, where the platform allows turning them off
	static private DocumentBuilderFactory newParserFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// If the first setFeature throws, the second is not attempted and the factory keeps its
		// defaults.
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		return dbf;
	}

	/**
	 * Returns an empty Document, or null if the builder cannot be configured.
	 */
	static public Document createXmlDocument() {
		Document document = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			document = docBuilder.newDocument();
		} catch (ParserConfigurationException e) {
		}
		return document;
	}

	/**
	 * Returns the new root element named rootPath rather than the Document; getOwnerDocument
	 * recovers the Document.
	 */
	static public Node createXmlDocument(String rootPath) {
		Document document = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			document = docBuilder.newDocument();

			document.appendChild(document.createElement(rootPath));
			return document.getDocumentElement();
		} catch (ParserConfigurationException e) {
		}
		return null;
	}


	/**
	 * Null for a missing or unopenable file; otherwise the stream overload's result.
	 */
	static public Node loadXmlDocument(File file) {
		if (file.exists()) {
			try {
				return loadXmlDocument(new FileInputStream(file));
			} catch (FileNotFoundException e) {
			}
		}
		return null;
	}


	/**
	 * Returns the root element, or null on configuration, parse or I/O failure, with no error
	 * reported.
	 */
	static public Node loadXmlDocument(InputStream is) {
		Document document = null;

		try {
			DocumentBuilderFactory dbf = newParserFactory();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			if (docBuilder != null) {
				try {
					document = docBuilder.parse(is);
					if (document != null) {
						return document.getDocumentElement();
					}
				} catch (SAXException e) {
				} catch (IOException e) {
				}
			}
		} catch (ParserConfigurationException e) {
		}
		return null;
	}

	static public Node loadXmlRootNode(InputSource inputSrc) {
		Document document = null;

		try {
			DocumentBuilderFactory dbf = newParserFactory();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			if (docBuilder != null) {
				try {
					document = docBuilder.parse(inputSrc);
					if (document != null) {
						return document.getDocumentElement();
					}
				} catch (SAXException e) {
				} catch (IOException e) {
				}
			}
		} catch (ParserConfigurationException e) {
		}
		return null;
	}

	/**
	 * Wrapping in a StringReader parses content as XML text rather than as a system ID.
	 */
	static public Node loadXmlRootNode(String content) {
		return loadXmlRootNode(new InputSource(new StringReader(content)));
	}

	/**
	 * Returns the whole Document; parse failures print a stack trace and yield null.
	 */
	static public Document loadXmlDocument(String content) {
		Document document = null;

		InputSource inputSrc = new InputSource(new StringReader(content));
		try {
			DocumentBuilderFactory dbf = newParserFactory();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			if (docBuilder != null) {
				try {
					document = docBuilder.parse(inputSrc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return document;
	}

	static public Document getOwnerDocument(Node node) {
		if (node != null) {
			return node.getOwnerDocument();
		}
		return null;
	}

	static public Node getDocumentElement(Document document) {
		if (document != null) {
			return document.getDocumentElement();
		}
		return null;
	}

	/**
	 * The element is created unattached; null for a null document or a null or empty name.
	 */
	static public Node createElement(Document document, String path) {
		if (document != null && path != null && path.length() > 0) {
			return document.createElement(path);
		}
		return null;
	}

	/**
	 * node must be non-null; for a Document node getOwnerDocument is null, so the result is null.
	 */
	static public Node createElement(Node node, String path) {
		return createElement(node.getOwnerDocument(), path);
	}

	static public Node createCDATASection(Document document, String content) {
		if (document != null && content != null) {
			return document.createCDATASection(content);
		}
		return null;
	}
	/**
	 * Appends directly to the Document, so this creates its root element; a Document allows one
	 * element child, so a second call throws a DOMException. document must be non-null.
	 */
	static public Node createChild(Document document, String path) {
		Node node = null;
		if (path != null && path != null && path.length() > 0) {
			node = document.createElement(path);
			document.appendChild(node);
		}
		return node;
	}

	/**
	 * path becomes the text content, appended under the root element when one exists and otherwise
	 * returned unattached.
	 */
	static public Node createTextNode(Document document, String path) {
		Node node = null;
		if (path != null && path != null && path.length() > 0) {
			node = document.createTextNode(path);
			if (document.getDocumentElement() != null) {
				document.getDocumentElement().appendChild(node);
			}
		}
		return node;
	}


	/**
	 * The child is created by node's owner document, so node must belong to one; a Document node
	 * has none.
	 */
	static public Node createChild(Node node, String path) {
		Node sub_node = null;
		if (node != null && path != null && path.length() > 0) {
			sub_node = node.getOwnerDocument().createElement(path);
			node.appendChild(sub_node);
		}
		return sub_node;
	}

	/**
	 * When createChild returns null, setTextValue ignores it and null is returned.
	 */
	static public Node createChildWithValue(Node node, String path, String value) {
		Node childNode = XmlLib.createChild(node, path);
		XmlLib.setTextValue(childNode, value);
		return childNode;
	}

	static public void appendChild(Node node, Node child) {
		if (node != null && child != null) {
			node.appendChild(child);
		}
	}

	/**
	 * Returns the replaced old child; parent must be non-null when both children are given.
	 */
	static public Node replaceChild(Node parent, Node newChild, Node oldChild) {
		if (newChild != null && oldChild != null) {
			return parent.replaceChild(newChild, oldChild);
		}
		return null;
	}

	static public String getAttribute(Node node, String attrName) {
		if (node != null && attrName != null && attrName.length() > 0) {
			// The cast requires an Element; DOM returns "" for an absent attribute.
			return ((Element) node).getAttribute(attrName);
		}
		return "";
	}

	static public String getStringAttribute(Node node, String attrName) {
		String retStr = getAttribute(node, attrName);
		return ( retStr == null ? "" : retStr);
	}

	static public Node getFirstChild(Node node) {
		if (node != null) {
			return node.getFirstChild();
		}
		return null;
	}

	static public String getNodeName(Node node) {
		if (node != null) {
			return node.getNodeName();
		}
		return "";
	}

	/**
	 * Reads only the first child: <a>hi<b/></a> gives "hi" but <a><b/>hi</a> gives ""; CDATA
	 * content is returned too.
	 */
	static public String getTextValue(Node node) {
		if (node != null && node.getFirstChild() != null && ((Node.TEXT_NODE == node.getFirstChild().getNodeType()) || Node.CDATA_SECTION_NODE == node.getFirstChild().getNodeType()) ) {
			return node.getFirstChild().getNodeValue();
		}
		return "";
	}

	static public NodeList getChildNodes(Node node) {
		if (node != null) {
			return node.getChildNodes();
		}
		return null;
	}

	static public Node getParentNode(Node child) {
		if (child != null) {
			return child.getParentNode();
		}
		return null;
	}

	static public void setAttribute(Node node, String attrName, String attrValue) {
		if (node != null && attrName != null && attrName.length() > 0 && attrValue != null) {
			((Element) node).setAttribute(attrName, attrValue);
		}
	}

	static public void setAttribute(Node node, String attrName, boolean attrValue) {
		setAttribute(node, attrName, attrValue ? "true" : "false");
	}

	static public void setAttribute(Node node, String attrName, int attrValue) {
		setAttribute(node, attrName, String.valueOf(attrValue));
	}

	/**
	 * Adds a text node to an empty node, overwrites a first-child text node, and leaves the node
	 * unchanged when its first child is an element or CDATA.
	 */
	static public void setTextValue(Node node, String value) {
		if (node != null && value != null) {
			if (!node.hasChildNodes()) {
				node.appendChild(node.getOwnerDocument().createTextNode(value));
			} else {
				if (Node.TEXT_NODE == node.getFirstChild().getNodeType()) {
					node.getFirstChild().setNodeValue(value);
				}
			}
		}
	}
	/**
	 * node must be non-null; CDATA sections do not count as text here.
	 */
	static public boolean isTextNode(Node node) {
		return Node.TEXT_NODE == node.getNodeType();
	}

	/**
	 * A source with no owner document, such as a Document node, is cloned instead of imported; an
	 * imported copy is owned by srcDoc but not attached.
	 */
	static public Node importNode(Document srcDoc, Node sourceNode, boolean deep) {
		if (srcDoc != null && sourceNode != null) {
			if (sourceNode.getOwnerDocument() == null) {
				return sourceNode.cloneNode(deep);
			} else {
				return srcDoc.importNode(sourceNode, deep);
			}
		}
		return null;
	}
	/**
	 * Copies sourceNode into parent's document and appends it under parent, returning the copy.
	 */
	static public Node importNode(Node parent, Node sourceNode, boolean deep) {
		if (parent != null && sourceNode != null) {
			Node copyNode;
			if (getOwnerDocument(sourceNode) == null)
				copyNode = sourceNode.cloneNode(deep);
			else
				copyNode = importNode(getOwnerDocument(parent), sourceNode, deep);
			appendChild(parent, copyNode);
			return copyNode;
		}
		return null;
	}

	/**
	 * The clone keeps sourceChild's owner document, so appending it under a parent from another
	 * document throws a DOMException; importNode copies across documents.
	 */
	static public Node cloneChildNode(Node parent, Node sourceChild, boolean deep) {
		Node childClone = sourceChild.cloneNode(deep);
		parent.appendChild(childClone);
		return childClone;
	}

	/**
	 * Scans direct children in order and returns the first with the given name whose attribute
	 * equals label; each name match is read through getAttribute, so an absent attribute reads as
	 * "" and label "" matches children lacking it. childName and label must be non-null.
	 */
	static public Node selectSingleChildNode(Node parent, String childName, String attrName, String label) {
		if (parent != null) {
			int nCount = parent.getChildNodes().getLength();
			for (int j = 0; j != nCount; j++) {
				Node child = parent.getChildNodes().item(j);
				if (childName.equals(child.getNodeName())) {
					String str = getAttribute(child, attrName);
					if (label.equals(str)) {
						return child;
					}
				}
			}
		}
		return null;
	}
	/**
	 * First direct child with that name, or null; childName must be non-null.
	 */
	static public Node selectSingleChildNode(Node parent, String childName) {
		if (parent != null) {
			int nCount = parent.getChildNodes().getLength();
			for (int j = 0; j != nCount; j++) {
				Node child = parent.getChildNodes().item(j);
				if (childName.equals(child.getNodeName())) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Always returns a list, empty when parent is null or no child matches.
	 */
	static public ArrayList<Node> selectChildNodeList(Node parent, String childName) {
		ArrayList<Node> list = new ArrayList<Node>();
		if (parent != null) {
			int nCount = parent.getChildNodes().getLength();
			for (int j = 0; j != nCount; j++) {
				Node child = parent.getChildNodes().item(j);
				if (childName.equals(child.getNodeName())) {
					list.add(child);
				}
			}
		}
		return list;
	}

	/**
	 * Same filter as the attribute overload of selectSingleChildNode, collecting every match in
	 * document order.
	 */
	static public ArrayList<Node> selectChildNodeList(Node parent, String childName, String attrName, String label) {
		ArrayList<Node> list = new ArrayList<Node>();
		if (parent != null) {
			int nCount = parent.getChildNodes().getLength();
			for (int j = 0; j != nCount; j++) {
				Node child = parent.getChildNodes().item(j);
				if (childName.equals(child.getNodeName())) {
					String str = getAttribute(child, attrName);
					if (label.equals(str)) {
						list.add(child);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Uses an identity Transformer with no output properties set; true only when the transform
	 * completes.
	 */
	static public boolean saveXmlFile(Document document, File file)
	{
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer;

			transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(file);
			transformer.transform(source, result);

			return true;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Serializes with an identity Transformer; null on failure.
	 */
	static public String getStringFromDocument(Document doc)
	{
		try {
			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);
			return writer.toString();
		}
		catch(TransformerException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	static public XPath createXPath() {
		XPathFactory xpathFactory = XPathFactory.newInstance();
		return xpathFactory.newXPath();
	}

	/**
	 * Evaluates as a string: a node-set gives the text of its first node in document order, ""
	 * when empty; null for an invalid expression.
	 */
	static public String getExpressionNodeValue(Document doc, String expression) {
		try {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();
			Object ro = xpath.evaluate(expression, doc, XPathConstants.STRING);
			return (String) ro;
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any failure, including a missing file, parse error, bad expression or a result that is not a
	 * node-set, prints a stack trace and returns null.
	 */
	static public NodeList getChildNodeListFromXMLFile(String filePath, String expression) {
		Object obj;
		try {
			InputSource inputSrc = new InputSource(new FileReader(filePath));
			Document doc = newParserFactory().newDocumentBuilder().parse(inputSrc);
			XPath xPath = XPathFactory.newInstance().newXPath();
			XPathExpression exp = xPath.compile(expression);
			obj = exp.evaluate(doc, XPathConstants.NODESET);
			return (NodeList) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the first matching node in document order, or null when none matches or the
	 * expression fails.
	 */
	static public Node selectSingleNode(Document doc, String xpathString) {
		Node node = null;
		XPath xpath = XPathFactory.newInstance().newXPath();

		try {
			XPathExpression exp = xpath.compile(xpathString);

			node = (Node) exp.evaluate(doc, XPathConstants.NODE);

		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return node;
	}
}
