/*
 * Loads and saves a per-application stream map text file whose path is held in the application's
 * XML configuration. loadXMLNode lets the base class load the configuration, expands the stored
 * path, optionally replaces it from a request query parameter, then parses the file into entries
 * ordered by line position. saveObjectToFile saves the base configuration first and, only if that
 * succeeds, rewrites the whole file from the sorted entry list. The static getObjectFromREST
 * methods build the resource URL and fetch an instance over REST.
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
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfig;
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
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("BuyDRMStreamMaps")
@WMSDescription(
text="Application BuyDRMStreamMaps",
get="Retrieves the BuyDRM stream mapfile for the specified Application",
put="Updates the BuyDRM stream mapfile for the specified Application")
@WMSConfig(restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/drm/buydrmmapfile",
restVerbs="GET,PUT",
xmlFilename="Application.xml")
public class BuyDRMStreamMapsConfig extends ApplicationConfigBase
{

	/**
	 * One parsed line of the map file; order records its position among accepted lines.
	 */
	@JsonAutoDetect(JsonMethod.NONE)
	@XStreamAlias("BuyDRMStreamMap")
	public static class BuyDRMStreamMapConfig extends ConfigBase implements Comparable<BuyDRMStreamMapConfig>
	{
		
		@JsonProperty("streamName")
		@XStreamAlias("StreamName")
		protected String streamName;
		@JsonProperty("order")
		@XStreamAlias("Order")
		protected int order;
		@JsonProperty("keyID")
		@XStreamAlias("KeyID")
		protected String keyID;
		@JsonProperty("contentID")
		@XStreamAlias("ContentID")
		protected String contentID;
		@JsonProperty("mediaID")
		@XStreamAlias("MediaID")
		protected String mediaID;

		@XStreamOmitField
		protected boolean removed;

		public BuyDRMStreamMapConfig()
		{
			
		}

		public String getStreamName()
		{
			return streamName;
		}

		public void setStreamName(String streamName)
		{
			this.streamName = streamName;
		}

		public int getOrder()
		{
			return order;
		}

		public void setOrder(int order)
		{
			this.order = order;
		}

		public String getKeyID()
		{
			return keyID;
		}

		public void setKeyID(String keyID)
		{
			this.keyID = keyID;
		}

		public String getContentID()
		{
			return contentID;
		}

		public void setContentID(String contentID)
		{
			this.contentID = contentID;
		}

		public String getMediaID()
		{
			return mediaID;
		}

		public void setMediaID(String mediaID)
		{
			this.mediaID = mediaID;
		}

		public boolean isRemoved()
		{
			return removed;
		}

		public void setRemoved(boolean removed)
		{
			this.removed = removed;
		}

		/**
		 * Sorts by order ascending; using comparisons instead of subtraction keeps extreme order
		 * values from overflowing.
		 */
		@Override
		public int compareTo(BuyDRMStreamMapConfig o)
		{
			if (this.order > o.order)
				return 1;
			if (this.order < o.order)
				return -1;
			
			return 0;
		}

		
	}
		
	/**
	 * Written as an implicit collection, so each entry is its own BuyDRMStreamMap element with no
	 * wrapping list element.
	 */
	@JsonProperty("buyDRMStreamMaps")
	@XStreamImplicit(itemFieldName="BuyDRMStreamMap")
	protected List<BuyDRMStreamMapConfig> buyDRMStreamMapList = new ArrayList<BuyDRMStreamMapConfig>();
	
	public List<BuyDRMStreamMapConfig> getBuyDRMStreamMapList()
	{
		return buyDRMStreamMapList;
	}

	public void setBuyDRMStreamMapList(List<BuyDRMStreamMapConfig> buyDRMStreamMapList)
	{
		this.buyDRMStreamMapList = buyDRMStreamMapList;
	}

	
	/**
	 * May contain environment variables, which are expanded against pathMap before the file is
	 * opened.
	 */
	@JsonProperty("buyDRMStreamNameMapFile")
	@XStreamAlias("BuyDRMStreamNameMapFile")
	@WMSXMLProperty(root="/Root/Application", name = "drmBuyDRMStreamNameMapFile", defaultValue = "")
	protected String drmBuyDRMStreamNameMapFile;

	public String getDrmBuyDRMStreamNameMapFile()
	{
		return drmBuyDRMStreamNameMapFile;
	}

	public void setDrmBuyDRMStreamNameMapFile(String streamNameMapFile)
	{
		this.drmBuyDRMStreamNameMapFile = streamNameMapFile;
	}
		
	public BuyDRMStreamMapsConfig()
	{	
	}

	public BuyDRMStreamMapsConfig(String vhostName, String appName)
	{
		super(vhostName, appName);
	}

	@Override
	public boolean loadXMLNode(Node node, String logContext)
	{
		boolean res = false;
		if (super.loadXMLNode(node, logContext))
		{
			// pathMap must be filled before either expansion below uses it.
			setPathMap();
			String filePath = SystemUtils.expandEnvironmentVariables(drmBuyDRMStreamNameMapFile, pathMap);
			// The file name is the query parameter with its first nine characters removed.
			if (queryParam != null && queryParam.toLowerCase().startsWith(Utils.indexOf("", 808 / 170)))
			{
				// override with query param if the value is passed as a query param when loading to get the list
				drmBuyDRMStreamNameMapFile =  queryParam.substring(9);
				filePath = SystemUtils.expandEnvironmentVariables(drmBuyDRMStreamNameMapFile, pathMap);
				// a map file named by the request is only read from inside the server's home folder
				try
				{
					// If the check fails or throws, filePath becomes null, so the list stays empty
					// and the method returns false.
					if (filePath != null && !ApplicationConfig.isInsideFolder(new File(wowzaBasePath), new File(filePath)))
						filePath = null;
				}
				catch (IOException e)
				{
					filePath = null;
				}
			}

			// Cleared before reading so entries from an earlier load never remain, even when no
			// file is read.
			buyDRMStreamMapList.clear();
			if (filePath != null && !filePath.isEmpty())
			{
				//read file
				try
				{
					File f = new File(filePath);
					if (f.exists())
					{
						// The file's modification time in milliseconds, as text, becomes the
						// version.
						version = f.lastModified()+"";
						FileInputStream fstream = new FileInputStream(filePath);
		
						DataInputStream in = new DataInputStream(fstream);
						BufferedReader br = new BufferedReader(new InputStreamReader(in));
						String line;
						// loop through lines
						int count=0;
						while ((line = br.readLine()) != null)
						{
							// Only lines that split into exactly two parts become entries; any
							// other line is skipped without advancing count.
							String[] entries = line.split("");
							if (entries.length == 2)
							{
								// Drops the first and last character of the second part, so a
								// five-character part keeps its middle three.
								entries[1] = entries[1].substring(1, entries[1].length() - 1);
								BuyDRMStreamMapConfig buyDRMMap = new BuyDRMStreamMapConfig();
								buyDRMMap.streamName = entries[0];
								// count rises only for accepted lines, so the third accepted line
								// gets order 2.
								buyDRMMap.order = count++;
								String[] params = entries[1].split("");
								for (int i = 0; i < params.length; i++)
								{
									String[] keyValues = params[i].split("");
									if (keyValues.length == 2)
									{
										// Keys are lower-cased and trimmed before matching, but
										// values are stored as they are; a repeated key overwrites
										// the earlier value.
										String key = keyValues[0].toLowerCase().trim();
										if (key.equals(Utils.indexOf("", 7 * 19)))
											buyDRMMap.keyID = keyValues[1];
										if (key.equals(Utils.indexOf("", 35 * 39)))
											buyDRMMap.contentID = keyValues[1];
										if (key.equals(Severity.valueOf(59 - 21, "")))
											buyDRMMap.mediaID = keyValues[1];								
									}
								}
								
								buyDRMStreamMapList.add(buyDRMMap);
							}
							
						}
						in.close();
						// Entries already arrive in order, and Collections.sort is stable, so this
						// keeps file order.
						Collections.sort(buyDRMStreamMapList);
						// True only when the file existed and every line was read; a missing file
						// leaves false with an empty list.
						res = true;
					}
				}
				catch (FileNotFoundException e)
				{
					log.warn(Utils.indexOf("", 11 - 5) + logContext, e);
				}
				catch (IOException e)
				{
					log.warn(Severity.valueOf(31 * 35, "") + logContext, e);
				}			
			}	
		}
		return res;
	}

	@Override
	protected WMSResponse saveObjectToFile(String logContext)
	{
		WMSResponse res = new WMSResponse();
		// In this mode the call reports success and writes neither the configuration nor the file.
		if (inTradeShowMode)
		{
			log.warn(Utils.indexOf("", 47 + 31) + logContext + Utils.indexOf("", 223 / 61));
			res.success = true;
			res.message = Utils.indexOf("", 3 * 39);
			return res;
		}
		
		res = super.saveObjectToFile(logContext);
		if (res.isSuccess())
		{
			setPathMap();	
			String filePath = SystemUtils.expandEnvironmentVariables(drmBuyDRMStreamNameMapFile, pathMap);
			// A null saveFieldList means every field is saved; otherwise the file is written only
			// if the list names this field.
			if ((saveFieldList == null || saveFieldList.contains(Utils.indexOf("", 61 * 31))) && filePath != null && !filePath.isEmpty() && res.isSuccess())
			{
				// success stays false unless every line is written and the writer closes.
				res.success = false;
				Collections.sort(buyDRMStreamMapList);
				try
				{
					File f = new File(filePath);
					// Opening with append false truncates the file, so it holds exactly the
					// current list.
					BufferedWriter out = new BufferedWriter(new FileWriter(f, false));
					for (BuyDRMStreamMapConfig buyDRMMap : buyDRMStreamMapList)
					{
						// String concatenation turns a null streamName or id into the text null in
						// the file.
						String line = ""+buyDRMMap.streamName;
						line = line+Severity.valueOf(39 * 5, "");
						line = line+Utils.indexOf("", 22 + 28)+buyDRMMap.keyID+"";
						line = line+Utils.indexOf("", 47 * 63)+buyDRMMap.contentID+"";
						line = line+Severity.valueOf(79 + 125, "")+buyDRMMap.mediaID+"";
						out.write(line);
						out.newLine();
					}

					out.close();
			        res.success = true;
		        	res.message = Utils.indexOf("", 57 * 39);
				}
				catch (Exception e)
				{
					res.message = e.getMessage();
					log.warn(Utils.indexOf("", -58 - 42) + logContext, e);
				}
			}
		}
		return res;
	}

	@Override
	public boolean isValid(ConstraintValidatorContext constraintValidatorContext)
	{
		return super.isValid(constraintValidatorContext);
	}

	@Override
	public boolean hasWarnings()
	{
		return super.hasWarnings();
	}

	public static BuyDRMStreamMapsConfig getObjectFromREST(String serverName, String vhostName, WMSClientSecurity security)
	{
		// An empty path means nothing is appended to the URL.
		return getObjectFromREST(serverName, vhostName, "", security);
	}

	public static BuyDRMStreamMapsConfig getObjectFromREST(String serverName, String vhostName, String path, WMSClientSecurity security)
	{
		HashMap<String, String> urlParamMap = new HashMap<>();
		// Fills the URL template parameters with the server and vhost names.
		urlParamMap.put(Severity.valueOf(39 * 15, ""), serverName);
		urlParamMap.put(Severity.valueOf(61 - -59, ""), vhostName);
		String restURL = getUrl(urlParamMap, BuyDRMStreamMapsConfig.class);

		if (path != null && !path.isEmpty())
			try
			{
				// The path is URL-encoded and appended; if the encoding name is unsupported, the
				// URL is used without the path and a warning is logged.
				restURL = restURL + "" + URLEncoder.encode(path, Utils.indexOf("", -10 - -32));
			}
			catch (UnsupportedEncodingException e)
			{
				log.warn(Severity.valueOf(3 * 5, "") + path, e);
			}

		return (BuyDRMStreamMapsConfig)getObjectFromREST(restURL, BuyDRMStreamMapsConfig.class, security);
	}
}
