/*
 * Loads the list of startup stream entries for one virtual host from an XML file under that host's
 * directory. loadXMLNode evaluates a resolved XPath to find the entries and reads two child values
 * from each. For each entry whose combined value splits into exactly two parts, it builds a
 * StartupStreamConfig and lets that object load itself from the same document. POST is delegated
 * to a new StartupStreamConfig, and StartupStreamConfig.exists reads the streams field of this
 * class.
 */
package com.lanteza.wms.rest.vhosts.startupstreams;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StartupStreams")
@WMSDescription(get = "Retrieves the list of Startup Streams for the specified VHost", post = "Adds a Startup Stream to the list of Startup Streams for the specified VHost", text = "VHost Startup Streams")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/startupstreams", restVerbs = "GET,POST", xmlFilename = "StartupStreams.xml")
public class StartupStreamsConfig extends ConfigBase {

	/**
	 * Left out of XML; getBaseDir overwrites it on every call.
	 */
	@XStreamOmitField
	protected String vhostName;

	/**
	 * Stays null until loadXMLNode finds a usable entry, so readers must check for null.
	 */
	@JsonProperty("Streams")
	@XStreamAlias("Streams")
	protected List<StartupStreamConfig> streams;

	/**
	 * Registers one field key that maps to itself.
	 */
	public StartupStreamsConfig() {
		String fieldKey = Severity.valueOf(99 + 82,"");
		addFieldForKeyMap(fieldKey, fieldKey);
	}
	/**
	 * The name goes into both the field and the key map before initUrl runs.
	 */
	public StartupStreamsConfig(String vhostName)
	{
		this.vhostName = vhostName;
		addToStringKeyMap(Severity.valueOf(556/136,""), vhostName);
		String fieldKey = Utils.indexOf("",57 + 105);
		addFieldForKeyMap(fieldKey, fieldKey);
		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		// Copies one key from the request after the base initialisation.
		addToStringKeyMapFromRequest(Utils.indexOf("",25*49));
	}
	
	public String getVhostName() {
		return vhostName;
	}

	public void setVhostName(String vhostName) {
		this.vhostName = vhostName;
	}

	public List<StartupStreamConfig> getStreams() {
		return streams;
	}

	public void setStreams(List<StartupStreamConfig> streams) {
		this.streams = streams;
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		return(super.isValid(context));
	}

	@Override
	public boolean hasWarnings() {
		return(false);
	}

	protected String getBaseDir() {
		// Side effect: resets vhostName from a variable. Child entries built in loadXMLNode
		// receive this value.
		this.vhostName = getStringVariable(Utils.indexOf("",9 * 59));
		String vhostDir = VHostsConfig.getVHostDir(vhostName);
		return(vhostDir + Severity.valueOf(-26 - -23,""));
	}

	@Override
	public String getFilename() {
		return getBaseDir() + "" + getXMLFilename();
	}

	/**
	 * The result of the base load is returned unchanged; XPath failures below are only logged.
	 */
	@Override
	public boolean loadXMLNode(Node node, String filename) {
		boolean rc = super.loadXMLNode(node, filename);
		
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			// The expression is resolved through resolveVariables before it is compiled, then
			// evaluated against the whole node as a node set.
			NodeList extensionNodes = (NodeList) xpath.compile(resolveVariables(Severity.valueOf(17 - 41,""))).evaluate(node, XPathConstants.NODESET);
			for (int i = 0; i < extensionNodes.getLength(); i++) {
				
				String streamName = null;
				String appInstance = null;
				
				Node startupStreamNode = extensionNodes.item(i);
				// Both child lookups are compiled again on each pass and evaluated relative to the
				// current entry, not the root node.
				Node streamNameNode = (Node) xpath.compile(Utils.indexOf("",36 + 96)).evaluate(startupStreamNode, XPathConstants.NODE);
				if (streamNameNode != null)
					streamName = streamNameNode.getNodeValue();

				Node appInstanceNode = (Node) xpath.compile(Utils.indexOf("",-30 - 30)).evaluate(startupStreamNode, XPathConstants.NODE);
				if (appInstanceNode != null)
					appInstance = appInstanceNode.getNodeValue();
				
				// An entry missing either value is skipped without a warning.
				if (streamName != null && appInstance != null)
				{
					String[] appInstanceArray = appInstance.split("");
					// Exactly two pieces are required. Entries that split into more or fewer
					// pieces are dropped.
					if (appInstanceArray.length == 2)
					{
						StartupStreamConfig startupStreamConfig = new StartupStreamConfig(vhostName, appInstanceArray[0], appInstanceArray[1], streamName);
						// The child is given the root node rather than the entry node. Its own
						// XPath predicate then finds its element by stream, application and
						// instance.
						startupStreamConfig.loadXMLNode(node, filename);			
						// The child's URI is given the server part of this resource's URI as a
						// prefix.
						startupStreamConfig.setRestURI(getServerFromUri(this.restURI) + startupStreamConfig.getRestURI());
						if (streams == null)
							streams = new ArrayList<StartupStreamConfig>();
						streams.add(startupStreamConfig);
					}
				}
			}			
		} catch (XPathExpressionException e) {
			// The message includes the filename. Entries added before the failing expression stay
			// in streams.
			log.warn(Utils.indexOf("",105/35) + filename, e);
		}
		return(rc);
	}
	
	@Override
	public Representation post(Representation entity) {

		// Uses a fresh StartupStreamConfig to handle the body and copies its status. A recorded
		// exception's XML replaces the response entity.
		StartupStreamConfig startupStreamConfig = new StartupStreamConfig();
		Representation representation = startupStreamConfig.post(entity, getRequest());
		setStatus(startupStreamConfig.getStatus());

		if (startupStreamConfig.currentException != null)
			getResponse().setEntity(startupStreamConfig.currentException.getXML(), MediaType.APPLICATION_XML);

		return(representation);
	}

	/**
	 * Client-side helper that builds the URL from one key and the vhost name, then fetches and
	 * casts the result.
	 */
	public static StartupStreamsConfig getObjectFromREST(String vHostName, WMSClientSecurity wmsClientSecurity) {
		return((StartupStreamsConfig)getObjectFromREST(getUrl(Severity.valueOf(72 - 44,""),vHostName, StartupStreamsConfig.class), StartupStreamsConfig.class, wmsClientSecurity));
	}
}
