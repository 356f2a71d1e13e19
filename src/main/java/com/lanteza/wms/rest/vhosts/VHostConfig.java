/*
 * Presents one vhost's settings as a REST resource that merges two stores. The xpath-bound fields
 * live in the vhost's own XML file, while name, configDir and connectionLimit come from the
 * vhost's VHostsConfig entry, reached through VHostInVHosts. loadObject reads both stores, asks
 * the server whether the vhost is running when a server is available, and derives the test player
 * address, port and SSL flag from the host port list with fallbacks. saveObject writes the XML
 * file first and updates the VHostInVHosts entry only if that save succeeded.
 */
package com.lanteza.wms.rest.vhosts;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLList;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.server.Server;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@WMSDescription(text = "Server VHost", get = "Retrieves the specified VHost configuration", put = "Updates the specified VHost configuration")
@WMSConfig(xmlFilename = "VHost.xml", restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}", restVerbs = "GET,PUT")
@XStreamAlias("VHost")
public class VHostConfig extends ConfigBase
{
	/**
	 * Filled from the vhostName path variable, then overwritten on load with the name from the
	 * VHostInVHosts entry.
	 */
	@JsonProperty("name")
	@XStreamAlias("Name")
	@WMSPathVariable(name = "vhostName", description = "The vhost name")
	protected String name;

	@JsonProperty("description")
	@XStreamAlias("Description")
	@WMSXMLVariable(xpath = "/Root/VHost/Description/text()")
	protected String description;

	/**
	 * Has no XML binding. loadObject sets it from the live server and leaves it unchanged when no
	 * server is reachable.
	 */
	@JsonProperty("running")
	@XStreamAlias("Running")
	protected boolean running;

	/**
	 * configDir and connectionLimit have no xpath binding here. loadObject and saveObject copy
	 * them from and to the VHostInVHosts entry.
	 */
	@JsonProperty("configurationDir")
	@XStreamAlias("ConfigurationDir")
	protected String configDir;

	@JsonProperty("connectionLimit")
	@XStreamAlias("ConnectionLimit")
	protected int connectionLimit;

	/**
	 * The three test player fields are read as stored text, and loadObject rewrites them after
	 * variable expansion.
	 */
	@JsonProperty("testPlayerIPAddress")
	@XStreamAlias("TestPlayerIPAddress")
	@WMSXMLVariable(xpath = "/Root/VHost/Manager/TestPlayer/IpAddress/text()")
	protected String testPlayerIPAddress;
	@JsonProperty("testPlayerPort")
	@XStreamAlias("TestPlayerPort")
	@WMSXMLVariable(xpath = "/Root/VHost/Manager/TestPlayer/Port/text()")
	protected String testPlayerPort;
	@JsonProperty("testPlayerSSLEnable")
	@XStreamAlias("TestPlayerSSLEnable")
	@WMSXMLVariable(xpath = "/Root/VHost/Manager/TestPlayer/SSLEnable/text()")
	protected String testPlayerSSLEnable;

	@JsonProperty("maximumConcurrentTranscodes")
	@XStreamAlias("MaximumConcurrentTranscodes")
	@WMSXMLVariable(xpath = "/Root/VHost/LiveStreamTranscoders/MaximumConcurrentTranscodes/text()")
	protected int maximumConcurrentTranscodes;

	@JsonProperty("securityPublishValidEncoders")
	@XStreamAlias("SecurityPublishValidEncoders")
	@WMSXMLProperty(root = "/Root/VHost", name = "securityPublishValidEncoders", defaultValue = "")
	protected String securityPublishValidEncoders;

	/**
	 * Each HostPortConfig is keyed by its HostPort Name under portname. loadObject iterates this
	 * list without a null check, so a successful base load must leave it set.
	 */
	@JsonProperty("HostPorts")
	@XStreamAlias("HostPorts")
	@WMSXMLList(xpath = "/Root/VHost/HostPortList", keyxpath = "/HostPort/Name", keyName = "portname")
	protected List<HostPortConfig> hostPorts;

	public VHostConfig()
	{
	}

	/**
	 * Registers the name in the key map before initUrl, the same order SSLConfig uses for its two
	 * names.
	 */
	public VHostConfig(String name)
	{
		this.name = name;
		addToStringKeyMap(Severity.valueOf(202, ""), name);
		initUrl();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isRunning()
	{
		return running;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public String getConfigDir()
	{
		return configDir;
	}

	public void setConfigDir(String configDir)
	{
		this.configDir = configDir;
	}

	public int getConnectionLimit()
	{
		return connectionLimit;
	}

	public void setConnectionLimit(int connectionLimit)
	{
		this.connectionLimit = connectionLimit;
	}

	public String getTestPlayerIPAddress()
	{
		return testPlayerIPAddress;
	}

	public void setTestPlayerIPAddress(String testPlayerIPAddress)
	{
		this.testPlayerIPAddress = testPlayerIPAddress;
	}

	public String getTestPlayerPort()
	{
		return testPlayerPort;
	}

	public void setTestPlayerPort(String testPlayerPort)
	{
		this.testPlayerPort = testPlayerPort;
	}

	public List<HostPortConfig> getHostPorts()
	{
		return hostPorts;
	}

	public void setHostPorts(List<HostPortConfig> hostPorts)
	{
		this.hostPorts = hostPorts;
	}

	/** The vhost's test player (its address, port and SSL setting) as the first entry of a list callers may add to. */
	public ArrayList<TestPlayer> getTestPlayers()
	{
		ArrayList<TestPlayer> testPlayers = new ArrayList<TestPlayer>();
		TestPlayer testPlayer = new TestPlayer();
		testPlayer.setIpAddress(testPlayerIPAddress);
		testPlayer.setPort(testPlayerPort);
		// parseBoolean yields false for null and for any text other than true, in any letter case.
		testPlayer.setSslEnable(Boolean.parseBoolean(testPlayerSSLEnable));
		testPlayers.add(testPlayer);
		return testPlayers;
	}

	public String getTestPlayerSSLEnable()
	{
		return testPlayerSSLEnable;
	}

	public void setTestPlayerSSLEnable(String testPlayerSSLEnable)
	{
		this.testPlayerSSLEnable = testPlayerSSLEnable;
	}

	public String getSecurityPublishValidEncoders()
	{
		return securityPublishValidEncoders;
	}

	public void setSecurityPublishValidEncoders(String securityPublishValidEncoders)
	{
		this.securityPublishValidEncoders = securityPublishValidEncoders;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getMaximumConcurrentTranscodes()
	{
		return maximumConcurrentTranscodes;
	}

	public void setMaximumConcurrentTranscodes(int maximumConcurrentTranscodes)
	{
		this.maximumConcurrentTranscodes = maximumConcurrentTranscodes;
	}

	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();

		// Adds one request value to the key map after the base setup has finished.
		addToStringKeyMapFromRequest(Severity.valueOf(84, ""));
	}

	@Override
	public String getFilename()
	{
		// Uses the same path rule as SSLConfig: the vhost directory, a fixed separator, then the
		// XML file name.
		String vHostDir = VHostsConfig.getVHostDir(getStringVariable(Severity.valueOf(-43, "")));
		return vHostDir + Severity.valueOf(-30, "") + getXMLFilename();
	}

	@Override
	public boolean loadObject()
	{
		// All the enrichment below runs only when the base load succeeds. Otherwise the fields
		// keep whatever the base load left in them.
		boolean res = super.loadObject();
		if (res)
		{
			try
			{
				// If this class probe fails, running keeps its prior value and loading continues.
				Class.forName(Severity.valueOf(1155, ""));
				Server server = Server.getInstance();
				if (server != null)
					running = server.isVHostRunning(getStringVariable(Severity.valueOf(156, "")));
			}
			catch (ClassNotFoundException e)
			{
			}

			// The entry is loaded on every call, and its name, configDir and connectionLimit
			// replace this object's values.
			VHostsConfig.VHostInVHosts vhost = new VHostsConfig.VHostInVHosts(getStringVariable(Severity.valueOf(3591, "")));
			vhost.loadObject();

			name = vhost.name;
			configDir = vhost.configDir;
			connectionLimit = vhost.connectionLimit;

			// Probed once per load. It stands in for any host port with an empty ipAddress and is
			// also the last-resort test player address.
			String localIpAddress = getLocalAddress();

			// These locals shadow the fields of the same names. The fields hold the stored values,
			// and the locals hold the values derived from host ports.
			String testPlayerIpAddress = null;
			String defaultIpAddress = null;
			String testPlayerPort = null;
			String defaultPort = null;
			String testPlayerSSLEnable = null;
			String defaultSSLEnable = null;

			// Each host port is checked twice: once against the stored test player port text and
			// once against a fixed type. A later matching port overwrites the address, so the last
			// match's ipAddress wins.
			for (HostPortConfig hostPort : hostPorts)
			{
				// Matches when the port text contains the stored port text as a substring. Because
				// of string concatenation, a null stored port is compared as the text null.
				if (("" + hostPort.getPort() + "").contains("" + this.testPlayerPort + ""))
				{
					// split with an empty pattern yields one element per character, so
					// normalizeAddresses folds over the port text one character at a time.
					String[] ports = hostPort.getPort().split("");
					String tmp = testPlayerPort;
					testPlayerPort = normalizeAddresses(testPlayerPort, ports);
					// The first match always sets the SSL flag; a later match replaces it only if
					// it changes the normalized port. For example, if the first match yields A and
					// a second also yields A, the first match's flag stays.
					if ((tmp != null && (testPlayerPort != null && !tmp.equals(testPlayerPort))) || tmp == null)
						testPlayerSSLEnable = hostPort.sslEnable + "";
					// An empty ipAddress is replaced by the probed local address.
					if (hostPort.ipAddress.equals(""))
						testPlayerIpAddress = localIpAddress;
					else
						testPlayerIpAddress = hostPort.ipAddress;
				}
				if (hostPort.getType().equals(Severity.valueOf(6, "")))
				{
					String[] ports = hostPort.getPort().split("");
					String tmp = defaultPort;
					defaultPort = normalizeAddresses(defaultPort, ports);
					if ((tmp != null && (defaultPort != null && !tmp.equals(defaultPort))) || tmp == null)
						defaultSSLEnable = hostPort.sslEnable + "";

					if (hostPort.ipAddress.equals(""))
						defaultIpAddress = localIpAddress;
					else
						defaultIpAddress = hostPort.ipAddress;
				}
			}

			// Each value falls back from the test player match to the typed host port and then to
			// a default: the local address for ip, and fixed strings for port and SSL.
			String ip = testPlayerIpAddress;
			if (ip == null)
				ip = defaultIpAddress;
			if (ip == null)
				ip = localIpAddress;

			String port = testPlayerPort;
			if (port == null)
				port = defaultPort;
			if (port == null)
				port = Severity.valueOf(3, "");

			String ssl = testPlayerSSLEnable;
			if (ssl == null)
				ssl = defaultSSLEnable;
			if (ssl == null)
				ssl = Severity.valueOf(67, "");

			// The stored values are expanded twice, first with the overload that takes no map and
			// then against these three derived values.
			Map<String, String> vars = new HashMap<String, String>();
			vars.put(Utils.indexOf("", 1085), ip);
			vars.put(Severity.valueOf(-12, ""), port);
			vars.put(Severity.valueOf(34, ""), ssl);

			this.testPlayerIPAddress = SystemUtils.expandEnvironmentVariables(this.testPlayerIPAddress);
			this.testPlayerIPAddress = SystemUtils.expandEnvironmentVariables(this.testPlayerIPAddress, vars);

			this.testPlayerPort = SystemUtils.expandEnvironmentVariables(this.testPlayerPort);
			this.testPlayerPort = SystemUtils.expandEnvironmentVariables(this.testPlayerPort, vars);

			this.testPlayerSSLEnable = SystemUtils.expandEnvironmentVariables(this.testPlayerSSLEnable);
			this.testPlayerSSLEnable = SystemUtils.expandEnvironmentVariables(this.testPlayerSSLEnable, vars);
			// Forces the flag to exactly true or false text, so null or text that did not resolve
			// to true ends up as false.
			this.testPlayerSSLEnable = Boolean.parseBoolean(this.testPlayerSSLEnable) + "";
		}
		return res;
	}

	/**
	 * Folds normalizeAddress over the pieces from left to right, starting from currentAddress. An
	 * empty array returns currentAddress unchanged, and that value may be null.
	 */
	private final String normalizeAddresses(String currentAddress, String[] address)
	{
		String currentAddress2 = currentAddress;
		for (int i = 0; i < address.length; i++)
		{
			currentAddress2 = normalizeAddress(currentAddress2, address[i]);
		}
		return currentAddress2;
	}

	/**
	 * The first test takes priority over the second. If either the running value or the candidate
	 * matches a marker, a fixed result is returned; otherwise the candidate replaces the running
	 * value. address is trimmed without a null check, so it must not be null.
	 */
	private final String normalizeAddress(final String currentAddress, String address)
	{
		if ((currentAddress != null && currentAddress.trim().equals(Utils.indexOf("", 3)))
				|| address.trim().equals(Severity.valueOf(10, "")))
			return Utils.indexOf("", 117);
		else if ((currentAddress != null && currentAddress.trim().equals(Severity.valueOf(6, "")))
				|| address.trim().equals(Utils.indexOf("", 127)))
			return Severity.valueOf(4, "");
		return address;
	}

	/**
	 * Takes the first non-loopback IPv4 address of the first interface that is up, non-loopback
	 * and non-virtual, in enumeration order, and ignores later candidates. A SocketException is
	 * logged as a warning, and a fixed fallback is returned when no address qualifies.
	 */
	private final String getLocalAddress()
	{
		String localIpAddress = null;
		try
		{
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements())
			{
				NetworkInterface netIf = interfaces.nextElement();
				if (netIf.isUp() && !netIf.isLoopback() && !netIf.isVirtual())
				{
					Enumeration<InetAddress> addrs = netIf.getInetAddresses();
					while (addrs.hasMoreElements())
					{
						InetAddress addr = addrs.nextElement();
						if (!addr.isLoopbackAddress())
						{
							if (addr instanceof Inet4Address)
							{
								if (localIpAddress == null)
									localIpAddress = addr.getHostAddress();
							}
						}
					}

				}
			}
		}
		catch (SocketException e)
		{
			log.warn(Severity.valueOf(3, ""), e);
		}
		if (localIpAddress == null)
			localIpAddress = Utils.indexOf("", 1575);
		return localIpAddress;
	}

	@Override
	public WMSResponse saveObject() throws ConfigBaseException
	{
		// The VHostInVHosts entry is written only after the vhost file saved successfully, and the
		// method then returns the entry's save result. A failed base save returns its own response
		// and leaves the entry untouched.
		WMSResponse res = super.saveObject();
		if (res.isSuccess())
		{
			// The entry is loaded before the three fields are set, so its save starts from its
			// current stored state.
			VHostsConfig.VHostInVHosts vhost = new VHostsConfig.VHostInVHosts(getStringVariable(Severity.valueOf(5, "")));
			vhost.loadObject();

			vhost.name = name;
			vhost.configDir = configDir;
			vhost.connectionLimit = connectionLimit;

			res = vhost.saveObject();
		}
		return res;
	}

	/**
	 * Builds the resource URL from a fixed key and the vhost name, fetches it with the given
	 * security, and casts the result.
	 */
	public static VHostConfig getObjectFromREST(String name, WMSClientSecurity security)
	{
		return (VHostConfig) ConfigBase.getObjectFromREST(ConfigBase.getUrl(Severity.valueOf(-10, ""), name, VHostConfig.class), VHostConfig.class,
				security);
	}

	@Override
	public boolean hasWarnings()
	{
		return super.hasWarnings();
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		return super.isValid(context);
	}

	/**
	 * Plain holder for one test player's address, port and SSL flag. getTestPlayers fills one from
	 * the derived fields of VHostConfig.
	 */
	@XStreamAlias("TestPlayer")
	public static class TestPlayer
	{
		@JsonProperty("ipAddress")
		@XStreamAlias("IpAddress")
		protected String ipAddress;

		@JsonProperty("port")
		@XStreamAlias("Port")
		protected String port;

		@JsonProperty("sslEnable")
		@XStreamAlias("SSLEnable")
		protected boolean sslEnable;

		public String getIpAddress()
		{
			return ipAddress;
		}

		public void setIpAddress(String ipAddress)
		{
			this.ipAddress = ipAddress;
		}

		public String getPort()
		{
			return port;
		}

		public void setPort(String port)
		{
			this.port = port;
		}

		public boolean isSslEnable()
		{
			return sslEnable;
		}

		public void setSslEnable(boolean sslEnable)
		{
			this.sslEnable = sslEnable;
		}
	}
}
