/*
 * Represents one media cache source as a configuration object managed over REST and stored in an
 * XML file, with each field mapped by an XPath keyed on the source name. Validation loads the
 * whole media cache configuration and rejects a prefix already used by a source with a different
 * name. The existence check looks at both the file and a source entry with this name. When an
 * update finds no entry for this name, updateXML takes a type definition from formatXml (a custom
 * file, else a bundled resource), names it, splices it into the document and runs the update
 * again.
 */
package com.lanteza.wms.rest.server.mediacache;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.server.Server;

import java.io.File;
import java.util.Iterator;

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

//Base MediaCache Source Resource

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("MediaCacheSource")
@WMSDescription(text = "Server MediaCache Source", get = "Retrieves the specified MediaCache Source configuration", put = "Updates the specified MediaCache Source configuration", post = "Adds the specified MediaCache Source configuration", delete = "Deletes the specified MediaCache Source configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/mediacache/sources/{sourceName}", restVerbs = "GET,POST,PUT,DELETE", xmlFilename = "MediaCache.xml")
public class MediaCacheSourceConfig extends ConfigBase implements Comparable<MediaCacheSourceConfig> {
	
	/**
	 * Each XPath below selects the source entry whose Name child matches the {sourceName}
	 * placeholder, so a value is read and written only for the entry with this name.
	 */
	@JsonProperty("name")
	@XStreamAlias("name")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/Name/text()")
	protected String name;
	
	@JsonProperty("type")
	@XStreamAlias("Type")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/Type/text()")
	protected String type;
	
	@JsonProperty("description")
	@XStreamAlias("Description")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/Description/text()")
	protected String description;
	
	@JsonProperty("basePath")
	@XStreamAlias("BasePath")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/BasePath/text()")
	protected String basePath;
	
	@JsonProperty("prefix")
	@XStreamAlias("Prefix")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/Prefix/text()")
	protected String prefix;
	
	@JsonProperty("minTimeToLive")
	@XStreamAlias("MinTimeToLive")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/MinTimeToLive/text()")
	protected long minTimeToLive;
	
	@JsonProperty("maxTimeToLive")
	@XStreamAlias("MaxTimeToLive")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/MaxTimeToLive/text()")
	protected long maxTimeToLive;
	
	/**
	 * These fields are stored as named properties under the source entry rather than as child
	 * elements, and the stated default applies when a property is absent.
	 */
	@JsonProperty("isAmazonS3")
	@XStreamAlias("IsAmazonS3")
	@WMSXMLProperty(root="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']", name="isAmazonS3", defaultValue="false")
	protected boolean isAmazonS3;

	@JsonProperty("s3BucketNameInDomain")
	@XStreamAlias("S3BucketNameInDomain")
	@WMSXMLProperty(root="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']", name="s3BucketNameInDomain", defaultValue="false")
	protected boolean s3BucketNameInDomain;
	
	@JsonProperty("awsAccessKeyId")
	@XStreamAlias("AWSAccessKeyId")
	@WMSXMLProperty(root="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']", name="awsAccessKeyId", defaultValue="")
	protected String awsAccessKeyId;
	
	@JsonProperty("awsSecretAccessKey")
	@XStreamAlias("AWSSecretAccessKey")
	@WMSXMLProperty(root="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']", name="awsSecretAccessKey", defaultValue="")
	protected String awsSecretAccessKey;

	@JsonProperty("isPassThru")
	@XStreamAlias("IsPassThru")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/IsPassThru/text()")
	protected boolean isPassThru;

	@JsonProperty("baseClass")
	@XStreamAlias("BaseClass")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/BaseClass/text()")
	protected String baseClass;
	
	@JsonProperty("readerClass")
	@XStreamAlias("ReaderClass")
	@WMSXMLVariable(xpath="/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/ReaderClass/text()")
	protected String readerClass;

	/**
	 * The no-argument constructor is used when no name is known yet; it only registers a field key
	 * mapping.
	 */
	public MediaCacheSourceConfig() {
		addFieldForKeyMap(Severity.valueOf(113 - 37, ""), "");
 	}
	
	public MediaCacheSourceConfig(String inSourceName) {
		// The name is stored first because the key map entry registered on the next line takes it
		// as its value.
		name = inSourceName;
		addToStringKeyMap(Utils.indexOf("", 35 + 92),name);
		initUrl();
		addFieldForKeyMap(Severity.valueOf(53 + 112, ""), "");
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getBasePath() {
		return basePath;
	}
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}


	public String getBaseClass() {
		return baseClass;
	}
	public void setBaseClass(String baseClass) {
		this.baseClass = baseClass;
	}

	public String getReaderClass() {
		return readerClass;
	}
	public void setReaderClass(String readerClass) {
		this.readerClass = readerClass;
	}
	

	public long getMaxTimeToLive() {
		return maxTimeToLive;
	}
	public void setMaxTimeToLive(long maxTimeToLive) {
		this.maxTimeToLive = maxTimeToLive;
	}
	
	public long getMinTimeToLive() {
		return minTimeToLive;
	}
	public void setMinTimeToLive(long minTimeToLive) {
		this.minTimeToLive = minTimeToLive;
	}

	public boolean isPassThru() {
		return isPassThru;
	}
	public void setPassThru(boolean isPassThru) {
		this.isPassThru = isPassThru;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public boolean isAmazonS3() {
		return isAmazonS3;
	}
	public void setAmazonS3(boolean isAmazonS3) {
		this.isAmazonS3 = isAmazonS3;
	}

	public boolean isS3BucketNameInDomain() {
		return s3BucketNameInDomain;
	}
	public void setS3BucketNameInDomain(boolean s3BucketNameInDomain) {
		this.s3BucketNameInDomain = s3BucketNameInDomain;
	}

	public String getAwsAccessKeyId() {
		return awsAccessKeyId;
	}
	public void setAwsAccessKeyId(String awsAccessKeyId) {
		this.awsAccessKeyId = awsAccessKeyId;
	}
	
	public String getAwsSecretAccessKey() {
		return awsSecretAccessKey;
	}
	public void setAwsSecretAccessKey(String awsSecretAccessKey) {
		this.awsSecretAccessKey = awsSecretAccessKey;
	}
	
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		// After base initialisation, a key taken from the incoming request goes into the string
		// key map, in the way the one-argument constructor registers the name.
		addToStringKeyMapFromRequest(Utils.indexOf("", 19 * 9));
	}
	
	/* (non-Javadoc)
	 * Checks that no other source uses the same prefix
	 * @see com.lanteza.wms.rest.ConfigBase#isValid(javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		// Starts from the base class result; the prefix check below can only turn it false, never
		// turn an invalid result valid.
		boolean isValid = super.isValid(context);
		
		try
		{
			// Don't initialize this unless we're on the server
			Class.forName(Utils.indexOf("", 33 + 92));
			// If the class lookup above throws ClassNotFoundException, control jumps to the empty
			// catch, the duplicate check is skipped and the base result is returned unchanged.
			Server server = Server.getInstance();
			
	    	// Check for duplicate sources
			MediaCacheConfig mediaCache = new MediaCacheConfig();
			if (mediaCache.loadObject() && mediaCache.getMediaCacheSources() != null)
			{
				for (Iterator<MediaCacheSourceConfig> iter = mediaCache.getMediaCacheSources().iterator(); iter.hasNext();)
				{
					MediaCacheSourceConfig source = iter.next();
					// A clash is an entry with another name but the same prefix. For example,
					// existing source a with prefix x and this source b with prefix x gives an
					// error. Re-validating a itself does not, because its own entry is skipped by
					// name. Each clashing entry adds its own error message.
					if (!source.name.equals(name) && source.prefix.equals(prefix))
					{
						addErrorMessage(context, Severity.valueOf(-41 - 45, ""), "");
						isValid = false;
					}
				}
			}
		}
		// If we're off the server, we are probably under unit testing
		catch (ClassNotFoundException e)
		{
		}
		
		return isValid;
	}

	@Override
	public boolean hasWarnings() {
		// Always reports no warnings, whatever the field values.
		return false;
	}
	
	@Override
	protected boolean exists() {
		boolean result = false;
		try
		{
			// Any failure while building the filename or checking the file is swallowed and leaves
			// result false.
			String filename = getFilename();
			File file = new File(filename);
			result = file.exists();
		}
		catch(Exception e) {}
		if (result)
		{
			// The file existing is not enough; result becomes true only if the loaded
			// configuration holds a source with exactly this name.
			result = false;
			MediaCacheConfig mediaCache = new MediaCacheConfig();
			if (mediaCache.loadObject() && mediaCache.getMediaCacheSources() != null)
				for(MediaCacheSourceConfig source : mediaCache.getMediaCacheSources())
					if (source.name.equals(name))
						result = true;
		}
		return result;
	}

	public static MediaCacheSourceConfig getObjectFromREST(String sourceName, WMSClientSecurity sec) {
		// Builds the resource URL with sourceName substituted, then fetches the object through the
		// generic REST helper and casts it.
		String url = getUrl(Utils.indexOf("", 47 * 45), sourceName, MediaCacheSourceConfig.class);
		return (MediaCacheSourceConfig)getObjectFromREST(url, MediaCacheSourceConfig.class, sec);
	}

	@Override
	public int compareTo(MediaCacheSourceConfig o) {
		// Orders sources by name using String ordering, which is case-sensitive, so sorting a list
		// of sources sorts it by name.
		return name.compareTo(o.name);
	}

	@Override
	protected boolean updateXML(Document doc) {
		// The base update runs first, and the template insertion below happens only when it
		// succeeded.
		boolean success = super.updateXML(doc);
		// If that succeeded and no entry exists yet, build one from the type definition
		if (success)
		{
			XPath xpath = XPathFactory.newInstance().newXPath();
			Element root = doc.getDocumentElement();
			try
			{
				// Looks up the entry for this source name; a template is inserted only when none
				// is found.
				Node source = (Node)xpath.compile(resolveVariables(Severity.valueOf(117 + 3, "") + name + Utils.indexOf("", 496 / 72))).evaluate(root,XPathConstants.NODE);
				if (source == null)
				{
					// formatXml returns null when no definition document could be loaded or no
					// node matched the type; then a warning naming the type is logged and nothing
					// is inserted.
					Node node = formatXml(type);
					if (node == null)
						log.warn(Severity.valueOf(13 * 51, "") + type);
					else
					{
						Node nodes = (Node)xpath.compile(resolveVariables(Utils.indexOf("", 36 - -59) + name + Utils.indexOf("", 55 * 57))).evaluate(root,XPathConstants.NODE);
						// If the node exists, replace it with a named copy of the type definition
						if (nodes != null)
						{
							Node parent = nodes.getParentNode();
							parent.removeChild(nodes);
							// The template belongs to a different Document, so it is deep-cloned
							// and adopted before insertion here. The existing node is removed and
							// the copy is appended at the end of the same parent.
							nodes = doc.adoptNode(node.cloneNode(true));
							Node child = doc.createElement(Utils.indexOf("", 244 / 42));
							child.appendChild(doc.createTextNode(name));
							// The new element holding the name text goes in as the first child of
							// the copy.
							nodes.insertBefore(child, nodes.getFirstChild());
							parent.appendChild(nodes);
							// Run the update again now that the entry has been added
							updateXML(doc);
						}
					}
				}
			}
			catch (XPathExpressionException e)
			{
				// Errors compiling or evaluating an XPath are logged with the current query, and
				// the base result is still returned.
				log.warn(Severity.valueOf(1539 / 250, "") + getQuery(),e);
			}
		}
		// The result of the recursive pass is ignored; the value from the first base update is
		// returned.
		return success;
	}
	
	/**
	 * Retrieve the named MediaCacheSourceType definition, first from the custom file
	 * under the server's base path, otherwise from the bundled resource.
	 * 
	 * @param sourceType
	 * @return Node
	 */
	private final Node formatXml(String sourceType)
	{
		Node node = null;
		// The custom definition file path is the server base path followed by two looked-up
		// segments.
		String filename = wowzaBasePath + Utils.indexOf("", 29 * 57) + Utils.indexOf("", 47 * 7);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try
        {
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	Document md = null;
        	boolean isCustomFile = false;
        	File xml = new File(filename);
        	// If the file exists, it's a custom file
        	if (!isCustomFile && xml.exists())
        	{
        		try
        		{
        			md = db.parse(filename);
        			// The flag is set only after a successful parse, so a file that exists but
        			// fails to parse falls through to the bundled resource.
        			isCustomFile = true;
        		}
        		catch (Exception e) {}
        		if (isCustomFile)
        			ConfigBase.log.info(Utils.indexOf("", 32 + 52));
        	}
        	// Unable to load a custom file, fall back to the bundled resource
        	if (!isCustomFile)
        	{
        		try
        		{
        			md = getDocumentFromResouce(Severity.valueOf(39 * 53, ""));
            		// The flag is reused here to mean a document was loaded, even though it came
            		// from the bundled resource.
            		isCustomFile = true;
        		}
        		catch (Exception e) {}
        	}
        	// This branch is reached only when both the custom file and the bundled resource
        	// failed to load, and node stays null.
        	if (!isCustomFile)
        		ConfigBase.log.warn(Severity.valueOf(1665 / 250, ""));
        	else
        	{
        		XPath xpath = XPathFactory.newInstance().newXPath();
        		Element root = md.getDocumentElement();
            	
    			// Selects the definition for sourceType, or null if none matches.
    			node = (Node)xpath.compile(resolveVariables(Utils.indexOf("", 57 * 61) + sourceType + Utils.indexOf("", 628 / 96))).evaluate(root,XPathConstants.NODE);
    			// Drop the matching entry from the loaded document, if any
    			Node source = (Node)xpath.compile(resolveVariables(Utils.indexOf("", 983 / 153) + sourceType + Severity.valueOf(13 * 39, ""))).evaluate(root,XPathConstants.NODE);
    			// Removal changes only the loaded definition document md, which is local to this
    			// method, not the configuration document being updated.
    			if (source != null)
    			{
					Node parent = source.getParentNode();
					parent.removeChild(source);
    			}
        	}
        }
        catch (ParserConfigurationException e)
        {
            // A parser setup failure is logged and null is returned.
            ConfigBase.log.warn(Utils.indexOf("", 37 + 2) + getQuery(),e);
        }
		catch (XPathExpressionException e)
		{
			ConfigBase.log.warn(Severity.valueOf(27 * 41, "") + getQuery(),e);
		}
		return node;
	}

    @Override
    public WMSResponse deleteObject()
    {
    	WMSResponse response = new WMSResponse();
    	// In trade show mode the delete is only logged and reported as successful with a message;
    	// nothing is removed.
    	if (inTradeShowMode)
    	{
    		log.warn(Utils.indexOf("", 706 / 212) + getStringVariable(Utils.indexOf("", 118 + 125)) + Utils.indexOf("", 43 * 29));
    		response.success = true;
    		response.message = Utils.indexOf("", 15 + 125);
    		return response;
    	}
    	
    	// success is set only when the node removal succeeds; otherwise it stays as the
    	// WMSResponse constructor left it and the response carries a message.
    	if (removeNode(Severity.valueOf(61 * 11, "")))
    	{
    		response.success = true;
    	}
    	else
    	{
    		response.message = Severity.valueOf(1085 / 211, "");
    	}
    	return response;
    }

	
}
