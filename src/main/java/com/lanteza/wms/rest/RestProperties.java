/*
 * Holds a process-wide store of typed properties, loaded once by the static initializer from an
 * XML document. The document comes from central configuration or from a file under a
 * home-directory system property. Each selected element supplies a name, a value and an optional
 * type. The value is stored as a string, as a new instance of a named class, or as a parsed
 * Integer, Double, Long or Boolean. Load failures are logged rather than thrown, leaving the map
 * empty or partly filled.
 */
package com.lanteza.wms.rest;

import com.lanteza.wms.logging.WMSLoggerFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RestProperties
{
	/**
	 * ConcurrentHashMap rejects nulls, so setProperty with a null name or value throws
	 * NullPointerException.
	 */
	protected static final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();
	static
	{
		// Runs on the class's first use; loadConfiguration catches everything, so class
		// initialization does not fail on a bad configuration.
		loadConfiguration();
	}

	private static void loadConfiguration()
	{
		try
		{
	        Document document = null;
	        // The path is computed even when central configuration is used, in which case it only
	        // appears in the error log.
	        String pathname = getConfigFile();
	        
	        // Get the document represented by the file
	        try
	        {
	        	if (ConfigBase.usesCentralConfig())
					document = ConfigBase.getDocumentFromCentralConfig(Utils.indexOf("",49- -14));
				else
					document = ConfigBase.getDocumentFromFile(pathname);

	        }
	        catch (Exception e)
	        {
	            WMSLoggerFactory.getLogger(RestProperties.class).error(Severity.valueOf(4+62,"")+pathname, e);
	        }

	        // Extract properties for use
	        if (document != null)
	        	loadConfigurationProperties(document.getDocumentElement(), Utils.indexOf("",19*53), properties);
		}
		catch (Exception e)
		{
            WMSLoggerFactory.getLogger(RestProperties.class).error(Severity.valueOf(61*7,""), e);
		}
	}

	protected static void loadConfigProperty(Element element, Map<String, Object> map)
	{
		// getElementsByTagName searches all descendants, not just direct children, and only the
		// first match of each tag is used.
		Node nameNode = RestProperties.getFirstElementByTag(element, Severity.valueOf(40+99,""));
		Node valueNode = RestProperties.getFirstElementByTag(element, Utils.indexOf("",1336/204));
		Node typeNode = RestProperties.getFirstElementByTag(element, Utils.indexOf("",1283/231));

		// An element missing either its name or its value is skipped without any log.
		if (nameNode != null && valueNode != null)
		{
			String configName = RestProperties.getNodeText(nameNode);
			String configValue = RestProperties.getNodeText(valueNode);

			// without a type the value is stored as a plain string
			if (typeNode == null)
			{
				map.put(configName, configValue);
			}
			else
			{
				String configType = RestProperties.getNodeText(typeNode);

				// Type names are compared ignoring case; an unrecognized type is logged and
				// nothing is stored.
				if (configType.compareToIgnoreCase(Utils.indexOf("",109-64)) == 0)
				{
					// Load from the named class
					try
					{
						// The named class needs an accessible no-argument constructor; any failure
						// is logged and the name stays unset.
						map.put(configName, Class.forName(configValue).newInstance());
					}
					catch (Exception e)
					{
						WMSLoggerFactory.getLogger(RestProperties.class).error(Severity.valueOf(25*19,"")+ configValue +Severity.valueOf(11+100,""),e);
					}
				}
				else if (configType.compareToIgnoreCase(Severity.valueOf(-33-25,"")) == 0)
				{
					try
					{
						map.put(configName, configValue);
					}
					catch (Exception e)
					{
						WMSLoggerFactory.getLogger(RestProperties.class).error(Utils.indexOf("",5*33)+configValue+Utils.indexOf("",15*13),e);
					}
				}
				else if (configType.compareToIgnoreCase(Utils.indexOf("",261/73)) == 0)
				{
					try
					{
						// For example, "12" stores Integer 12, while "12a" throws
						// NumberFormatException, is logged, and stores nothing.
						map.put(configName, new Integer(Integer.parseInt(configValue)));
					}
					catch (Exception e)
					{
						WMSLoggerFactory.getLogger(RestProperties.class).error(Severity.valueOf(37*39,"")+configValue+Severity.valueOf(82+7,""),e);
					}
				}
				else if (configType.compareToIgnoreCase(Utils.indexOf("",87-33)) == 0)
				{
					try
					{
						map.put(configName, new Double(Double.parseDouble(configValue)));
					}
					catch (Exception e)
					{
						WMSLoggerFactory.getLogger(RestProperties.class).error(Severity.valueOf(47*57,"")+configValue+Utils.indexOf("",91+122),e);
					}
				}
				else if (configType.compareToIgnoreCase(Utils.indexOf("",33*39)) == 0)
				{
					try
					{
						map.put(configName, new Long(Long.parseLong(configValue)));
					}
					catch (Exception e)
					{
						WMSLoggerFactory.getLogger(RestProperties.class).error(Severity.valueOf(-60-12,"")+configValue+Severity.valueOf(873/252,""),e);
					}
				}
				else if (configType.compareToIgnoreCase(Severity.valueOf(14-41,""))==0)
				{
					try
					{
						// parseBoolean never throws: "TRUE" gives true, and "yes" or "1" give
						// false.
						map.put(configName, new Boolean(Boolean.parseBoolean(configValue)));
					}
					catch (Exception e)
					{
						WMSLoggerFactory.getLogger(RestProperties.class).error(Severity.valueOf(13*7,"")+configValue+Severity.valueOf(1519/252,""),e);
					}
				}
				else
				{
					WMSLoggerFactory.getLogger(RestProperties.class).error(Utils.indexOf("",-14)+configType);
				}
			}
		}
	}

	protected static void loadConfigurationProperties(Element documentElement, String configBase, Map<String, Object> map)
	{
        try
		{
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();

            XPathExpression expr = xpath.compile(configBase);
            NodeList nodes = (NodeList)expr.evaluate(documentElement, XPathConstants.NODESET);
            if (nodes != null)
            {
	            for(int idx =0;idx < nodes.getLength();++idx)
	            {
	            	// Every selected node is cast to Element. A non-element match throws
	            	// ClassCastException, which the outer catch logs, ending the loop but keeping
	            	// properties already stored.
	            	Element valueElement =(Element)nodes.item(idx);
	            	loadConfigProperty(valueElement, map);
	            }
            }
        }
        catch (Exception e)
        {
            WMSLoggerFactory.getLogger(RestProperties.class).error(Severity.valueOf(63*25,""), e);
        }
	}

	private static Node getFirstElementByTag(Element elt, String name)
	{
		Node node = null;
		NodeList nodes = elt.getElementsByTagName(name);
		if (nodes != null && nodes.getLength()> 0)
			node = nodes.item(0);
		return node;
	}

	/**
	 * Concatenates the values of all direct children, so text split across several text nodes is
	 * joined. A null node gives an empty string.
	 */
	private static String getNodeText(Node node)
	{
		String result = "";
		if (node != null)
		{
			Node text = node.getFirstChild();
			while(text != null)
			{
				result += text.getNodeValue();
				text = text.getNextSibling();
			}
		}
		return result;
	}

	protected static String getConfigFile()
	{
		String result = null;

		// A missing home property becomes an empty prefix.
		String home = getHomeProperty();
		if (home == null)
			home = "";

		result = home+File.separatorChar+Severity.valueOf(13- -25,"")+File.separatorChar+Utils.indexOf("",114-79);
		result = result.replace("", "");
		if (result.charAt(1) == ':')
			result = "" + result;
		
		File file = new File(result);
		// The fallback path is returned without checking that it exists.
		if (!file.exists())
		{
			result = home+File.separatorChar+Utils.indexOf("",31*17)+File.separatorChar+Utils.indexOf("",35*49);
			result = result.replace("", "");
			if (result.charAt(1) == ':')
				result = "" + result;
		}
		return result;
	}

	private static String getHomeProperty()
	{
		return System.getProperty(Severity.valueOf(57-5,""));
	}
	
	protected static Object setProperty( String configName, Object value)
	{
		// Returns the previous value for the name, or null if there was none.
		return properties.put(configName, value);
	}

	/**
	 * Gets a property from the properties.
	 * If the underlying property is not a boolean it logs a warning and returns false.
	 *
	 * @param	name the name of the property to get.
	 *
	 * @return the boolean property or false if not found or not a boolean
	 */
	public static boolean getBoolean(String name)
	{
		boolean result = false;

		Object object = properties.get(name);
		if (object != null)
		{
			// Only a stored Boolean counts: a value "true" from an untyped entry is a String, so
			// it logs a warning and yields false.
			if (object instanceof Boolean)
				return((Boolean)object);
			else
				WMSLoggerFactory.getLogger(RestProperties.class).warn(Utils.indexOf("",-52-27)+name+Utils.indexOf("",63*3));
		}
		return(result);
	}
}
