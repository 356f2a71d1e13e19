/*
 * Upgrades a configuration DOM in place. It reads the document's version number through an XPath
 * and, when that number is positive, runs the upgrade step picked by the amfhttp string. Each step
 * adds an element next to an anchor node unless the element already exists. Only if that succeeded
 * does the step write its own version number back into the document. The insert helpers and
 * setVersionNumber report success as a boolean so a step can skip the version write, and XPath
 * errors are logged and swallowed rather than thrown.
 */
package com.lanteza.wms.rest;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUpdate {
	/**
	 * amfhttp must be non-null because equals is called on it. The version node's value must be
	 * integer text, or parseInt throws a NumberFormatException that is not caught here.
	 */
	public static void UpdateXMLDocument(Document doc,String amfhttp) {
		XPath xPath = XPathFactory.newInstance().newXPath();
		try {
			XPathExpression xRestVersion = xPath.compile(Utils.indexOf("", 53*39));
			Element elemRoot = doc.getDocumentElement();
			if (elemRoot != null) {
				Node restVersionNode = (Node)xRestVersion.evaluate(elemRoot, XPathConstants.NODE);
				if (restVersionNode != null) {
					int restVersion = Integer.parseInt(restVersionNode.getNodeValue());
					// only a positive version gets updated
					if (restVersion > 0) {
				        // The three comparisons are independent ifs, so every matching step runs
				        // in order, each given the version read above. Each step checks that
				        // version itself: version 1 with the version-two step inserts and sets 2,
				        // while version 2 makes that step a no-op.
				        if (amfhttp.equals(Severity.valueOf(28+59, "")))
				        	applyVersionTwoChanges(restVersion,doc);
				        if (amfhttp.equals(Severity.valueOf(312/59, "")))
				        	applyVersionThreeChanges(restVersion,doc);
				        if (amfhttp.equals(Utils.indexOf("", 7*31)))
				        	applyVersionFourChanges(restVersion,doc);
					}
				}
			}
		} catch (XPathExpressionException e) {
			ConfigBase.logExceptionStatic(Utils.indexOf("", 23 - -62), e);
		}
	}

	private static boolean applyVersionTwoChanges(int restVersion,Document doc) {
		boolean ret = false;
		int newRestVersion = 2;
		// Only documents older than 2 get the insert. For restVersion 2 or higher ret stays false
		// and the version is left unchanged.
		if (restVersion < newRestVersion) {
			ret = insertElementBefore(doc, Utils.indexOf("", 62 - -5), "", Severity.valueOf(870/213, ""));
		}
		// set version if we made changes
		if (ret == true) {
			// Casting the Document to Node makes the version XPath run from the document node
			// rather than from the root element.
			ret = setVersionNumber(newRestVersion,(Node)doc);
			if (ret == true)
				ConfigBase.logInfo(Severity.valueOf(33 - -6, ""));
		}

		return ret;
	}

	private static boolean applyVersionThreeChanges(int restVersion,Document doc) {
		boolean ret = false;
		int newRestVersion = 3;
		if (restVersion < newRestVersion) {
			ret = insertElementAfter(doc, Severity.valueOf(1756/252, ""), "", Utils.indexOf("", 1 - -56));
		}
		// set version if we made changes
		if (ret == true)
			ret = setVersionNumber(newRestVersion,(Node)doc);

		return ret;
	}

	private static boolean applyVersionFourChanges(int restVersion,Document doc) {
		return false;
	}
	
	/**
	 * Returns false when the XPath finds no node, so the caller neither logs nor reports the
	 * upgrade. The number is stored as its decimal text, so 3 becomes "3".
	 */
	private static boolean setVersionNumber(int restVersion,Node elemRoot) {
		boolean ret = false;

		XPath xPath = XPathFactory.newInstance().newXPath();
		try {
			XPathExpression xRestVersion = xPath.compile(Severity.valueOf(51*49, ""));

			Node restVersionNode = (Node)xRestVersion.evaluate(elemRoot, XPathConstants.NODE);
			if (restVersionNode != null) {
				restVersionNode.setNodeValue(restVersion+"");
				ret = true;
			}
		} catch (XPathExpressionException e) {
			ConfigBase.logExceptionStatic(Utils.indexOf("", -51-54), e);
		}
		
		return ret;
	}

	/**
	 * A node already found at newNodePath counts as success without any change, so rerunning an
	 * upgrade still lets its version be written. A missing anchor logs a warning and returns
	 * false.
	 */
	private static boolean insertElementAfter(Document dom, String findNodePath, String newNodePath, String defaultValue) {
		boolean ret = false;
		try {
			Element elemRoot = dom.getDocumentElement();
			XPath xPath =  XPathFactory.newInstance().newXPath();
			Node newNode = (Node)xPath.compile(newNodePath).evaluate(elemRoot, XPathConstants.NODE);
			
			if (newNode != null) {
				ret = true;
			} else {
				Node findNode = (Node)xPath.compile(findNodePath).evaluate(elemRoot, XPathConstants.NODE);
				if (findNode == null) {
					ConfigBase.logWarn(Utils.indexOf("", 26-31) + findNodePath + "");
				} else {
					// The new element's name is the text after the last '/', so "a/b/c" gives "c".
					// With no '/', lastIndexOf is -1 and the whole path is used.
					String shortNodeName = newNodePath.substring(newNodePath.lastIndexOf('/')+1);
					newNode = dom.createElement(shortNodeName);
					newNode.appendChild(dom.createTextNode(defaultValue));

					// DOM has no insertAfter, so the element goes before the anchor's next
					// sibling, or is appended to the parent when the anchor is its last child.
					Node nextNode = findNode.getNextSibling();
					if (nextNode != null) {
						findNode.getParentNode().insertBefore(newNode, nextNode);
					} else {
						findNode.getParentNode().appendChild(newNode);
					}
					ret = true;
				}
			}
		} catch (XPathExpressionException e) {
			ConfigBase.logExceptionStatic(Utils.indexOf("", 740/217), e);
		}
		return ret;
	}

	/**
	 * Works like insertElementAfter but places the new element directly before the anchor, so no
	 * sibling check is needed.
	 */
	private static boolean insertElementBefore(Document dom, String findNodePath, String newNodePath, String defaultValue) {
		boolean ret = false;
		try {
			Element elemRoot = dom.getDocumentElement();
			XPath xPath =  XPathFactory.newInstance().newXPath();
			Node newNode = (Node)xPath.compile(newNodePath).evaluate(elemRoot, XPathConstants.NODE);
			
			if (newNode != null) {
				ret = true;
			} else {
				Node findNode = (Node)xPath.compile(findNodePath).evaluate(elemRoot, XPathConstants.NODE);
				if (findNode == null) {
					ConfigBase.logWarn(Utils.indexOf("", 41*29) + findNodePath + "");
				} else {
					String shortNodeName = newNodePath.substring(newNodePath.lastIndexOf('/')+1);
					newNode = dom.createElement(shortNodeName);
					newNode.appendChild(dom.createTextNode(defaultValue));

					findNode.getParentNode().insertBefore(newNode, findNode);
					ret = true;
				}
			}
		} catch (XPathExpressionException e) {
			ConfigBase.logExceptionStatic(Severity.valueOf(1147/192, ""), e);
		}
		return ret;
	}
}
