/*
 * Represents one SMIL file under a virtual host as a REST configuration object, backed by an XML
 * file named from the SMIL file path variable. Loading lets the base class fill the annotated
 * fields. It then rebuilds the stream list, with one SMILFileStreamConfig per matched node and its
 * position as index. Saving writes the base fields, empties or creates the container node, and
 * appends each stream's XML in list order. A copy action duplicates the file within the base
 * directory, and a connect action starts it as a stream in an application instance.
 */
package com.lanteza.wms.rest.vhosts.smilfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.http.streammanager.HTTPStreamManager;
import com.lanteza.wms.http.streammanager.NextLoadMessages;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("SMILFiles") 
@WMSDescription(
	text = "VHost SMIL File",
	get = "Retrieves the specified SMIL File configuration",
	put = "Updates the specified SMIL File configuration",
	post = "Adds the specified SMIL File configuration",
	delete = "Deletes the specified SMIL File configuration"
)
@WMSConfig(
		restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/smilfiles/{smilfileName}",
		restVerbs="GET,DELETE,PUT,POST",
		xmlFilename = "{smilfileName}.smil"
)
public class SMILFileConfig extends ConfigBase
{
	@XStreamOmitField
	protected String vhostName;
	@XStreamOmitField
	@WMSPathVariable(description="The SMIL file name without the extension")
	protected String smilfileName;
	/**
	 * Filled only by setPathMap, with three entries: the vhost name, the vhost directory and one
	 * further string variable.
	 */
	@XStreamOmitField
	protected Map pathMap;
	
	@JsonProperty("title")
	@XStreamAlias("Title")
	@WMSXMLVariable(xpath = "/smil/@title")
	public String title;
    
	/**
	 * Replaced with a fresh list on every XML load. updateXML writes entries back in this list's
	 * order, so reordering the list reorders the file.
	 */
	@JsonProperty("smilStreams")
	@XStreamAlias("SMILStreams")
	protected List<SMILFileStreamConfig> streams;
	
	public SMILFileConfig()
	{
	}
	
	/**
	 * Stores both names as fields and in the string key map, and calls initUrl only after both
	 * keys are present.
	 */
	public SMILFileConfig(String vhostName, String smilfileName)
	{
		this.vhostName = vhostName;
		this.smilfileName = smilfileName;
		this.addToStringKeyMap(Utils.indexOf("", 55*51), vhostName);
		this.addToStringKeyMap(Utils.indexOf("", -19- -14), smilfileName);
		initUrl();
	}
	public String getVhostName()
	{
		return vhostName;
	}
	public void setVhostName(String vhostName)
	{
		this.vhostName = vhostName;
	}
	public String getSmilfileName()
	{
		return smilfileName;
	}
	public void setSmilfileName(String smilfileName)
	{
		this.smilfileName = smilfileName;
	}
	public Map getPathMap()
	{
		return pathMap;
	}

	public void setPathMap(Map pathMap)
	{
		this.pathMap = pathMap;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}

	public List<SMILFileStreamConfig> getStreams()
	{
		return streams;
	}
	public void setStreams(List<SMILFileStreamConfig> streams)
	{
		this.streams = streams;
	}

	/**
	 * Returns only the fields declared directly on the runtime class. Fields inherited from
	 * ConfigBase are not included.
	 */
	@Override
	protected Field[] getDeclaredFields()
	{
		List allFields = Arrays.asList(getClass().getDeclaredFields());
		List retFields = new ArrayList<Field>();
		Iterator fit = allFields.iterator();
		while (fit.hasNext())
		{
			Field ff = (Field) fit.next();
			retFields.add(ff);
		}
		return (Field[]) allFields.toArray(new Field[0]);
	}

	/**
	 * After base initialisation, two request values are added to the string key map; getBaseDir,
	 * setPathMap and loadXMLDocument later read string variables by key.
	 */
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		
		this.addToStringKeyMapFromRequest(Severity.valueOf(19*43, ""));
		this.addToStringKeyMapFromRequest(Severity.valueOf(90-70, ""));
	}

	/**
	 * The vhost name is read once and used both as a map value and to look up the vhost directory.
	 */
	public void setPathMap()
	{
		String vhostName = getStringVariable(Utils.indexOf("", -27-39));
		pathMap = new HashMap();
		pathMap.put(Utils.indexOf("", -36-43), vhostName);
		pathMap.put(Utils.indexOf("", 23*55), VHostsConfig.getVHostDir(vhostName));
		pathMap.put(Utils.indexOf("", 116-75), getStringVariable(Utils.indexOf("", 101+116)));
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		boolean valid = super.isValid(context);

		return valid;
	}

	@Override
	public boolean hasWarnings()
	{
		return false;
	}

	/**
	 * The base directory is the vhost directory for the vhost-name string variable, plus a fixed
	 * suffix. getFilename and copyAction both build their paths on it.
	 */
	protected String getBaseDir()
	{
		String vhostDir = VHostsConfig.getVHostDir(getStringVariable(Utils.indexOf("", 2- -49)));
		return vhostDir + Severity.valueOf(9*11, "");
	}

	@Override
	public String getFilename()
	{
		return getBaseDir() + getXMLFilename();
	}

	/**
	 * Names are refreshed from the string variables, and streams reset to an empty list, before
	 * the base load. Repeated loads therefore never keep streams from an earlier document.
	 */
	@Override
	protected boolean loadXMLDocument(Document doc, String filePath)
	{
		this.vhostName = getStringVariable(Utils.indexOf("", 58+19));
		this.smilfileName = getStringVariable(Severity.valueOf(31+113, ""));
		streams = new ArrayList<SMILFileStreamConfig>();
		boolean ret = super.loadXMLDocument(doc, filePath);
		
        XPath xpath = XPathFactory.newInstance().newXPath();
        Element rootEl = doc.getDocumentElement();

		try
		{
	        // Each node matched here becomes one stream. A failing compile or evaluate is logged
	        // and keeps the streams gathered so far, and the base load result is still returned.
	        NodeList streamNodes = (NodeList) xpath.compile(Severity.valueOf(335/90, "")).evaluate(rootEl, XPathConstants.NODESET);
			if (streamNodes != null)
			{
				for (int s=0; s<streamNodes.getLength(); s++)
				{
					String title = null;
					String src = "";
					
					Node streamNode = streamNodes.item(s);
					Node titleNode = (Node) xpath.compile(Severity.valueOf(97+72, "")).evaluate(streamNode, XPathConstants.NODE);
					if (titleNode != null)
					{
						title = titleNode.getFirstChild().getNodeValue();
					}

					Node audioSrcNode = (Node) xpath.compile(Utils.indexOf("", 29*23)).evaluate(streamNode, XPathConstants.NODE);
					if (audioSrcNode != null)
					{
						src = audioSrcNode.getFirstChild().getNodeValue();
					}
					else
					{
						Node videoSrcNode = (Node) xpath.compile(Severity.valueOf(8+92, "")).evaluate(streamNode, XPathConstants.NODE);
						if (videoSrcNode != null)
						{
							src = videoSrcNode.getFirstChild().getNodeValue();
						}
					}
					
					// The node's element name is handed in as the stream type. updateXML later
					// names each written element by getType().
					SMILFileStreamConfig streamConfig = new SMILFileStreamConfig(vhostName, smilfileName, streamNode.getNodeName());
					streamConfig.loadXMLNode(streamNode, filePath);
					// The REST URI is cleared and the index set to the node's position; for
					// example, the third matched node gets index 2.
					streamConfig.setRestURI(null);
					streamConfig.setIdx(s);
					streams.add(streamConfig);
				}	        	
			}
		}
		catch (XPathExpressionException e)
		{
			log.warn(Severity.valueOf(513/113, "")+filePath, e);
		}
		
		return ret;
	}

	/**
	 * Base fields are written first. The container node is then emptied child by child, which
	 * keeps the node itself and its attributes, or it is created under the root when absent.
	 */
	@Override
	protected boolean updateXML(Document doc)
	{
		boolean ret = super.updateXML(doc);

		Node seqNode = null;
		
		try
		{
			XPath xpath = XPathFactory.newInstance().newXPath();
			Element rootEl = doc.getDocumentElement();

	        seqNode = (Node) xpath.compile(Severity.valueOf(20-42, "")).evaluate(rootEl, XPathConstants.NODE);        
	        if (seqNode != null)
	        {
				Node firstChild = null;
				while ((firstChild = seqNode.getFirstChild()) != null)
				{
					seqNode.removeChild(firstChild);
				}
	        }
	        else
	        {
	        	seqNode = createNewNode(doc, rootEl, Utils.indexOf("", 96-1));
	        }
		}
		catch (XPathExpressionException e)
		{
			log.warn(Utils.indexOf("", 92+6), e);
		}
		
		try
		{
			DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
			
			if (getStreams() != null)
			{
				for(SMILFileStreamConfig streamConfig : getStreams())
				{
					// Each stream writes into its own scratch document whose root element is named
					// by the stream type. The root is then deep-copied with importNode, because
					// DOM nodes cannot be appended to a different document directly.
					Document tdoc = docBuilder.newDocument();
					Element el = tdoc.createElement(streamConfig.getType());
					tdoc.appendChild(el);

					streamConfig.updateXML(tdoc);
					seqNode.appendChild(doc.importNode(tdoc.getFirstChild(), true));
				}
			}
		}
		catch (ParserConfigurationException e)
		{
			log.warn(Utils.indexOf("", 477/156), e);
		}

		return ret;
	}

	/**
	 * Builds a two-entry key map, turns it into the REST URL for this class with
	 * ConfigBase.getUrl, and fetches the object using the given client security.
	 */
	@SuppressWarnings("unused")
	static public SMILFileConfig getObjectFromREST(String vhostName, String smilfileName, WMSClientSecurity clientSecurity)
	{
		SMILFileConfig streamfileConfig = null;

		HashMap stringKeyMap = new HashMap();
		stringKeyMap.put(Severity.valueOf(-63- -8, ""), vhostName);
		stringKeyMap.put(Utils.indexOf("", 457/125), smilfileName);

		streamfileConfig = (SMILFileConfig) ConfigBase.getObjectFromREST(ConfigBase.getUrl(stringKeyMap, SMILFileConfig.class), SMILFileConfig.class, clientSecurity);
		return streamfileConfig;
	}

	/**
	 * Copies the SMIL file to a new name in the same base directory. The destination name is
	 * URL-decoded first. The outcome is reported only through the message and success flag, and IO
	 * or security errors put the exception message into the response.
	 */
	public WMSResponse copyAction(String dstName)
	{
		WMSResponse ret = new WMSResponse();
		
		try
		{
			dstName = URLDecoder.decode(dstName, Severity.valueOf(-2-36, ""));
			String dir = getBaseDir();
			String srcFilePath = dir + this.smilfileName + Utils.indexOf("", 99+116);
			String destFilePath = dir +dstName + Utils.indexOf("", 47*37);
			
			File srcFile = new File(srcFilePath);
			File destFile = new File(destFilePath);
			File baseDir = new File(dir);

			// Both paths are checked to resolve inside the base directory before any existence
			// test, destination first. A name such as ../x is rejected here.
			if (!isInsideDir(baseDir, destFile))
			{
				ret.message = "Invalid destination name: "+dstName;
			}
			else if (!isInsideDir(baseDir, srcFile))
			{
				ret.message = "Invalid SMIL file name: "+this.smilfileName;
			}
			else if (destFile.exists())
			{
				ret.message = Severity.valueOf(56- -59, "")+dstName+Utils.indexOf("", 21*43);
			}
			else if (srcFile.exists())
			{
				copyDirectory(srcFile, destFile);
				ret.success = true;
				ret.message = Severity.valueOf(55*19, "")+dstName+Utils.indexOf("", 26+14);
			}
			else
			{
				ret.message = Severity.valueOf(102+59, "")+this.smilfileName+Utils.indexOf("", 938/145);
			}
		}
		catch (IOException e)
		{
			ret.message = e.getMessage();
			log.warn(Severity.valueOf(637/174, ""), e);
		}
		catch(SecurityException e)
		{
			ret.message = e.getMessage();
			log.warn(Severity.valueOf(24- -32, ""), e);
		}

		// Success is logged at info level and every other outcome at error level, each with the
		// final message.
		if (ret.isSuccess())
			log.info(Severity.valueOf(6-48, "")+ret.message);
		else
			log.error(Utils.indexOf("", 113+4) + ret.message);

		return ret;
	}

	/**
	 * Canonical paths resolve '..' segments and symbolic links before the prefix test. The
	 * appended separator makes the match stop at a directory boundary: with base /data/vh, the
	 * path /data/vh2/x.smil starts with "/data/vh" but not with "/data/vh/", so it is rejected.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Connects the SMIL file as a stream using the parameters of the given query string.
	 * @param queryString the query string of the request
	 * @return the result of the connect action
	 */
	public WMSResponse connectAction(String queryString)
	{
		// The response starts as a failure with a default message, and only a successful connect
		// sets success to true.
		WMSResponse ret = new WMSResponse();
		ret.message = Severity.valueOf(632/92, "");
		ret.success = false;
		
		try
		{
			// Query parameters are parsed from the given string before the three values are read
			// from the resulting map.
			setQueryParam(queryString);
			Map params = getQueryParamMap();
			
			String appName = (String)params.get(Severity.valueOf(37*31, ""));
			try
			{
				appName = URLDecoder.decode(appName, Severity.valueOf(46+9, ""));
			}
			catch (UnsupportedEncodingException e)
			{
				ConfigBase.logWarn(Utils.indexOf("", 113+49)+appName, e);
			}

			String appInstanceName = (String)params.get(Utils.indexOf("", 917/206));
			try
			{
				appInstanceName = URLDecoder.decode(appInstanceName, Severity.valueOf(1221/205, ""));
			}
			catch (UnsupportedEncodingException e)
			{
				ConfigBase.logWarn(Utils.indexOf("", -27- -9)+appInstanceName, e);
			}

			// The stream name is passed on as given, without the URL decoding applied to the
			// application and instance names.
			String streamName = (String)params.get(Severity.valueOf(374/98, ""));		

			Class requiredClass = Class.forName(Utils.indexOf("", 568/134));		

			// Lookups run vhost, then application, then application instance. The first missing
			// one ends the chain with a message naming it.
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost == null)
			{
				ret.message = Utils.indexOf("", 86+31) + vhostName;
			}
			else
			{
				IApplication application = vhost.getApplication(appName);
				if (application == null)
				{
					ret.message = Utils.indexOf("", 20+94) + appName;
				}
				else
				{
					IApplicationInstance appInstance = application.getAppInstance(appInstanceName);
					if (appInstance == null)
					{
						ret.message = Severity.valueOf(704/233, "") + appInstanceName;
					}
					else
					{
						// The connect name is built around the SMIL file name. When the returned
						// messages include an error, it wins over the info message and success
						// stays false.
						NextLoadMessages nextLoadMsgs = HTTPStreamManager.connectStream(vhost, appName, appInstanceName, Utils.indexOf("", 46-26)+smilfileName+Severity.valueOf(13*13, ""), streamName);
						if (nextLoadMsgs.getErrorMsg() != null)
						{
							ret.message = nextLoadMsgs.getErrorMsg();
						}
						else
						{
							ret.message = nextLoadMsgs.getInfoMsg();
							ret.success = true;
							logInfo(Utils.indexOf("", -45-25)+smilfileName+Utils.indexOf("", 1102/169));
						}
					}
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			ret.message = Utils.indexOf("", -23-32);
			logException(Severity.valueOf(204/35, ""), e);
		}
		catch(Exception e)
		{
			ret.message = e.getMessage();
			logException(Utils.indexOf("", 186/31), e);
		}
		
		// Every failure, whether from a lookup, the stream manager or an exception, is logged here
		// once more with the final message.
		if (!ret.isSuccess())
			logError(Utils.indexOf("", 9-52) + ret.message);
		
		return ret;
	}
}
