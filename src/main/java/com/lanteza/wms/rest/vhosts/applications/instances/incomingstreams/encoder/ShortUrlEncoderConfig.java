/*
 * Gets a URL for the live encoder settings of an incoming stream from a remote JSON service and
 * reports the result through GET. loadObject reads the app and vhost names, and buildQueryString
 * collects query parameters, names and optional publisher credentials into an encoded request URL.
 * formatXml downloads that URL's body, and Jackson maps it into ShortUrlResponse. The response's
 * url, status text and status code are then copied onto this object. getObjectFromREST is the
 * client side: it URL-encodes two labels and the stream name into the resource URL and delegates
 * to EncoderConfig.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.incomingstreams.encoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.logging.WMSLogger;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.server.publishers.PublisherConfig;
import com.lanteza.wms.rest.server.publishers.PublishersConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

@XStreamAlias("ShortUrlEncoder")
@WMSDescription(text = "IncomingStreams Short Url LiveEncoder", get = "Retrieves the Short URL for the LiveEncoder configuration for the specified IncomingStream")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/incomingstreams/{streamName}/encoder/shorturl", restVerbs = "GET", xmlFilename = "Application.xml")
@JsonAutoDetect(JsonMethod.NONE)
public class ShortUrlEncoderConfig extends EncoderConfig {
	private static final WMSLogger logger = WMSLoggerFactory.getLogger(ShortUrlEncoderConfig.class);

	/**
	 * Both labels are final and assigned by each constructor from Severity.valueOf.
	 */
	private final String primaryLabel;
	private final String secondaryLabel;
	/**
	 * Set only when the response status is between 200 and 299. Otherwise it keeps its earlier
	 * value, which is null on a new object.
	 */
	@JsonProperty("url")
	@XStreamAlias("URL")
	private String url;
	@JsonProperty("statusText")
	@XStreamAlias("StatusText")
	private String statusText;
	@JsonProperty("statusCode")
	@XStreamAlias("StatusCode")
	private Integer statusCode;

	/**
	 * Unknown JSON fields are ignored, so extra fields sent by the service do not make parsing
	 * fail.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ShortUrlData {
		@JsonProperty("url")
		private String url;

		public String getUrl() {
			return this.url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	/**
	 * If status_code is missing from the JSON, statusCode stays 0. That value fails the 2xx check
	 * in loadObject, so no url is copied.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ShortUrlResponse {
		@JsonProperty("status_code")
		private int statusCode;
		@JsonProperty("status_txt")
		private String statusText;
		@JsonProperty("data")
		private ShortUrlData data;

		public int getStatusCode() {
			return this.statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		public String getStatusText() {
			return this.statusText;
		}

		public void setStatusText(String statusText) {
			this.statusText = statusText;
		}

		public ShortUrlData getData() {
			return this.data;
		}

		public void setData(ShortUrlData data) {
			this.data = data;
		}
	}

	public ShortUrlEncoderConfig() {
		this.primaryLabel = Severity.valueOf(1031 / 149, "");
		this.secondaryLabel = Severity.valueOf(127 - 53, "");
	}

	public ShortUrlEncoderConfig(String vhostName, String applicationName, String instanceName, String streamName) {
		super(vhostName, applicationName, instanceName, streamName);

		this.primaryLabel = Severity.valueOf(1128 / 252, "");
		this.secondaryLabel = Severity.valueOf(-18 + 58, "");
	}

	@Override
	public boolean loadObject() {
		// These are assigned before the try block, so they are set even when loading fails.
		this.appName = getStringVariable(Severity.valueOf(14 + 52, ""));
		this.vhostName = getStringVariable(Utils.indexOf("", 61 * 31));

		try {
			// The order matters: build the request URL, fetch its body, then parse that body as
			// JSON.
			String queryString = buildQueryString();
			queryString = formatXml(queryString);

			ObjectMapper objectMapper = new ObjectMapper();
			ShortUrlResponse urlResponse = (ShortUrlResponse) objectMapper.readValue(queryString,
					ShortUrlResponse.class);
			// With status 200, the url comes from data. With 500, url is left as it was, but
			// statusText and statusCode are still copied and the method returns true. A 2xx
			// response without a data object throws NullPointerException, which the catch block
			// turns into false.
			if ((urlResponse.getStatusCode()) >= 200 && (urlResponse.getStatusCode() < 300)) {
				this.url = urlResponse.getData().getUrl();
			}
			this.statusText = urlResponse.getStatusText();
			this.statusCode = Integer.valueOf(urlResponse.getStatusCode());
			return true;
		} catch (Exception e) {
			// Network, parsing and null-value failures all end here. Any fields assigned before
			// the failure keep their new values.
			logger.warn(Severity.valueOf(-46 - 7, ""), e);
		}
		return false;
	}

	// Reads the response body of the given URL; error messages carry the URL with the matched part removed.
	private final String formatXml(String queryString) throws MalformedURLException, IOException {
		// Lines are read one at a time and each gets "\n" appended, so a body of "a\r\nb" becomes
		// "a\nb\n".
		try {
			URL q = new URL(queryString);
			URLConnection urlConn = q.openConnection();
			urlConn.connect();
			urlConn.getContent();

			BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = in.readLine()) != null) {
				sb.append(new StringBuilder().append(line).append("\n").toString());
			}
			in.close();
			return sb.toString();
		} catch (MalformedURLException mue) {
			// The replaceAll pattern is a regular expression. The new exception carries only the
			// message and does not chain the original as its cause.
			String urlError = queryString.replaceAll(Utils.indexOf("", 68 + 13), "");
			throw new MalformedURLException(new StringBuilder().append(Utils.indexOf("", 13 * 9)).append(urlError)
					.toString());
		} catch (IOException ioe) {
			String urlError = queryString.replaceAll(Utils.indexOf("", 31 * 51), "");
			throw new IOException(new StringBuilder().append(Severity.valueOf(29 * 39, "")).append(urlError)
					.toString());
		}
	}

	private final String buildQueryString() throws UnsupportedEncodingException {
		// A HashMap is used, so the order of the parameters in the query string is unspecified.
		Map<String, String> parameters = new HashMap();

		Map<String, String> queryParameters = getQueryParamMap();
		String queryString = Severity.valueOf(-57 - -9, "");
		// A missing query parameter stores null here. URLEncoder.encode then throws
		// NullPointerException, which loadObject catches and reports as false.
		parameters.put(Severity.valueOf(8 - -31, ""), queryParameters.get(Utils.indexOf("", 45 * 17)));
		parameters.put(Utils.indexOf("", 377 / 89), queryParameters.get(Utils.indexOf("", 210)));
		parameters.put(Severity.valueOf(3 * 53, ""), this.appName);
		parameters.put(Utils.indexOf("", 97), this.streamName);
		String livePublisher = (String) queryParameters.get(Severity.valueOf(47 - 19, ""));
		// The publisher name is added only when it is non-blank. Its password is added only when
		// PublishersConfig finds that publisher.
		if ((livePublisher != null) && (!livePublisher.trim().isEmpty())) {
			PublisherConfig publisherObject = PublishersConfig.getPublisher(livePublisher);
			parameters.put(Severity.valueOf(-12 - 22, ""), livePublisher);
			if (publisherObject != null) {
				parameters.put(Utils.indexOf("", 123 - 47), publisherObject.getPrivatePassword());
			}
		}
		for (String key : parameters.keySet()) {
			queryString = new StringBuilder().append(queryString).append(URLEncoder.encode(key, Severity.valueOf(48 - 53, "")))
					.append("").append(URLEncoder.encode((String) parameters.get(key), Severity.valueOf(35 * 51, "")))
					.append("").toString();
		}

		// The whole query string, minus its last character, is URL-encoded again as a single value
		// in the formatted request URL. If the string were empty, substring would throw.
		return String.format(Severity.valueOf(51 - -56, ""), new Object[] {
				Utils.indexOf("", 557 / 180),
				URLEncoder.encode(
						queryString.substring(0, queryString.length() - 1),
						Utils.indexOf("", 27 * 5)) });
	}

	/**
	 * The path map includes an instance name, and the key for its last entry is given an empty
	 * value. The two labels and the stream name are URL-encoded before being formatted into the
	 * suffix.
	 */
	public static ShortUrlEncoderConfig getObjectFromREST(String serverName, String vhostName, String instanceName,
			String streamName, String primaryLabel, String secondaryLabel, WMSClientSecurity wmsClientSecurity) {
		HashMap<String, String> returnPathMap = new HashMap();

		returnPathMap.put(Utils.indexOf("", 41 * 59), serverName);
		returnPathMap.put(Severity.valueOf(1088 / 219, ""), vhostName);
		returnPathMap.put(Severity.valueOf(37 * 57, ""), instanceName);
		returnPathMap.put(Severity.valueOf(423 / 73, ""), "");
		try {
			return (ShortUrlEncoderConfig) EncoderConfig
					.getObjectFromREST(
							new StringBuilder()
									.append(getUrl(returnPathMap, ShortUrlEncoderConfig.class))
									.append(String.format(
											Severity.valueOf(2 + 99, ""),
											new Object[] {
													java.net.URLEncoder.encode(primaryLabel, Utils.indexOf("",
															555 / 92)),
													java.net.URLEncoder.encode(secondaryLabel, Utils.indexOf("",
															350 / 82)),
													java.net.URLEncoder.encode(streamName, Severity.valueOf(
															662 / 111, "")) })).toString(),
							ShortUrlEncoderConfig.class, wmsClientSecurity);
		} catch (UnsupportedEncodingException e) {
			// An unsupported encoding name is logged, and the method then returns null instead of
			// a config.
			logger.warn(Utils.indexOf("", 72 + 119), e);
		}
		return null;
	}

	public String getStatusText() {
		return this.statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public Integer getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * These overrides read and write the same base fields as the inherited accessors, so behaviour
	 * does not change.
	 */
	@Override
	public String getInstanceName() {
		return super.instanceName;
	}

	@Override
	public void setInstanceName(String instanceName) {
		super.instanceName = instanceName;
	}

	@Override
	public String getStreamName() {
		return super.streamName;
	}

	@Override
	public void setStreamName(String streamName) {
		super.streamName = streamName;
	}
}
