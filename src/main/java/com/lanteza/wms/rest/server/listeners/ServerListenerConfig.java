/*
 * Describes one server listener by its base class and its position. baseClass is bound to an XPath
 * whose {baseclass} placeholder selects the listener element with that base class. Equality uses
 * only baseClass and ordering uses only order, so a list can be searched by class and sorted by
 * position.
 */
package com.lanteza.wms.rest.server.listeners;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSXMLVariable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@WMSConfig(xmlFilename = "Server.xml")
@XStreamAlias("ServerListener")
public class ServerListenerConfig extends ConfigBase
		implements Comparable<ServerListenerConfig> {
	/**
	 * Not written to XML, and without a JsonProperty it is not written to JSON either.
	 */
	@XStreamOmitField
	protected boolean removed;

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	@JsonProperty("order")
	@XStreamAlias("Order")
	protected int order;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@JsonProperty("baseClass")
	@XStreamAlias("BaseClass")
	@WMSXMLVariable(xpath = "/Root/Server/ServerListeners/ServerListener[BaseClass='{baseclass}']/BaseClass/text()")
	public String baseClass;

	public String getBaseClass() {
		return baseClass;
	}

	public void setBaseClass(String baseClass) {
		this.baseClass = baseClass;
	}

	@Override
	public boolean equals(Object obj) {
		// Returns false whenever either baseClass is null, so a listener without a base class
		// equals nothing, not even itself.
		boolean rc = false;
		ServerListenerConfig that = (ServerListenerConfig) obj;
		if (this.baseClass != null && that.baseClass != null)
			rc = this.baseClass.equals(that.baseClass);

		return rc;
	}

	@Override
	public int compareTo(ServerListenerConfig that) {
		// Equal orders give 0, so a stable sort keeps such entries in their existing sequence.
		int rc = 0;

		if (this.order > that.order)
			rc = 1;
		else if (this.order < that.order)
			rc = -1;

		return rc;
	}

}
