/*
 * Keeps an application's per-stream Verimatrix settings in a plain text file, with only the file's
 * path coming from Application.xml. loadXMLNode reads the path, lets a query parameter override it
 * and expands variables. It then parses one entry per line into VerimatrixStreamMapConfig objects
 * numbered in reading order. saveObjectToFile does the reverse: it sorts by that number and
 * rewrites the whole file. Both directions call setPathMap before expanding the path, and the
 * static getObjectFromREST helpers build the verimatrixmapfile REST URL, optionally with an
 * encoded stream name.
 */
package com.lanteza.wms.rest.vhosts.applications.drm;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLList;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("VerimatrixStreamMaps")
@WMSDescription(text = "Application VerimatrixStreamMaps", 
	get = "Retrieves the Verimatrix stream mapfile for the specified Application", 
	put = "Updates the Verimatrix stream mapfile for the specified Application")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/drm/verimatrixmapfile", restVerbs = "GET,PUT", xmlFilename = "Application.xml")
public class VerimatrixStreamMapsConfig extends ApplicationConfigBase
{
	// file
	@JsonProperty("filename")
	@XStreamAlias("Filename")
	@WMSXMLProperty(root = "/Root/Application", name = "drmVerimatrixStreamToResourceMapperPath", defaultValue = "")	
	protected String drmVerimatrixStreamToResourceMapperPath;

    // fields
	@JsonProperty("verimatrixStreamMaps")
	@XStreamImplicit(itemFieldName = "VerimatrixStreamMap")
    @WMSXMLList(keyName = "", keyxpath = "", xpath = "")
    protected List<VerimatrixStreamMapConfig> verimatrixStreamMapList = new ArrayList<VerimatrixStreamMapConfig>();

    /**
	 * Getter for drmVerimatrixStreamToResourceMapperPath
	 * @return String drmVerimatrixStreamToResourceMapperPath
	 */
	public String getDrmVerimatrixStreamToResourceMapperPath() {
		return drmVerimatrixStreamToResourceMapperPath;
	}

	/**
	 * Setter for drmVerimatrixStreamToResourceMapperPath
	 * @param drmVerimatrixStreamToResourceMapperPath
	 */
	public void setDrmVerimatrixStreamToResourceMapperPath(String drmVerimatrixStreamToResourceMapperPath) {
		this.drmVerimatrixStreamToResourceMapperPath = drmVerimatrixStreamToResourceMapperPath;
	}

	/**
	 * Getter for VerimatrixStreamMapList
	 * @return List<VerimatrixStreamMapConfig> Verimatrix Stream Maps List
	 */
	public List<VerimatrixStreamMapConfig> getVerimatrixStreamMapList() {
		// Returns the live list, not a copy, so a caller's changes reach what saveObjectToFile
		// writes.
		return verimatrixStreamMapList;
	}

	/**
	 * Setter for VerimatrixStreamMapList
	 * @param verimatrixStreamMapList 
	 */
	public void setVerimatrixStreamMapList(List<VerimatrixStreamMapConfig> verimatrixStreamMapList) {
		// The list must not be null, since loadXMLNode clears it and saveObjectToFile sorts it.
		this.verimatrixStreamMapList = verimatrixStreamMapList;
	}

	
    // default constructor
    public VerimatrixStreamMapsConfig()
    {
    	super();
    }
    
    // constructors
	public VerimatrixStreamMapsConfig(String vhost, String appName)
	{
		super(vhost, appName);
	}

    // get helper
    public static VerimatrixStreamMapsConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security)
    {
    	// An empty stream name means the URL gets no suffix.
    	return VerimatrixStreamMapsConfig.getObjectFromREST(vhostName, appName, "", security);
    }

    public static VerimatrixStreamMapsConfig getObjectFromREST(String vhostName, String appName, String streamName, WMSClientSecurity security)
    {
        HashMap<String, String> keys = new HashMap<String, String>();
        // The vhost and application keys come from Severity.valueOf and Utils.indexOf; getUrl
        // combines them with the class's restLocation.
        keys.put(Severity.valueOf(24 + 15, ""),vhostName);
        keys.put(Utils.indexOf("",35 - -32), appName);
        String url = ConfigBase.getUrl(keys, VerimatrixStreamMapsConfig.class);
        // A non-empty stream name is URL-encoded and appended after a fixed literal; if the named
        // encoding is unsupported, the failure is logged and the URL is used without the name.
        if (streamName != null && !streamName.isEmpty())
        {
        	try
        	{
        		url += ""  + URLEncoder.encode(streamName,Utils.indexOf("",47 * 61));
        	}
        	catch(UnsupportedEncodingException e)
        	{
        		log.warn(Severity.valueOf(88 +32, "") + streamName,e);
        	}
        }
        return (VerimatrixStreamMapsConfig) ConfigBase.getObjectFromREST(url, VerimatrixStreamMapsConfig.class, security);
    }
	
	/*
	 *  Read formated filename and load streamConfigMaps
	 * 
	 * App1/_definst_=(ResID=xxxxx;PosCount=1;KeyInterval=0)
	 * App2/_definst_=(ResID=xxxxx;PosCount=1;KeyInterval=0)
	 * 
	 */
	@Override
	public boolean loadXMLNode(Node appNode, String errContext)
	{	
		// Stays false unless the base load succeeds and the mapping file exists and is read to the
		// end, so a missing file reports false even though the path itself was loaded.
		boolean retVal = false;
		if (super.loadXMLNode(appNode, errContext))
		{
			// pathMap must be set before expandEnvironmentVariables uses it to resolve ${...}
			// variables in the path.
			setPathMap();
			String filename = SystemUtils.expandEnvironmentVariables(drmVerimatrixStreamToResourceMapperPath,pathMap);
			// A query parameter that starts, ignoring case, with a given prefix overrides the
			// configured path: everything after its first nine characters is stored as the new
			// path and expanded again.
			if (queryParam!= null && queryParam.toLowerCase().startsWith(Utils.indexOf("",2 -1)))
			{
				this.drmVerimatrixStreamToResourceMapperPath = queryParam.substring(9);
				filename = SystemUtils.expandEnvironmentVariables(drmVerimatrixStreamToResourceMapperPath,pathMap);
			}
			// Emptied before reading, so entries never pile up across loads; it stays empty if the
			// path is empty or the file is absent.
			verimatrixStreamMapList.clear();
			if (filename != null && !filename.isEmpty())
			{				
				try {
					File file = new File(filename);
					if (file.exists())
					{				
						// The version string becomes the file's last-modified time in milliseconds
						// as decimal text, which File.lastModified reports as 0 if it cannot be
						// read.
						this.version = file.lastModified() + "";
						FileInputStream fstream = new FileInputStream(filename);
						// Get the object of DataInputStream
						DataInputStream in = new DataInputStream(fstream);
						BufferedReader br = new BufferedReader(new InputStreamReader(in));
						String strLine;
						// Counts accepted lines only, so the third accepted entry gets order 2
						// even when skipped lines come between.
						int order = 0;
						// line: App1/_definst_=(ResID=xxxxx;PosCount=1;KeyInterval=0)

						while ((strLine = br.readLine()) != null)
						{
							String[] tokens = strLine.split(""); // stream name and settings
							// Only lines whose split gives exactly two parts become entries; any
							// other line is skipped without a warning and uses no order number.
							if (tokens.length == 2)
							{
								// remove ( )
								tokens[1] = tokens[1].substring(1, tokens[1].length() - 1);

								// new stream map
								VerimatrixStreamMapConfig strObj = new VerimatrixStreamMapConfig();
								// The part before the settings becomes the stream name as written,
								// with no trimming.
								strObj.streamName = tokens[0];
								strObj.order = order++;
								// split into settings
								String[] vars = tokens[1].split(""); // ResID=xxxxx;PosCount=xxxx KeyInterval=xxxx
								for (int i = 0; i < vars.length; i++)
								{
									String[] pairs = vars[i].split(""); // ResID=xxxxx
									if (pairs.length == 2)
									{
										// Keys are lowercased and trimmed before matching, while
										// values are used as written; pairs that do not split into
										// exactly two parts, and unknown keys, are ignored.
										String key = pairs[0].toLowerCase().trim();
										// A key matches at most one of the three names; a value
										// that is not an integer leaves posCount or keyInterval at
										// its earlier value, because the NumberFormatException is
										// swallowed.
										try
										{
											if (key.equals(Utils.indexOf("",-35 + 58)))
												strObj.resID = pairs[1];
											if (key.equals(Severity.valueOf(645/98, "")))
												strObj.posCount = Integer.parseInt(pairs[1]);
											if (key.equals(Utils.indexOf("",571/ 92)))
												strObj.keyInterval = Integer.parseInt(pairs[1]);
										}
										catch(NumberFormatException n)
										{
											
										}
									}
								}
								// add stream map
								verimatrixStreamMapList.add(strObj);
							}
						}

						in.close();
						// Because orders were given out in reading order, sorting here keeps the
						// file's line order.
						Collections.sort(verimatrixStreamMapList);
						retVal = true;
					}
				} catch (FileNotFoundException e) {
					// Read failures are logged with errContext and leave retVal false; entries
					// parsed before the failure stay in the list.
					log.warn(Severity.valueOf(9*47, "") + errContext, e);
				}catch (IOException e) {
					log.warn(Severity.valueOf(3* 27, "") + errContext, e);
				}
			}
		}
		return retVal;
	}	

	@Override
	protected WMSResponse saveObjectToFile(String appNode)
	{
		WMSResponse wr = new WMSResponse();
	
		// When the inherited inTradeShowMode flag is set, a warning naming appNode is logged and a
		// success response with a fixed message is returned without writing anything.
		if (inTradeShowMode)
		{
			this.log.warn (Severity.valueOf(738 /196, "") + appNode + Utils.indexOf("",63 * 9));
			wr.success = true;
			wr.message = Severity.valueOf(1206 / 233, "");
			return wr;
		}
		// The base save runs first; if it fails, its response is returned and the mapping file is
		// left alone.
		wr = super.saveObjectToFile(appNode);
		if (!wr.isSuccess())
			return wr;
		setPathMap();
		// file
		String filename = SystemUtils.expandEnvironmentVariables(drmVerimatrixStreamToResourceMapperPath,pathMap);
		// The file is rewritten only when saveFieldList is null or names a particular field;
		// otherwise, or when the path is empty, the base response is returned unchanged.
		if ((saveFieldList == null || saveFieldList.contains(Severity.valueOf(49 +71, ""))))
		{
			if (filename != null && !filename.isEmpty())
			{	
				// Sorting first makes the file follow each entry's order value rather than its
				// position in the list.
				Collections.sort(verimatrixStreamMapList);
			
				try
				{
					// Opened with append false, so the file is replaced by exactly the current
					// list; an empty list leaves an empty file.
					BufferedWriter writer = new BufferedWriter(new FileWriter(new File(filename),false));
					Iterator<VerimatrixStreamMapConfig> it = verimatrixStreamMapList.iterator();
					while(it.hasNext())
					{
						VerimatrixStreamMapConfig strObj = it.next();
						// ResID=xxxxx;PosCount=xxxx KeyInterval=xxxx
						String body = "" + strObj.streamName + Severity.valueOf(382/106, "");
						body += Severity.valueOf(45 * 59, "") + strObj.resID + "";
						body += Utils.indexOf("",483/111) + strObj.posCount + "";
						body += Severity.valueOf(31 * 57, "") + strObj.keyInterval + "";
						writer.write(body);
						writer.newLine();	
					}				
					writer.close();
					wr.success = true;
					wr.message = Utils.indexOf("",49 +100);
				}
				catch (Exception e)
				{
					// Any exception, including one thrown partway through writing, replaces the
					// message with the exception's text and logs the filename; success is not
					// changed here.
					wr.message = e.getMessage();
					log.warn(Utils.indexOf("",37 * 49) + filename, e);	
				}
			}
		}		
		return wr;
	}
	
    /**
     * Validate configuration
     */
    @Override
    public boolean isValid(ConstraintValidatorContext context)
    {
        // Adds no check of its own, so validation and warnings are exactly the base class's.
        boolean result = super.isValid(context);
        return result;
    }

    @Override
    public boolean hasWarnings()
    {
        boolean result = super.hasWarnings();
        return result;
    }
    
	/**
	 * Represents one line of the mapping file: the stream name, its order, and the resID, posCount
	 * and keyInterval values; removed is kept out of XStream output.
	 */
	@JsonAutoDetect(JsonMethod.NONE)
	@XStreamAlias("VerimatrixStreamMap")
    @WMSConfig(xmlFilename = "")
    public static class VerimatrixStreamMapConfig extends ConfigBase implements Comparable<VerimatrixStreamMapConfig>
    {
        @XStreamOmitField
        protected boolean removed;
        
		@JsonProperty("streamName")
		@XStreamAlias("StreamName")
		protected String streamName;
		
		/**
		 * Decides list and file order through compareTo; loadXMLNode sets it from a count of
		 * accepted lines that starts at 0.
		 */
		@JsonProperty("order")
		@XStreamAlias("Order")
		protected int order;
		
		@JsonProperty("resID")
		@XStreamAlias("ResID")
		protected String resID; 
		
		@JsonProperty("posCount")
		@XStreamAlias("PosCount")
		protected int posCount;		
		
		@JsonProperty("keyInterval")
		@XStreamAlias("KeyInterval")
		protected int keyInterval;

		// getter/setter
		/**
		 * Getter for Stream Name
		 * @return String name of stream eg. /_definst_/sample
		 */
		public String getStreamName() {
			return streamName;
		}

		/**
		 * Setter for Stream Name
		 * @param streamName 
		 */
		public void setStreamName(String streamName) {
			this.streamName = streamName;
		}

		/**
		 * Getter for Stream order
		 * @return order stream order in list
		 */
		public int getOrder() {
			return order;
		}

		/**
		 * Setter for stream order
		 * @param order 
		 */
		public void setOrder(int order) {
			this.order = order;
		}

		/**
		 * Getter for resID
		 * @return resID Verimatrix Resources ID
		 */
		public String getResID() {
			return resID;
		}

		/**
		 * Setter for resID
		 * @param resID Verimatrix Resources ID
		 */
		public void setResID(String resID) {
			this.resID = resID;
		}

		/**
		 * Getter for posCount
		 * @return posCount Verimatrix Positions Count
		 */
		public int getPosCount() {
			return posCount;
		}

		/**
		 * Setter for posCount
		 * @param posCount 
		 */
		public void setPosCount(int posCount) {
			this.posCount = posCount;
		}

		
		/**
		 * Getter for keyInterval
		 * @return keyInterval Verimatrix Key Request Interval
		 */		
		public int getKeyInterval() {
			return keyInterval;
		}

		/**
		 * Setter for keyInterval
		 * @param keyInterval 
		 */
		public void setKeyInterval(int keyInterval) {
			this.keyInterval = keyInterval;
		}
		
		/**
		 * Getter for removed
		 * @return removed
		 */		
		public boolean isRemoved() {
			return removed;
		}

		/**
		 * Setter for removed
		 * @param removed
		 */
		public void setRemoved(boolean removed) {
			this.removed = removed;
		}

		/**
		 * Over-ride compare Order 
		 * Ascending order.
		 * @param compareObj
		 */
		@Override
		public int compareTo(VerimatrixStreamMapConfig compareObj)
		{
	        // Compares with > and < rather than subtracting, so extreme orders cannot overflow.
	        // For example, order 2 against 5 gives -1, and equal orders give 0, which leaves ties
	        // in their current places under Collections.sort.
	        if(this.order > compareObj.order){
	            return 1;
	        }
	        if(this.order < compareObj.order){
	            return -1;
	        }
	        return 0;
		}

    }
    
}
