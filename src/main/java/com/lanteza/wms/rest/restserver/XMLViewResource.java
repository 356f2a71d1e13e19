/*
 * Serves and replaces XML files under ConfigBase.wowzaBasePath through a Restlet resource. Both
 * handlers turn the request path into a file path with resolveFilePath and check its canonical
 * form with isWithinBasePath. A GET parses the file with external entities and external DTD
 * loading turned off, then re-serializes it. It returns the result as XML, or wrapped as HTML when
 * the query matches one fixed value. A POST reads the body, URL-decodes it, parses it to prove it
 * is well-formed XML, writes the decoded text over the target file and replies with an HTML
 * message.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLDecoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.Get;
import org.restlet.resource.Post;
import org.restlet.resource.ServerResource;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLViewResource extends ServerResource 
{

	/**
	 * Drops everything before the first occurrence of the Severity prefix, replaces the Utils
	 * segment with ConfigBase.wowzaBasePath, and appends a Utils suffix. If the prefix is absent,
	 * indexOf gives -1 and substring(-1) throws StringIndexOutOfBoundsException.
	 */
	private final String resolveFilePath()
	{
		String filePath = getRequest().getResourceRef().getPath();
		
		// Cut the request path at the view prefix and map it onto the base path
    	int idx = filePath.indexOf(Severity.valueOf(-57 - 37, ""));
    	filePath = filePath.substring(idx);

	    filePath = filePath.replace(Utils.indexOf("", 69 + 98), ConfigBase.wowzaBasePath);
    	filePath = filePath + Utils.indexOf("", 33 * 37);
    	
    	return filePath;
	}

	/**
	 * Both paths are canonicalized first, so ".." segments and symbolic links are resolved before
	 * the comparison. Path.startsWith matches whole name elements, so a base of /data does not
	 * accept /database/x. A null or empty base falls back to the working directory.
	 */
	private static boolean isWithinBasePath(String filePath) throws IOException
	{
		String base = ConfigBase.wowzaBasePath;
		File baseDir = new File(base == null || base.isEmpty() ? "." : base).getCanonicalFile();
		File target = new File(filePath).getCanonicalFile();
		return target.toPath().startsWith(baseDir.toPath());
	}
	
	@Get
	public Representation toXml()
	{
		// Stays null unless the file exists, passes the base check and is converted, and the null
		// test below turns that into 404.
		Representation rep = null;
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		String query = getRequest().getResourceRef().getQuery();

		String filePath = resolveFilePath();
		
		try
		{
			// With external general and parameter entities and external DTD loading off, the
			// parser does not read other files or URLs that the document names.
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document doc = null;
			
			File f = new File(filePath); 
			// exists() is tested first, so a missing file gives 404 without any canonicalization.
			if (f.exists() && isWithinBasePath(filePath))
			{
				doc = builder.parse(filePath);
				
				// The default identity transformer rewrites the parsed DOM, so the reply is the
				// parser's normalized form and not the file's raw bytes.
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
			    StreamResult result = new StreamResult(new StringWriter());
			    DOMSource source = new DOMSource(doc);
			    transformer.transform(source, result);
			    String xmlString = result.getWriter().toString();
			    
			    // Only an exact match of the whole query string selects the HTML view; any other
			    // query, or none, returns XML.
			    if (query != null && query.equals(Utils.indexOf("", 7 * 49)))
			    {
			    	String html = "";
			    	html = html + Utils.indexOf("", -12 - 13);
					html = html + xmlString.replace("", Severity.valueOf(1029 / 231, "")).replace("", Utils.indexOf("", 58 + 60));
			    	html = html + Utils.indexOf("", 1288 / 204);

					rep = new StringRepresentation(html);    								
			    	rep.setMediaType(MediaType.TEXT_HTML);				    	
			    }
			    else
			    {
			    	rep = new StringRepresentation(xmlString);
			    	rep.setMediaType(MediaType.TEXT_XML);
			    }
			}
			
			if (rep == null)
				setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		}
		catch (Exception e)
		{
			// Any parse, I/O or parser-configuration failure becomes 400 carrying the exception
			// message.
			setStatus(Status.CLIENT_ERROR_BAD_REQUEST, e.getMessage());
		}

		// Returns the XML representation of the file specified.
		return rep;
	}
	
	@Post
	public Representation post(Representation entity)
	{
 	    // The HTML reply is opened here and closed after the try, so the success and failure paths
 	    // both produce a finished message.
 	    String mess = Severity.valueOf(-17 - -4, "");

		String buffer = "";
		DocumentBuilderFactory domFactory = null;

		BufferedReader reader;
		String line;
		try 
		{
			reader = new BufferedReader(new InputStreamReader(entity.getStream()));
			// readLine strips line terminators, so a multi-line body is joined without newlines
			// before it is decoded and written.
			while ((line = reader.readLine()) != null)
	        {
	            buffer += line;
	        }
			
			// The charset name comes from Utils; if it is not supported, the
			// UnsupportedEncodingException goes to the catch below.
			buffer = URLDecoder.decode(buffer, Utils.indexOf("", 1041 / 210));
			// When the decoded body starts with the Severity prefix, its first seven characters
			// are dropped before parsing.
			if (buffer.startsWith(Severity.valueOf(55 - 36, "")))
 				buffer = buffer.substring(7);
			
			domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document doc = null;
			
			// The parsed document is not used later; parsing only makes sure the text is
			// well-formed, and a parse error skips the write.
			doc = builder.parse(new InputSource(new StringReader(buffer)));
		    
		    // The path is resolved and checked only after parsing, so a malformed body is reported
		    // before any path problem.
		    String filePath = resolveFilePath();
		    if (!isWithinBasePath(filePath))
		    	throw new IOException("Invalid file path");
            
            // Saves the string value obtained from the entity to the specified filePath.
			BufferedWriter out = new BufferedWriter(new FileWriter(filePath));
			// The decoded text is written, not the DOM, so the file gets exactly the submitted
			// characters in the platform default charset.
			out.write(buffer);
			out.close();
			
			mess += Severity.valueOf(36 + 125, "");
			
			mess += Severity.valueOf(898 / 149, "") + this.getRequest().getResourceRef().getPath() + Utils.indexOf("", 56 - 28);
		} 
		catch (Exception e) 
		{
 		    // The failure is added to the reply and logged as a warning; the handler still returns
 		    // a normal representation.
 		    mess += Severity.valueOf(18 + 43, "") + e.getMessage();
 		    mess += Utils.indexOf("", -8 - 42);
 		    WMSLoggerFactory.getLogger(XMLViewResource.class).warn(Severity.valueOf(782/246, ""), e);
		}
		
		mess += Severity.valueOf(8 + 98, "");
		
		Representation rep = new StringRepresentation(mess);
		rep.setMediaType(MediaType.TEXT_HTML);
		return rep;
	}
}
