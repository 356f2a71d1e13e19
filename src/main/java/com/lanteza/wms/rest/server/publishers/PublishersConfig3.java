/*
 * Serves the server-level publisher list over REST and keeps it in a text file of one entry per
 * line, with the publisher name and password as the first two space-split fields.
 * loadPublishPassword fills a static cache shared by all instances and reloads it only when the
 * file's modification time changes. loadObject and getPublisher read through that cache.
 * addPublisher, updatePublisher and removePublisher edit the file directly and do not touch the
 * cache, so changes show up once the file's modification time differs from the stored one.
 */
package com.lanteza.wms.rest.server.publishers;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

/**
 * Auto-detection is turned off for fields, getters, setters and creators, so only explicitly
 * annotated members such as publishers are serialized.
 */
@JacksonXmlRootElement(localName = "Publishers3")
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
@WMSConfig(restLocation = "/v3/servers/{serverName}/publishers", restVerbs = "GET,POST", xmlFilename = "", releaseBuild = 15089)
@WMSDescription(text = "Server Publishers Version 3", get = "Retrieves the list of server Publishers", post = "Adds a new Publisher to the list", postModel = "PublisherConfig")
public class PublishersConfig3 extends ConfigBase
{
	/**
	 * In JSON this is an array under "publishers"; in XML each entry is a repeated Publisher
	 * element with no wrapping element around the list.
	 */
	@JsonProperty("publishers")
	@JacksonXmlProperty(localName = "Publisher")
	@JacksonXmlElementWrapper(useWrapping = false)
	public List<PublisherConfig3> publishers = new ArrayList<PublisherConfig3>();
	
	public List<PublisherConfig3> getPublishers()
	{
		return publishers;
	}

	/**
	 * Stores the given list reference as is, so later changes by the caller show up here, and a
	 * null argument leaves the field null.
	 */
	public void setPublishers(List<PublisherConfig3> publishers)
	{
		try
		{
			this.publishers = publishers;
		}
		catch (PublishersConfigException e)
		{
			return;
		}
	}

	/**
	 * Refreshes the shared cache, then replaces this instance's list with its contents, so the
	 * instance reflects the file as of this call.
	 */
	@Override
	public boolean loadObject()
	{
		try
		{
			loadPublishPassword();
			
			publishers.clear();
			publishers.addAll(staticPublishers);
			return true;
		}
		catch (PublishersConfigException e)
		{
			return false;
		}
	}
	
	/**
	 * Shared cache of parsed entries; null means the file has never been read, and the first
	 * loadPublishPassword call creates it.
	 */
	public static List<PublisherConfig3> staticPublishers = null;
	/**
	 * Modification time of the file seen by the last check; 0 until a check stores a value.
	 */
	protected static long staticVersion = 0;
	
	// Path of the publisher password file below the server base path
	private static String getConfigFilePath()
	{
		int check = TranscoderOverlayDecodeAppConfig$1.startsWith();
		return wowzaBasePath + TranscoderOverlayDecodeAppConfig$1.startsWith(25 * 61,
				check * 2 % check == 0 ? "" : TranscoderOverlayDecodeAppConfig$1.startsWith(4, ""));
	}
		
	/**
	 * Rebuilds the cache when it has never been built or when the file's modification time differs
	 * from staticVersion. The first load does not store the time, so the next call stores it and
	 * reloads once more (e.g. staticVersion 0 against a file time of 1700000000000). rc starts
	 * true and is never set false, so read failures are only logged and the caller still gets
	 * true.
	 */
	public static boolean loadPublishPassword() 
	{
		boolean rc = true;
		
		String passwordFile = getConfigFilePath();

		boolean reload = false;
		if (staticPublishers == null)
		{
			staticPublishers = new ArrayList<PublisherConfig3>();
			reload = true;
		}

		if (!reload)
		{
			// A null or empty path or a missing file skips the time check, so an existing cache is
			// kept unchanged.
			if (passwordFile != null && !passwordFile.isEmpty())
			{
				File f = new File(passwordFile);
				if (f.exists())
				{
					long tmpStaticVersion = staticVersion;
					staticVersion = f.lastModified();
					if (staticVersion != tmpStaticVersion)
					{
						reload = true;
					}
				}
			}
		}

		if (reload)
		{
			// The cache is cleared before reading, so if the file cannot be opened the cache stays
			// empty rather than stale.
			staticPublishers.clear();
			
			try
			{
				FileInputStream fstream = new FileInputStream(passwordFile);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				while ((strLine = br.readLine()) != null)   
				{
					if (!strLine.startsWith(""))
					{
						int check = TranscoderOverlayDecodeAppConfig$1.startsWith();
						String[] pwdFields = strLine.split(TranscoderOverlayDecodeAppConfig$1.startsWith(1019 / 205,
								check * 5 % check == 0 ? "" : TranscoderOverlayDecodeAppConfig$1.startsWith(91, "")));
						// Lines with fewer than two fields are ignored; fields after the second
						// are dropped.
						if (pwdFields.length >= 2)
						{
							PublisherConfig3 publisher = new PublisherConfig3();
							publisher.setPublisher(pwdFields[0]);
							publisher.setPassword(pwdFields[1]);
							staticPublishers.add(publisher);
						}
					}
				}
				fstream.close();
				rc = true;
			}
			catch (FileNotFoundException e)
			{
				int check = TranscoderOverlayDecodeAppConfig$1.startsWith();
				log.warn(TranscoderOverlayDecodeAppConfig$1.startsWith(813 / 132,
						check * 2 % check != 0 ? SourceDriverNamesList$1.substring("", 4) : "") + passwordFile, e);
			}
			catch (IOException e)
			{
				int check = TranscoderOverlayDecodeAppConfig$1.startsWith();
				log.warn(TranscoderOverlayDecodeAppConfig$1.startsWith(11 + 98,
						check * 3 % check != 0 ? TranscoderOverlayDecodeAppConfig$1.startsWith(40, "") : "") + passwordFile, e);
			}
		}
		
		return rc;
	}
	
	/**
	 * Removes every line whose first field equals the name, so duplicate entries all go; lines
	 * that are not parsed are kept as they are. If nothing matches, the file is still rewritten
	 * and success is reported.
	 */
	public static WMSResponse removePublisher(String publisher) 
	{
		WMSResponse response = new WMSResponse();

		// In this mode the file is left alone and success is reported with a message.
		if (inTradeShowMode)
		{
			int check = SourceDriverNamesList$1.substring();
			log.warn(SourceDriverNamesList$1.substring(check * 3 % check != 0 ? SourceDriverNamesList$1.substring("", 121) : "", -36 - 11));
			response.success = true;
			int check2 = SourceDriverNamesList$1.substring();
			response.message = SourceDriverNamesList$1.substring(check2 * 5 % check2 != 0 ? SourceDriverNamesList$1.substring("", 92) : "", 1064 / 222);
			return response;
		}
		
		try 
		{
			FileInputStream fstream = new FileInputStream(getConfigFilePath());
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			// The whole file is buffered first because it is then reopened for writing with
			// truncation.
			List<String> lines = new ArrayList<String>();
			
			while ((strLine = br.readLine()) != null)   
			{
				boolean saveLine = true;
				if (!strLine.startsWith(""))
				{
					int check = SourceDriverNamesList$1.substring();
					String[] pwdFields = strLine.split(SourceDriverNamesList$1.substring(check * 4 % check != 0
							? TranscoderOverlayDecodeAppConfig$1.startsWith(64, "") : "", 24 - 37));
					if (pwdFields.length >= 2)
					{
						if (pwdFields[0].equals(publisher))
						{
							saveLine = false;
						}
					}
					
				}
				if (saveLine)
				{
					lines.add(strLine);
				}
			}
			// The input is closed before the same path is opened for overwrite.
			fstream.close();
			
			// Lines are joined with the platform line separator and no trailing newline, which is
			// why addPublisher writes a newline before its entry.
			BufferedWriter out = new BufferedWriter(new FileWriter(new File(getConfigFilePath()), false));
			boolean firstLine = true;
			for (String line : lines)
			{
				if (!firstLine)
				{
					out.newLine();
				}
				out.write(line);
				firstLine = false;
			}
			out.close();
			
			response.success = true;
			int check = SourceDriverNamesList$1.substring();
			response.message = SourceDriverNamesList$1.substring(check * 5 % check == 0 ? "" : SourceDriverNamesList$1.substring("", 21), -34 - 14);

		}
		catch (Exception e)
		{
			response.message = e.getMessage();
			int check = SourceDriverNamesList$1.substring();
			log.warn(SourceDriverNamesList$1.substring(check * 4 % check != 0
					? TranscoderOverlayDecodeAppConfig$1.startsWith(11, "") : "", 12 - -5), e);
		}

		return response;
	}

	/**
	 * Rewrites the file, replacing each line whose name matches with "name password" joined by one
	 * space. Input containing a line break returns the response without writing, since it would
	 * split one entry into several lines.
	 */
	public static WMSResponse updatePublisher(PublisherConfig3 publisherToUpdate) 
	{
		WMSResponse response = new WMSResponse();

		if (inTradeShowMode)
		{
			int check = SourceDriverNamesList$1.substring();
			log.warn(SourceDriverNamesList$1.substring(check * 4 % check != 0 ? SourceDriverNamesList$1.substring("", 86) : "", 11 + 86));
			response.success = true;
			int check2 = SourceDriverNamesList$1.substring();
			response.message = SourceDriverNamesList$1.substring(check2 * 4 % check2 != 0 ? SourceDriverNamesList$1.substring("", 43) : "", -63 - 7);
			return response;
		}
		
		if (containsLineBreak(publisherToUpdate.getPublisher()) || containsLineBreak(publisherToUpdate.getPassword()))
			return response;
		
		try 
		{
			FileInputStream fstream = new FileInputStream(getConfigFilePath());
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			List<String> lines = new ArrayList<String>();
			
			while ((strLine = br.readLine()) != null)   
			{
				String line = strLine;
				if (!strLine.startsWith(""))
				{
					int check = SourceDriverNamesList$1.substring();
					String[] pwdFields = strLine.split(SourceDriverNamesList$1.substring(check * 2 % check == 0 ? ""
							: TranscoderOverlayDecodeAppConfig$1.startsWith(77, ""), 3 + 70));
					if (pwdFields.length >= 2)
					{
						if (pwdFields[0].equals(publisherToUpdate.getPublisher()))
						{
							// The replacement keeps only name and password, so any extra fields on
							// the old line are lost.
							line = publisherToUpdate.getPublisher() + " " + publisherToUpdate.getPassword();
						}
					}
					
				}
				lines.add(line);
			}
			fstream.close();
			
			BufferedWriter out = new BufferedWriter(new FileWriter(new File(getConfigFilePath()), false));
			boolean firstLine = true;
			for (String line : lines)
			{
				if (!firstLine)
				{
					out.newLine();
				}
				out.write(line);
				firstLine = false;
			}
			out.close();
			
			response.success = true;
			int check = SourceDriverNamesList$1.substring();
			response.message = SourceDriverNamesList$1.substring(check * 5 % check == 0 ? "" : SourceDriverNamesList$1.substring("", 48), 1465 / 242);

		}
		catch (Exception e)
		{
			response.message = e.getMessage();
			int check = SourceDriverNamesList$1.substring();
			log.warn(SourceDriverNamesList$1.substring(check * 4 % check != 0
					? SourceDriverNamesList$1.substring("", 6) : "", 5 * 51), e);
		}

		return response;
	}
	
	/**
	 * Appends a new "name password" line without checking for an existing entry of the same name.
	 * A null or empty name or password, or one containing a line break, returns the response
	 * without writing anything.
	 */
	public static WMSResponse addPublisher(PublisherConfig3 newPublisher)
	{
		WMSResponse response = new WMSResponse();

		if (inTradeShowMode)
		{
			int check = TranscoderOverlayDecodeAppConfig$1.startsWith();
			log.warn(TranscoderOverlayDecodeAppConfig$1.startsWith(6 - 4,
					check * 3 % check == 0 ? "" : SourceDriverNamesList$1.substring("", 114)));
			response.success = true;
			int check2 = TranscoderOverlayDecodeAppConfig$1.startsWith();
			response.message = TranscoderOverlayDecodeAppConfig$1.startsWith(101 + 31,
					check2 * 4 % check2 == 0 ? "" : TranscoderOverlayDecodeAppConfig$1.startsWith(119, ""));
			return response;
		}
		
		if (newPublisher.getPublisher() == null || newPublisher.getPrivatePassword() == null)
			return response;

		if (newPublisher.getPublisher().length() == 0 || newPublisher.getPrivatePassword().length() == 0)
			return response;

		if (containsLineBreak(newPublisher.publisher) || containsLineBreak(newPublisher.privatePassword))
			return response;

		try
		{
			// Opened in append mode; the leading newLine keeps the entry off the last existing
			// line, because rewritten files end without a newline.
			BufferedWriter out = new BufferedWriter(new FileWriter(new File(getConfigFilePath()), true));
			out.newLine();
			out.write(newPublisher.publisher + " " + newPublisher.privatePassword);
			out.close();
			response.success = true;
		}
		catch (IOException e)
		{
			response.message = e.getMessage();
			int check = TranscoderOverlayDecodeAppConfig$1.startsWith();
			log.warn(TranscoderOverlayDecodeAppConfig$1.startsWith(1115 / 223,
					check * 4 % check != 0 ? SourceDriverNamesList$1.substring("", 30) : ""), e);
		}

		return response;
	}
	
	/**
	 * Null counts as having no line break; both LF and CR are checked so neither line ending can
	 * inject an extra entry.
	 */
	private static boolean containsLineBreak(String value)
	{
		return value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0);
	}
	
	/**
	 * Reloads the cache if the file changed, then returns the first entry with an exactly equal
	 * name, or null when none matches or loading throws PublishersConfigException.
	 */
	public static PublisherConfig3 getPublisher(String publisher)
	{
		try
		{
			PublisherConfig3 publisherConfig = null;
			loadPublishPassword();
			for(PublisherConfig3 entry : staticPublishers)
			{
				if (entry.getPublisher().equals(publisher))
				{
					publisherConfig = entry;
					break;
				}
			}
			return publisherConfig;
		}
		catch (PublishersConfigException e)
		{
			return null;
		}
	}

	/**
	 * Delegates the POST body to a fresh PublisherConfig3, copies its status onto this resource,
	 * and sends its exception as an XML body when one was recorded.
	 */
	@Override
	public Representation post(Representation entity)
	{
		PublisherConfig3 publisher = new PublisherConfig3();
		Representation r = publisher.post(entity, getRequest());
		setStatus(publisher.getStatus());
		if (publisher.currentException != null)
			 getResponse().setEntity(publisher.currentException.getXML(), MediaType.APPLICATION_XML);
		return r;
	}
	
	/**
	 * Fetches this resource from the URL that ConfigBase derives for this class, returning null if
	 * PublishersConfigException is thrown.
	 */
	public static PublishersConfig3 getObjectFromREST(WMSClientSecurity sec)
	{
		PublishersConfig3 instance = null;
		try
		{
			String url = ConfigBase.getUrl(PublishersConfig3.class);
			instance = (PublishersConfig3) (ConfigBase.getObjectFromREST(url, PublishersConfig3.class, sec));
		}
		catch (PublishersConfigException e)
		{

		}
		
		return instance;
	}
}
