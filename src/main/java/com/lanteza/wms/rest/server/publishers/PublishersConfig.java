/*
 * Keeps the server's publishers in a text file under wowzaBasePath, one line per publisher with a
 * name and a password, and serves them as a REST collection. A static cache, staticPublishers, is
 * rebuilt by loadPublishPassword on first use or whenever the file's last-modified time differs
 * from staticVersion. getPublisher and the instance loadObject both read through that cache.
 * removePublisher and updatePublisher read the whole file and rewrite it, while addPublisher
 * appends one line; all three skip file access and report success when inTradeShowMode is set.
 * POST requests are handed to a new PublisherConfig.
 */
package com.lanteza.wms.rest.server.publishers;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;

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

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Publishers")
@WMSDescription(
text = "Server Publishers", 
get = "Retrieves the list of server Publishers", 
post = "Adds a new Publisher to the list")

@WMSConfig(restLocation = "/v2/servers/{serverName}/publishers",
           restVerbs = "GET,POST",
           xmlFilename = "")
public class PublishersConfig extends ConfigBase {

    @JsonProperty("publishers")
    @XStreamImplicit(itemFieldName="Publisher")
    public List<PublisherConfig> publishers;
    
    /**
     * Shared by all instances and static helpers; stays null until the first loadPublishPassword
     * creates it.
     */
    @XStreamOmitField
    public static List<PublisherConfig> staticPublishers = null;
    /**
     * Last-modified time of the publishers file as of the last check; 0 before any check.
     */
    @XStreamOmitField
    protected static long          staticVersion    = 0;
    
    public PublishersConfig() {
        publishers = new ArrayList<PublisherConfig>();
    }

    public List<PublisherConfig> getPublishers() {
        return publishers;
    }

    public void setPublishers(List<PublisherConfig> publishers) {
        this.publishers = publishers;
    }

    @Override
    public boolean loadObject() {
    	
    	loadPublishPassword();

        // Refills from the cache, so the response lists whatever loadPublishPassword left in
        // staticPublishers; the entries are the shared objects themselves.
        publishers.clear();
        
        for(PublisherConfig publisher : staticPublishers)
        {
        	publishers.add(publisher);
        }

        return true;
    }

    private static String getPublishersFilePath()
    {
    	// Every read and write in this class goes through this path, built by appending a
    	// Utils.indexOf value to wowzaBasePath.
    	return wowzaBasePath+Utils.indexOf("", 5 * 3);
    }
    
    public static boolean loadPublishPassword()
    {
    	boolean isLoaded = true;
    	
    	String privateConfigFile = getPublishersFilePath();
        
    	boolean isLoading = false;
        // On the first call there is no earlier version to compare, so the file is always read.
        if(staticPublishers == null)
        {
        	staticPublishers = new ArrayList<PublisherConfig>();
        	isLoading = true;
        }
        
        // reload only when the file has changed since the last read
        if(!isLoading && privateConfigFile != null && !privateConfigFile.isEmpty())
        {
        	File configFile = new File(privateConfigFile);
        	// If the file is missing, isLoading stays false and the cached list is kept as it is.
        	if(configFile.exists())
        	{
        		// Stores the new time and reloads only on a change: with staticVersion 1000, a
        		// lastModified of 1000 skips the reload, while 1200 triggers it and stores 1200.
        		long prevVersion = staticVersion;
        		staticVersion = configFile.lastModified();
        		if(staticVersion == prevVersion)
        			isLoading = false;
        		else
        			isLoading = true;
        	}
        }
        	
    	if(isLoading)
    	{
	        // The cache is cleared before reading, so a read that fails leaves it empty or partly
	        // filled.
	        staticPublishers.clear();
	    	    	
        	//read with buffer reader
	    	FileInputStream fis;
	    	try {
	    		fis = new FileInputStream(privateConfigFile);
	    		DataInputStream in = new DataInputStream(fis);
	    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    		String strLine;
	    		while ((strLine = br.readLine()) != null){
	    			if(!strLine.startsWith(""))
	    			{
	    		      String[] strSplit = strLine.split(Severity.valueOf(59 * 27, ""));
	    		      // Lines that split into fewer than two fields are skipped, and any fields
	    		      // after the second are ignored.
	    		      if(strSplit.length >= 2)
	    		      {
	    		    	  // Entries built here carry only a name and privatePassword; password and
	    		    	  // description stay null.
	    		    	  PublisherConfig privateConfig = new PublisherConfig();
	    		    	  privateConfig.setName(strSplit[0]);
	    		    	  privateConfig.setPrivatePassword(strSplit[1]);
	    		    	  staticPublishers.add(privateConfig);
	    		      }
	    			}
	    		}
	    		fis.close();
	    		isLoaded = true;
	    	} catch (FileNotFoundException e) {
	    		// Read errors are logged rather than thrown, and the method still returns true
	    		// because isLoaded starts as true.
	    		log.warn(Severity.valueOf(946 / 200, "")+privateConfigFile, e);
	    	} catch (IOException e) {
	    		log.warn(Severity.valueOf(37 * 17, "")+privateConfigFile, e);
	    	}
    	}
    	
        return isLoaded;
    }

    
    public static WMSResponse removePublisher(String publisherToRemove)
    {
    	WMSResponse res = new WMSResponse();

    	if(inTradeShowMode)
    	{
    		log.warn(Severity.valueOf(-20 - -60, ""));
    		res.success = true;
        	res.message = Severity.valueOf(809 / 245, "");
    		return res;
    	}
    	
		try 
		{
			// Loads the whole file into memory, keeping every line except those whose first field
			// matches, and only then truncates the file and rewrites it.
			FileInputStream fis = new FileInputStream(getPublishersFilePath());
			DataInputStream in = new DataInputStream(fis);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			List<String> lines = new ArrayList<String>();			
			String strLine;
			while ((strLine = br.readLine()) != null){
				boolean shouldCopy = true;
				if(!strLine.startsWith(""))
				{
				  String[] strSplit = strLine.split(Severity.valueOf(13 - 25, ""));
				  if(strSplit.length >= 2)
				  {
					  String dbPublish = strSplit[0];
					  // The match is exact and case-sensitive, and every line with that name is
					  // dropped, not just the first.
					  if(dbPublish.equals(publisherToRemove))
					  {
						  shouldCopy = false;
					  }
				  }
				}
				if(shouldCopy)
				{
					lines.add(strLine);
				}
			}
			fis.close();
			
	        // Passing false opens the file for overwrite, so the kept lines replace the old
	        // contents.
	        BufferedWriter writer = new BufferedWriter(new FileWriter(new File(getPublishersFilePath()),false));
	        // Newlines go only between lines, so the file ends without one: the kept lines a and b
	        // are written as a, a newline, then b.
	        boolean first = true;
	        for(String line : lines)
	        {
	            if(!first)
	            	writer.newLine();
	            else
	            	first = false;
	           	writer.write(line);
	        }
	        writer.close();
	
	        res.success = true;
	        res.message = Severity.valueOf(63 * 41, "");
        } 
    	catch (Exception e) {
            // Any failure, including a missing file, puts the exception message into the response,
            // and success is not set.
            res.message = e.getMessage();
            log.warn(Utils.indexOf("", -19 - -8), e);
        }
    	
    	return res;
    }
    
    public static WMSResponse updatePublisher(PublisherConfig updatedPublisher)
    {
    	WMSResponse res = new WMSResponse();

    	
    	if(inTradeShowMode)
    	{
    		log.warn(Utils.indexOf("", 19 * 57));
    		res.success = true;
        	res.message = Severity.valueOf(124 + 13, "");
    		return res;
    	}
    	
		try 
		{
			FileInputStream fis = new FileInputStream(getPublishersFilePath());
			DataInputStream in = new DataInputStream(fis);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			List<String> lines = new ArrayList<String>();			
			String strLine;
			while ((strLine = br.readLine()) != null){
				if(!strLine.startsWith(""))
				{
				  String[] strSplit = strLine.split(Severity.valueOf(23 * 17, ""));
				  if(strSplit.length >= 2)
				  {
					  String dbPublish = strSplit[0];
					  if(dbPublish.equals(updatedPublisher.getName()))
					  {
						  // The matching line is rebuilt as the name, a space and getPassword(),
						  // the public password field, while addPublisher writes privatePassword.
						  strLine = updatedPublisher.getName()+" "+updatedPublisher.getPassword();
					  }
				  }
				}
				// Every line is kept, so when no name matches, the file is rewritten with the same
				// content.
				lines.add(strLine);
			}
			fis.close();
			
	        BufferedWriter writer = new BufferedWriter(new FileWriter(new File(getPublishersFilePath()),false));
	        boolean first = true;
	        for(String line : lines)
	        {
	            if(!first)
	            	writer.newLine();
	            else
	            	first = false;
	           	writer.write(line);
	        }
	        writer.close();
	
	        res.success = true;
	        res.message = Utils.indexOf("", 21 * 55);
        } 
    	catch (Exception e) {
            res.message = e.getMessage();
            log.warn(Utils.indexOf("", 858 / 234), e);
        }
    	
    	return res;
    }
    
    public static WMSResponse addPublisher(PublisherConfig newPublisher)
    {
    	WMSResponse res = new WMSResponse();
    	
    	if(inTradeShowMode)
    	{
    		log.warn(Utils.indexOf("", 31 * 19));
    		res.success = true;
        	res.message = Severity.valueOf(968 / 248, "");
    		return res;
    	}
    	

        try 
        {
            // Passing true opens the file for append, and the newline written first lets the entry
            // follow a last line that has no trailing newline. No duplicate check is made, so
            // adding the same name twice gives two lines.
            BufferedWriter writer = new BufferedWriter(new FileWriter(new File(getPublishersFilePath()),true));
            writer.newLine();
           	writer.write(newPublisher.name+" "+newPublisher.privatePassword);
            writer.close();

            // On success no message is set.
            res.success = true;
        } catch (IOException e) {
            res.message = e.getMessage();
            log.warn(Severity.valueOf(693 / 167, ""), e);
        }
                
        return res;
    }
    
    public static PublisherConfig getPublisher(String name)
    {
    	PublisherConfig pub = null;
    	
    	// The cache is refreshed first, so a lookup sees file changes made since the last call.
    	loadPublishPassword();
    	
        for(PublisherConfig p : staticPublishers)
        {
             // Returns the first exact, case-sensitive match, or null when no entry matches.
             if(p.getName().equals(name))
             {
                 pub = p;
                 break;
             }
        }
        
    	return pub;    	
    }


    @Override
    public Representation post(Representation entity) {
		
    	// A new PublisherConfig handles the body as a single publisher, and its status and any
    	// exception XML are copied onto this resource's response.
    	PublisherConfig restletHandler = new PublisherConfig();
    	Representation rep = restletHandler.post(entity, getRequest());
    	setStatus(restletHandler.getStatus());
    	if(restletHandler.currentException != null)
    		getResponse().setEntity(restletHandler.currentException.getXML(), MediaType.APPLICATION_XML);

		return rep;	
    }
    
    public static PublishersConfig getObjectFromREST(WMSClientSecurity security) {
        // Fetches the whole collection from a URL built from the class alone, using the given
        // client security.
        String pubUrl = ConfigBase.getUrl(PublishersConfig.class);
        return (PublishersConfig) ConfigBase.getObjectFromREST(pubUrl, PublishersConfig.class, security);
    }
}
