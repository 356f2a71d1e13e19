/*
 * Round-trips a ServerConfig through XStream XML to check that both thread-pool auto values
 * survive: it is written with the XStream tuning a GET answer gets, then parsed back as a PUT body
 * would be.
 */
package com.lanteza.wms.rest.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanteza.wms.rest.ConfigBase;

import org.junit.jupiter.api.Test;
import org.restlet.data.MediaType;
import org.restlet.ext.xstream.XstreamRepresentation;
import org.restlet.representation.StringRepresentation;

class ServerConfigTest
{
	@Test
	void serverSettingsReadBackFromTheirXmlKeepEachAutoValue() throws Exception
	{
		ServerConfig written = new ServerConfig();
		written.setHandlerThreadPoolAutoValue("4");
		written.setTransportThreadPoolAutoValue("8");
		// written as a GET answers XML, read by the reader a PUT goes through
		XstreamRepresentation<ServerConfig> xml = new XstreamRepresentation<ServerConfig>(written);
		ConfigBase.fixXStream(xml.getXstream());
		StringRepresentation body = new StringRepresentation(xml.getText(), MediaType.APPLICATION_XML);
		// The reader is a plain XstreamRepresentation with no fixXStream call, so the XML written
		// with the tuned XStream must parse under default settings.
		ServerConfig read = new XstreamRepresentation<ServerConfig>(body, ServerConfig.class).getObject();
		assertEquals("4", read.getHandlerThreadPoolAutoValue());
		assertEquals("8", read.getTransportThreadPoolAutoValue());
	}
}
