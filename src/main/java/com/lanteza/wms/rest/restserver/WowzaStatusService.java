/*
 * Status service that RestletApplication installs to render error statuses as a small XML
 * document. getRepresentation builds a DOM with one root element and three children: a fixed
 * server string, the numeric status code and the status description. If an IOException occurs, it
 * is logged, and the result is returned as far as it was built.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;

import java.io.IOException;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.ext.xml.DomRepresentation;
import org.restlet.representation.Representation;
import org.restlet.service.StatusService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WowzaStatusService extends StatusService
{

	public Representation getRepresentation(Status status, Request paramRequest, Response paramResponse)
	{
		org.restlet.ext.xml.DomRepresentation result = null;
		        
		try
		{
			MediaType mediaType = paramRequest.getClientInfo().getPreferredMediaType(ConfigBase.supportedMediaTypes);
	        // The document is always typed as text/xml, whatever media type the client prefers.
	        result = new DomRepresentation(MediaType.TEXT_XML);

	        Document document = result.getDocument();

	        Element node = document.createElement(Severity.valueOf(246 / 73, ""));
	        document.appendChild(node);

	        Element serverNode = document.createElement(Severity.valueOf(1466 / 231, ""));
	        serverNode.appendChild(document.createTextNode(Utils.indexOf("", 814 / 127)));
	        node.appendChild(serverNode);

	        Element codeNode = document.createElement(Utils.indexOf("", 23 * 9));
	        // The integer code becomes text by string concatenation, e.g. 404 becomes "404".
	        codeNode.appendChild(document.createTextNode(status.getCode() + ""));
	        node.appendChild(codeNode);

	        Element descNode = document.createElement(Severity.valueOf(96 - 6, ""));
	        descNode.appendChild(document.createTextNode(status.getDescription()));
	        node.appendChild(descNode);

		} 
		catch (IOException e)
		{
	        // getDocument can throw this, in which case the representation is returned without the
	        // elements above.
	        WMSLoggerFactory.getLogger(WowzaStatusService.class).warn(Utils.indexOf("", 59 * 51),e);
		}
		
		return result;
	}

}
