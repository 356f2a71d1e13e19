/*
 * Serves and persists configuration objects: a Restlet server resource whose subclasses map
 * annotated fields onto XML files through XPath, and which also acts as a REST client for the same
 * objects. Reflection drives the work: loadXMLNode reads fields from a document, updateXML writes
 * them back, and both recurse into nested config fields and keyed object lists. A per-object
 * stringKeyMap of placeholder values is substituted by resolveVariables into file names, XPath
 * queries and URIs; it is filled from URI segments, request attributes and linked fields. The get,
 * put, post and delete handlers build or deserialize an instance, load or validate and save it,
 * and answer in XML or JSON, while file access is serialized on one static lock.
 */
package com.lanteza.wms.rest;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.lanteza.util.HTTPUtils;
import com.lanteza.util.StringUtils;
import com.lanteza.util.URLUtils;
import com.lanteza.wms.bootstrap.Bootstrap;
import com.lanteza.wms.rest.restserver.WMSRestLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.validation.ConstraintValidatorContext;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.restlet.Request;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.engine.Engine;
import org.restlet.ext.httpclient.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.ext.xstream.XstreamRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;
import org.restlet.security.User;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@SuppressWarnings("unchecked")
@ConfigBaseValid
@JsonAutoDetect(JsonMethod.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@WMSFilterWhiteSpace
@WMSConfig(xmlFilename = ConfigBase.XMLFILE_RESOURCE_PATH)
public class ConfigBase extends ServerResource {
	/**
	 * Per-thread scratch map for the request being handled. doInit and the put, post and delete
	 * handlers install a fresh map, and doRelease and those handlers remove it, so values do not
	 * carry over to the next request served on the same thread. getThreadLocalObject reads from it
	 * and throws NullPointerException on a thread with no map installed.
	 */
	private static final ThreadLocal<HashMap<String, Object>> userThreadLocal = new ThreadLocal<HashMap<String, Object>>();

	private static final Method[] restMethods = new Method[] { Method.OPTIONS, Method.GET, Method.PUT, Method.POST };
	private static final String restVerbsString = Method.OPTIONS.toString() + "" + Method.GET.toString() + "" + Method.PUT.toString() + "" + Method.POST.toString();

	/**
	 * Full URI of this object. getServerFromUri cuts the leading server part from it to build
	 * child URIs, and fillStringKeyMapFromUri lines its path segments up with the class's
	 * restLocation template to extract placeholder values. It is written as an XML attribute and
	 * as a JSON property, so it survives a client round-trip.
	 */
	@XStreamAsAttribute
	@JsonProperty("restURI")
	protected String restURI;

	/**
	 * loadObjectFromFile sets this to the file's last-modified time in milliseconds, as a decimal
	 * string, or to an empty string when the data came from a classpath resource.
	 */
	@JsonProperty("version")
	@XStreamAlias("Version")
	protected String version;
	/**
	 * Read from a fixed XPath at the start of loadXMLNode. A value that does not parse as an int
	 * makes that whole load report failure.
	 */
	@XStreamOmitField
	protected int rootVersion = 0;

	/**
	 * Raw query string. get fills it from the request with decoding on, and getQueryParamMap
	 * splits it.
	 */
	@XStreamOmitField
	protected String queryParam;

	/**
	 * Last status passed to setStatus. getStatus returns it when the superclass has none.
	 */
	@XStreamOmitField
	private Status lastStatus;

	@XStreamAsAttribute
	@JsonProperty("serverName")
	protected String serverName;

	/**
	 * Field-name whitelist. When it is non-null, equals, isValid, hasWarnings, saveObject and
	 * updateXML skip every declared field whose name is not listed; null means all fields take
	 * part. updateXML also hands list-specific entries down to each list element.
	 */
	@XStreamAlias("SaveFieldList")
	@JsonProperty("saveFieldList")
	protected List<String> saveFieldList = null;

	/**
	 * One lock shared by all instances and subclasses, because it is static. Loading, saving,
	 * deleting, existence checks and node removal synchronize on it. Nested use is allowed because
	 * Java monitors are reentrant, for example saveObjectToFile holding the lock while
	 * saveDocumenttoFile takes it again.
	 */
	@XStreamOmitField
	protected final static Object readWriteLockObj = new Object();

	/**
	 * Shared logger. The static initializer assigns it through createLogger before any instance
	 * exists, so the log helpers below use it without a null check.
	 */
	@XStreamOmitField
	protected static Logger log = null;
	/**
	 * Gates logDebug; while it is false, logDebug writes nothing.
	 */
	@XStreamOmitField
	public static boolean logDebugInfo = false;

	/**
	 * Locale used for the ResourceBundle lookup in addWarningMessage.
	 */
	@XStreamOmitField
	public Locale currentLocale = new Locale(Severity.valueOf(16 + 45, ""));

	/**
	 * Base directory that getFilename puts in front of the resolved XML file name. It is static
	 * and must be set before any load or save, because Java string concatenation turns a null
	 * value into the text null.
	 */
	@XStreamOmitField
	public static String wowzaBasePath;
	/**
	 * Media type token that the REST client methods append to URIs that do not already carry the
	 * fixed marker they test for.
	 */
	@XStreamOmitField
	public static String defaultMediaType = Severity.valueOf(102 - 99, "");
	

	/**
	 * Authenticated Restlet user of the current request. The handlers copy it into the objects
	 * they build, and saveObject and loadXMLNode pass it down to nested objects.
	 */
	@XStreamOmitField
	protected User restletUser;

	static {
		// Runs at class load, so log is set before any static or instance logging call.
		createLogger();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getGenericMessage() {
		return genericMessage;
	}

	public HashMap<String, String> getWarningMessages() {
		return warningMessages;
	}

	public String getRestURI() {
		return restURI;
	}

	public void setRestURI(String restURI) {
		this.restURI = restURI;
	}

	public String getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(String queryParam) {
		this.queryParam = queryParam;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Excluded from JSON output. The query string is cut into pieces at a fixed separator. Where
	 * the search for a fixed marker finds a position in a piece, the text before it becomes the
	 * key and the text after the following character becomes the value; otherwise the whole piece
	 * becomes a key mapped to null. The result is a HashMap, so a repeated key keeps its last
	 * value and order is lost. A null or empty query gives an empty map.
	 */
	@JsonIgnore
	public Map<String, String> getQueryParamMap() {
		Map<String, String> queryParams = new HashMap<String, String>();
		if (!StringUtils.isEmpty(getQueryParam())) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			String queryStr = getQueryParam();
			if (queryStr != null && queryStr.length() > 0) {
				String[] queryParamsArray = queryStr.split(Severity.valueOf(-8 - -47, ""));
				for (int i = 0; i < queryParamsArray.length; i++) {
					String currentQueryStr = queryParamsArray[i];
					int index = currentQueryStr.indexOf("");
					if (index >= 0) {
						String paramStr = currentQueryStr.substring(index + 1);
						queryParams.put(currentQueryStr.substring(0, index), paramStr);
					} else {
						queryParams.put(currentQueryStr, null);
					}
				}
			}
		}

		return queryParams;
	}

	/**
	 * Lower-cases the whole query string, values as well as keys, before HTTPUtils.splitQueryStr
	 * parses it. Lookups must therefore use lower-case names, and values arrive lower-cased. With
	 * no query the map is empty.
	 */
	public Map<String, String> getQueryParamMapLowercase() {
		Map<String, String> queryParams = new HashMap<String, String>();
		if (!StringUtils.isEmpty(getQueryParam())) {
			queryParams.putAll(HTTPUtils.splitQueryStr(getQueryParam().toLowerCase()));
		}
		return queryParams;
	}

	public List<String> getSaveFieldList() {
		return saveFieldList;
	}

	public void setSaveFieldList(List<String> saveFieldList) {
		this.saveFieldList = saveFieldList;
	}

	public User getUser() {
		return restletUser;
	}

	public void setUser(User restletUser) {
		this.restletUser = restletUser;
	}

	/**
	 * Exposes the ThreadLocal itself, so callers can install or remove the map outside the
	 * handlers.
	 */
	public static ThreadLocal<HashMap<String, Object>> getUserthreadlocal() {
		return userThreadLocal;
	}

	/**
	 * The first construction in the process reconfigures the shared Restlet Engine. The registered
	 * client connectors are replaced by a single HttpClientHelper, a JacksonConverter is put ahead
	 * of the other converters, and XML, text XML and JSON are listed in supportedMediaTypes in
	 * that order. This body runs inside ConfigBase's constructor, so a subclass's own field
	 * initializers have not run yet; its fields still hold default values during
	 * initFieldsForKeyMap and subConstructor.
	 */
	public ConfigBase() {

		if (!alreadyInit) {
			List clientlist = Engine.getInstance().getRegisteredClients();
			clientlist.clear();
			clientlist.add(0, new HttpClientHelper(null));
			Engine.getInstance().getRegisteredConverters().add(0, new JacksonConverter());
			supportedMediaTypes.add(MediaType.APPLICATION_XML);
			supportedMediaTypes.add(MediaType.TEXT_XML);
			supportedMediaTypes.add(MediaType.APPLICATION_JSON);
			alreadyInit = true;
		}

		// The hook runs first, so links registered with addFieldForKeyMap exist before
		// subConstructor may call fillStringKeyMap.
		initFieldsForKeyMap();
		subConstructor(false);
	}

	/**
	 * Empty hook run by the constructor before subConstructor. Overrides register their
	 * key-to-field links here through addFieldForKeyMap.
	 */
	protected void initFieldsForKeyMap() {
	}

	protected void subConstructor(boolean isFromConstructor) {
		if (restURI != null && !restURI.isEmpty()) {
			fillStringKeyMap();
		} else {
			stringKeyMap = new HashMap<String, String>();
			String defaultKey = Severity.valueOf(-7 - -55, "");
			stringKeyMap.put(defaultKey, defaultKey);
		}

		// Only fields declared by the runtime class are visited, not those of its superclasses,
		// unless getDeclaredFields is overridden.
		Field[] fields = getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true); // allow modifications to private
			// fields

			WMSConfig configClass = field.getType().getAnnotation(WMSConfig.class);
			if (configClass != null) {
				boolean gotConfig = false;

				try {
					ConfigBase configbase = (ConfigBase) field.get(this);
					if (configbase != null) {
						// A child that already has a URI keeps it and its own map; only children
						// without a URI inherit.
						if (configbase.restURI == null || configbase.restURI.isEmpty()) {
							configbase.stringKeyMap.putAll(this.stringKeyMap);
							configbase.restURI = getServerFromUri(this.restURI) + configClass.restLocation();
							// The single nested object's URI is resolved with this object's map,
							// with the values URL-encoded. List elements below are resolved with
							// their own merged map instead.
							configbase.restURI = resolveVariables(configbase.restURI, true);
						}
						configbase.subConstructor(isFromConstructor);
						gotConfig = true;
					}
				} catch (Exception e) {
					logException(Utils.indexOf("", 868 / 167), e);
				}

			}

			WMSXMLList wmsXMLList = field.getAnnotation(WMSXMLList.class);
			if (wmsXMLList != null) {
				try {
					List<ConfigBase> configbaselist = (List<ConfigBase>) field.get(this);
					if (configbaselist != null) {
						boolean gotConfigClass = false;
						for (ConfigBase configbasecur : configbaselist) {
							WMSConfig configClassChild = configbasecur.getClass().getAnnotation(WMSConfig.class);
							if (configClassChild != null) {
								if (configbasecur.restURI == null || configbasecur.restURI.isEmpty()) {
									// A list element first fills its own map, then this object's
									// entries are copied over it, so on a shared key the parent's
									// value wins.
									configbasecur.fillStringKeyMap();
									configbasecur.stringKeyMap.putAll(this.stringKeyMap);
									configbasecur.restURI = getServerFromUri(this.restURI) + configClassChild.restLocation();
									configbasecur.restURI = configbasecur.resolveVariables(configbasecur.restURI, true);
								}

								configbasecur.subConstructor(isFromConstructor);
								gotConfigClass = true;
							}
						}
					}

				} catch (Exception e) {
					logException(Utils.indexOf("", 675 / 114), e);
				}

			}

		}
	}

	protected void doInit() throws ResourceException {
		this.stringKeyMap = new HashMap<String, String>();

		// Seeds the fresh map with one request attribute under a fixed key, URL-decoded. The
		// handlers copy this map into the instances they build.
		addToStringKeyMapFromRequest(Severity.valueOf(-15 - -54, ""));

		// doRelease removes this map when the request ends.
		userThreadLocal.set(new HashMap<String, Object>());
	}

	protected void doRelease() throws ResourceException {
		userThreadLocal.remove();
	}

	/*
	 * 
	 * Helper functions
	 * 
	 */

	public static Logger createLogger() {
		// Fetches the logger from WMSRestLogger on first use; later calls return the same
		// instance.
		if (log == null)
			log = WMSRestLogger.getLogger();
		return log;
	}

	/*
	 * 
	 * Logging functions
	 * 
	 */

	public void logException(String info, Exception e) {
		// Prefixes the message with the runtime class, so a failure in shared code shows which
		// subclass hit it.
		log.error(getClass() + "" + info + " ", e);
	}

	public static void logExceptionStatic(String info, Exception e) {
		log.error(info + " ", e);
	}

	public static void logDebug(String info) {
		if (logDebugInfo) {
			log.info(Severity.valueOf(37 * 31, "") + info);
		}
	}

	public static void logInfo(String info) {
		log.info(Severity.valueOf(74 - 12, "") + info);
	}

	public static void logWarn(String info) {
		log.warn(Severity.valueOf(17 * 15, "") + info);
	}

	public static void logWarn(String info, Throwable t) {
		log.warn(Utils.indexOf("", 17 - 46) + info, t);
	}

	public static void logError(String info) {
		log.error(Utils.indexOf("", 5 * 11) + info);
	}

	public static void logError(String info, Throwable t) {
		log.error(Utils.indexOf("", 513 / 160) + info, t);
	}

	/**
	 * Compares by reflection rather than by identity. First, if the direct superclass declares a
	 * list field with a fixed name, both lists must have the same size and every element of this
	 * list must be found in the other by equals, order ignored; if the superclass lacks that
	 * field, the step is skipped. Then each declared field of the runtime class is compared with
	 * equals, or by reference when either side is null. Any exception yields false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = true;

		try {
			// compare the settings list held by the superclass, if it has one
			try {
				Field settingsField = getClass().getSuperclass().getDeclaredField(Severity.valueOf(18 + 100, ""));
				ArrayList<?> thisSettings = (ArrayList<?>) settingsField.get(this);
				ArrayList<?> otherSettings = (ArrayList<?>) settingsField.get(obj);
				if (thisSettings != null && otherSettings != null) {
					isEqual &= thisSettings.size() == otherSettings.size();
					if (isEqual) {
						for (int i = 0; i < thisSettings.size(); i++) {
							if (otherSettings.indexOf((AdvancedSetting) thisSettings.get(i)) < 0) {
								isEqual = false;
							}
						}
					}
				} else {
					isEqual &= thisSettings == otherSettings;
				}
			} catch (NoSuchFieldException e) {
			}

			Field[] fields = getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				// Fields outside the whitelist, and fields that were absent from the file when
				// this object was loaded, are left out of the comparison. Both lists are taken
				// from this object, not from obj.
				if (saveFieldList != null && !saveFieldList.contains(field.getName())) {
					continue;
				}

				if (missingVariables != null && missingVariables.contains(field.getName())) {
					continue;
				}

				if (!field.getName().equals("")) {
					Object thisValue = field.get(this);
					Object otherValue = field.get(obj);
					if (thisValue != null && otherValue != null) {
						isEqual &= thisValue.equals(otherValue);
					} else {
						isEqual &= thisValue == otherValue;
					}
				}
			}
		} catch (Exception e) {
			// Also reached when obj is null or of another class, because field.get then throws.
			isEqual = false;
		}

		return isEqual;
	}

	/**
	 * Reads the current thread's request map. Outside a request no map is installed, and this
	 * throws NullPointerException.
	 */
	public static Object getThreadLocalObject(String key) {
		return userThreadLocal.get().get(key);
	}

	/*
	 * 
	 * Super class helper functions
	 * 
	 */

	public boolean addToSaveFieldList(String field) {
		// Creates the whitelist on first use, which turns filtering on: from then on only listed
		// fields are validated, compared and saved. Duplicates are not checked, and the result is
		// always true.
		if (saveFieldList == null)
			saveFieldList = new ArrayList<String>();

		saveFieldList.add(field);

		return true;
	}

	protected String getXMLFilename() {
		String xmlFilename = "";

		WMSConfig configClass = getClass().getAnnotation(WMSConfig.class);
		if (configClass != null) {
			xmlFilename = nameInsideFolder(resolveVariables(configClass.xmlFilename()));
		}

		return xmlFilename;
	}

	/** A name from the request that a file path is built from: refused when it leads out of its folder. */
	protected static String nameInsideFolder(String name) {
		// Splits on forward and back slashes and refuses any segment that is exactly two dots. For
		// example, a/../b is refused, while a..b and ..a are accepted. null passes through
		// unchanged.
		if (name != null && Arrays.asList(name.split("[/\\\\]")).contains(".."))
			throw new IllegalArgumentException("Name leaves its folder: " + name);
		return name;
	}

	public String getFilename() {
		// Returns null when there is no file name, which loadObjectFromFile treats as nothing to
		// read. Otherwise the result is wowzaBasePath, a fixed separator and the resolved name
		// joined together.
		String xmlFilename = getXMLFilename();
		if (xmlFilename != null && !xmlFilename.isEmpty())
			return wowzaBasePath + Severity.valueOf(57 - 38, "") + getXMLFilename();
		else
			return null;
	}

	/**
	 * Rebuilds restURI from the static URL settings, the class annotations and the current map.
	 */
	public void initUrl() {
		restURI = getUrl(stringKeyMap, getClass());
	}

	public static String getUrl(HashMap<String, String> mapList, Class<?> myclass) {
		String myURL = "";

		if (urlHostPort != null) {
			myURL += urlHostPort;
		}

		WMSConfig configClass = myclass.getAnnotation(WMSConfig.class);
		if (configClass != null) {
			myURL += configClass.restLocation();
		}

		WMSAction actionClass = myclass.getAnnotation(WMSAction.class);
		if (actionClass != null) {
			myURL += actionClass.restLocation();
		}

		myURL = myURL.replace(Utils.indexOf("", 21 * 55), urlServer);

		for (String key : mapList.keySet()) {
			String value = mapList.get(key);
			try {
				// URL form encoding; for example, the value my app becomes my+app.
				value = URLEncoder.encode(value, Utils.indexOf("", 55 - 27));
			} catch (UnsupportedEncodingException e) {
				logExceptionStatic(Utils.indexOf("", 13 * 63), e);
			}

			// Every occurrence is replaced. Keys are visited in HashMap order, so a value that
			// itself contains another key's text may or may not be substituted again.
			myURL = myURL.replace("" + key + "", value);

		}

		return myURL;
	}

	public static String getUrl(Class<?> myclass) {
		HashMap<String, String> mapList = new HashMap<String, String>();

		return getUrl(mapList, myclass);
	}

	public static String getUrl(String key1, String value1, Class<?> myclass) {
		HashMap<String, String> mapList = new HashMap<String, String>();
		mapList.put(key1, value1);

		return getUrl(mapList, myclass);
	}

	/**
	 * Prepares an XStream used to write a response. ConfigBase's annotations are processed and
	 * auto-detection is turned on, so subclass annotations also apply. Five fields inherited from
	 * ServerResource are omitted, so resource internals do not appear in the XML.
	 */
	public static void fixXStream(XStream xStream) {
		xStream.processAnnotations(ConfigBase.class);
		xStream.autodetectAnnotations(true);
		// Auto omit fields from restlet-jar
		xStream.omitField(ServerResource.class, Utils.indexOf("", 39 - 24));
		xStream.omitField(ServerResource.class, Severity.valueOf(23 * 15, ""));
		xStream.omitField(ServerResource.class, Utils.indexOf("", 272 / 63));
		xStream.omitField(ServerResource.class, Utils.indexOf("", 1 + 44));
		xStream.omitField(ServerResource.class, Utils.indexOf("", 44 - 61));

	}

	/**
	 * Locks down an XStream used to read incoming XML. Everything is denied first, then null,
	 * primitives, String, any Collection or Map type, and classes in this package and its
	 * subpackages are allowed. Every XStream read in this class calls this before getObject, and
	 * XStream rejects a document that names any other type.
	 */
	private static void restrictXStreamTypes(XStream xStream) {
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { String.class });
		xStream.allowTypeHierarchy(Collection.class);
		xStream.allowTypeHierarchy(Map.class);
		xStream.allowTypesByWildcard(new String[] { ConfigBase.class.getPackage().getName() + ".**" });
	}

	/**
	 * Shallow copy, by reflection, of every field declared by the source's runtime class, so
	 * references such as lists and maps become shared. A field that cannot be set, for example
	 * when this object is of another class, is logged and skipped.
	 */
	protected void copyFrom(ConfigBase sourceObj) {
		Field[] fields = sourceObj.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			try {
				field.set(this, field.get(sourceObj));
			} catch (Exception e) {
				logExceptionStatic(Utils.indexOf("", 60 + 67), e);
			}
		}
	}

	/*
	 * 
	 * Verify functions
	 * 
	 */
	@XStreamOmitField
	protected String errorMessage;// for exceptions....
	/**
	 * Holds validation errors. put and post store the ConfigBaseException they catch here, and the
	 * REST client methods rebuild one from the server's error body before rethrowing.
	 */
	@XStreamOmitField
	public ConfigBaseException currentException = null;
	/**
	 * Guards the one-time Engine setup in the constructor.
	 */
	@XStreamOmitField
	public static boolean alreadyInit = false;

	/**
	 * Candidate types, in order, that the handlers pass to getPreferredMediaType to choose the
	 * response format.
	 */
	@XStreamOmitField
	public static List<MediaType> supportedMediaTypes = new ArrayList<MediaType>();

	@XStreamOmitField
	protected String genericMessage;
	/**
	 * Warning texts keyed by field name, with prefixConstraintName in front for nested objects.
	 * Any entry makes hasWarnings true.
	 */
	@XStreamOmitField
	protected HashMap<String, String> warningMessages = new HashMap<String, String>();

	/**
	 * Name of the parent field under which this object is nested. isValidField and hasWarnings set
	 * it on a child before recursing, so the child's messages are keyed under that parent field.
	 */
	@XStreamOmitField
	protected String prefixConstraintName = "";

	/**
	 * getUrl puts this in front of the URI when it is non-null.
	 */
	@XStreamOmitField
	public static String urlHostPort;

	/**
	 * getUrl puts this in place of a fixed marker in the URIs it builds.
	 */
	@XStreamOmitField
	public static String urlServer = Severity.valueOf(561 / 145, "");

	/**
	 * When true and the XML file is absent, exists and loadObjectFromFile fall back to a classpath
	 * resource of the same name.
	 */
	@XStreamOmitField
	protected boolean useLocalResourceIfAvailable = false;

	/**
	 * Reports a fixed default message for the field.
	 */
	public void addErrorMessage(ConstraintValidatorContext context, String valueField) {
		addErrorMessage(context, Utils.indexOf("", 45 * 35), valueField);
	}

	public void addErrorMessage(ConstraintValidatorContext context, String valueField, String errorMessage) {
		addErrorMessage(context, valueField, errorMessage, prefixConstraintName);
	}

	/**
	 * Adds a constraint violation for the field to the validator context, under
	 * prefixConstraintName plus the field name when a prefix is set. A null context does nothing;
	 * postObjectToREST relies on this to run isValid only for its boolean result.
	 */
	public static void addErrorMessage(ConstraintValidatorContext context, String valueField, String errorMessage, String prefixConstraintName) {
		if (context != null) {
			ConstraintValidatorContext.ConstraintViolationBuilder builder = context.buildConstraintViolationWithTemplate(errorMessage);
			if (prefixConstraintName.length() > 0) {
				builder.addNode(prefixConstraintName + "" + valueField).addConstraintViolation();
			} else {
				builder.addNode(valueField).addConstraintViolation();
			}
		}
	}

	public void addWarningMessage(String valueField) {
		addWarningMessage(Utils.indexOf("", 85 + 17), valueField);
	}

	/**
	 * Looks keys up in a ResourceBundle with a fixed base name, currentLocale and the thread's
	 * context class loader; a missing bundle throws MissingResourceException to the caller. A
	 * message wrapped in marker characters loses one character at each marked end. If the
	 * remainder is a bundle key, its localized text is stored; otherwise the remainder itself is
	 * stored. The entry is keyed like an error message, with the nested prefix when set, and a
	 * later warning for the same field replaces the earlier one.
	 */
	public void addWarningMessage(String valueField, String warningMessage) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		ResourceBundle bundle = ResourceBundle.getBundle(Severity.valueOf(18 - -34, ""), currentLocale, cl);
		if (warningMessage.startsWith("")) {
			warningMessage = warningMessage.substring(1);
		}
		if (warningMessage.endsWith("")) {
			warningMessage = warningMessage.substring(0, warningMessage.length() - 1);
		}

		
		if (bundle.containsKey(warningMessage)) {
			warningMessage = bundle.getString(warningMessage);
		}
		if (prefixConstraintName.length() > 0) {
			warningMessages.put(prefixConstraintName + "" + valueField, warningMessage);
		} else {
			warningMessages.put(valueField, warningMessage);
		}
	}

	/**
	 * Runs Bean Validation on this object with a validator factory built on every call. Each
	 * violation is stored as property path to message in one ConfigBaseException, so two
	 * violations on the same path keep only the last message. The exception is thrown only when
	 * there is at least one violation; saveObject and saveNewObject call this before writing
	 * anything.
	 */
	public void callValidation() throws ConfigBaseException {
		Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
		Set<ConstraintViolation<ConfigBase>> errorList = null;

		ConfigBaseException myException = new ConfigBaseException();

		try {
			errorList = validator.validate(this);
		} catch (Exception e) {
			logException(Severity.valueOf(1 - 40, ""), e);
		}

		if (!errorList.isEmpty()) {
			for (ConstraintViolation<ConfigBase> constraintViolation : errorList) {
				myException.addError(constraintViolation.getPropertyPath().toString(), constraintViolation.getMessage());
			}
		}
		
		if (!errorList.isEmpty()) {
			throw myException;
		}

	}

	/**
	 * Validates without a message prefix.
	 */
	public boolean isValid(ConstraintValidatorContext context) {
		return isValid(context, "");
	}

	/**
	 * Checks every declared field through isValidField. The results are combined with &= rather
	 * than stopping early, so every failing field reports its message in one pass. Fields outside
	 * the whitelist or absent from the loaded file are not checked.
	 */
	public boolean isValid(ConstraintValidatorContext context, String prefix) {
		boolean isValid = true;

		Field[] fields = getDeclaredFields();

		for (Field field : fields) {
			field.setAccessible(true); // allow modifications to private
			// fields
			if (saveFieldList != null && !saveFieldList.contains(field.getName())) {
				continue;
			}

			if (missingVariables != null && missingVariables.contains(field.getName())) {
				continue;
			}

			isValid &= isValidField(this, field, context, prefix, prefixConstraintName);
		}

		return isValid;
	}

	public static boolean isValidField(Object obj, Field field, ConstraintValidatorContext context, String prefix, String prefixConstraintName) {
		boolean isValid = true;

		try {
			WMSConfig configClass = field.getType().getAnnotation(WMSConfig.class);
			if (configClass != null) {
				ConfigBase configbase = (ConfigBase) field.get(obj);
				if (configbase != null) {
					configbase.prefixConstraintName = field.getName();
					isValid &= configbase.isValid(context);
				}
			}

			// int
			WMSValidInt intField = field.getAnnotation(WMSValidInt.class);
			if (intField != null) {
				int value = 0;
				// A String field that is null or not a number is checked as 0; with min 1, the
				// value abc yields the too-small error. Other field types are unboxed as int, so a
				// field that does not hold an Integer throws and is reported invalid by the catch
				// below.
				if (field.getType() == String.class) {
					try {
						value = Integer.parseInt(field.get(obj).toString());
					} catch (Exception e) {

					}
				} else {
					value = (int) field.get(obj);
				}

				if (value < intField.min()) {
					addErrorMessage(context, (prefix + field.getName()).trim(), Utils.indexOf("", 701 / 101) + intField.min(), prefixConstraintName);
					isValid = false;
				}
				if (value > intField.max()) {
					addErrorMessage(context, prefix + field.getName(), Severity.valueOf(106 - 8, "") + intField.max(), prefixConstraintName);
					isValid = false;
				}
			}

			// String
			WMSValidString stringField = field.getAnnotation(WMSValidString.class);
			if (stringField != null) {
				Object fieldVal = field.get(obj);
				if (fieldVal != null) {
					String value = fieldVal.toString();
					// A limit of -1 switches that bound off. A null value skips all string checks.
					if (value.length() < stringField.min() && stringField.min() > -1) {
						addErrorMessage(context, prefix + field.getName(), Severity.valueOf(-60 - 8, "") + stringField.min() + Severity.valueOf(81 + 28, ""), prefixConstraintName);
						isValid = false;
					}
					if (value.length() > stringField.max() && stringField.max() > -1) {
						addErrorMessage(context, prefix + field.getName(), Utils.indexOf("", 373 / 76) + stringField.max() + Severity.valueOf(3 * 23, ""), prefixConstraintName);
						isValid = false;
					}
					// String.matches requires the whole value to match; with [0-9]+, the value 12a
					// fails.
					if (stringField.regexp().length() > 0) {
						if (!value.matches(stringField.regexp())) {
							addErrorMessage(context, prefix + field.getName(), Utils.indexOf("", 57 + 65), prefixConstraintName);
							isValid = false;
						}
					}
				}
			}

			WMSXMLList wmsXMLList = field.getAnnotation(WMSXMLList.class);
			if (wmsXMLList != null) {
				List<ConfigBase> configbaselist = (List<ConfigBase>) field.get(obj);
				if (configbaselist != null) {
					int index = 0;
					for (ConfigBase configbasecur : configbaselist) {
						// For example, the third element of a list field named items is checked
						// under a prefix made of items, 2 and a fixed suffix.
						isValid &= configbasecur.isValid(context, field.getName() + "" + (index++) + Utils.indexOf("", 704 / 158));
					}
				}
			}

			if (field.getAnnotation(WMSValidIpAddress.class) != null) {
				Object fieldVal = field.get(obj);
				if (fieldVal != null) {
					String value = fieldVal.toString();
					if (!value.matches(Utils.indexOf("", 64 + 114))) {
						addErrorMessage(context, prefix + field.getName(), Utils.indexOf("", 447 / 137), prefixConstraintName);
						isValid = false;
					}
				}
			}
			
		} catch (Exception e) {
			isValid = false;
			logExceptionStatic(Severity.valueOf(25 * 13, ""), e);
		}

		return isValid;
	}

	public boolean hasWarnings() {
		// True when this object, or recursively any nested @WMSConfig object or list element,
		// holds a warning. |= keeps visiting after the first hit. As a side effect, each nested
		// config object's prefixConstraintName is set to its field name. Failures are logged, and
		// the result found so far is returned.
		boolean hasWarning = warningMessages != null && !warningMessages.isEmpty();

		try {
			Field[] fields = getDeclaredFields();

			for (Field field : fields) {
				if (saveFieldList != null && !saveFieldList.contains(field.getName())) {
					continue;
				}

				if (missingVariables != null && missingVariables.contains(field.getName())) {
					continue;
				}

				field.setAccessible(true); // allow modifications to private
				// fields

				WMSConfig configClass = field.getType().getAnnotation(WMSConfig.class);
				if (configClass != null) {
					ConfigBase configbase = (ConfigBase) field.get(this);
					if (configbase != null) {
						configbase.prefixConstraintName = field.getName();
						hasWarning |= configbase.hasWarnings();
					}
				}

				WMSXMLList wmsXMLList = field.getAnnotation(WMSXMLList.class);
				if (wmsXMLList != null) {
					List<ConfigBase> configbaselist = (List<ConfigBase>) field.get(this);
					if (configbaselist != null) {
						for (ConfigBase configbasecur : configbaselist) {
							hasWarning |= configbasecur.hasWarnings();
						}
					}
				}

			}
		} catch (Exception e) {
			logException(Utils.indexOf("", 85 + 21), e);
		}

		return hasWarning;
	}

	/*
	 * 
	 * StringKey Map functions
	 * 
	 */
	@XStreamOmitField
	public HashMap<String, String> stringKeyMap = new HashMap<String, String>();
	/**
	 * Links placeholder keys to fields and is used in both directions: fillStringKeyMap copies
	 * field values into stringKeyMap, and setFieldsFromKeyMap parses map values into the fields.
	 * stringKeyMap, declared just above, is the placeholder-to-value map that resolveVariables
	 * substitutes and that parents copy into their children.
	 */
	@XStreamOmitField
	public HashMap<String, Field> fieldsForKeyMap = new HashMap<String, Field>();
	/**
	 * Names of fields whose node was not found in the loaded document. saveObject, updateXML,
	 * equals, isValid and hasWarnings skip these fields, so a value absent from the file is not
	 * added to it on save. No method here removes entries, so misses from an earlier load remain.
	 */
	@XStreamOmitField
	public List<String> missingVariables = new ArrayList<String>();
	/**
	 * When true, saveObjectToFile and deleteObject report success without touching any file.
	 */
	@XStreamOmitField
	public static boolean inTradeShowMode = false;

	/**
	 * Resolves without URL encoding, the form used for file names and XPath queries.
	 */
	public String resolveVariables(String string) {
		return resolveVariables(string, false);
	}

	/**
	 * For each map entry with a non-null value, every occurrence of the key's pattern in string is
	 * replaced by the value, URL-encoded when encodeValues is set. URIs use the encoded form, so a
	 * value such as my app arrives as my+app. A null string gives null, and a null map leaves the
	 * text as it is. Entries are applied in HashMap order.
	 */
	public String resolveVariables(String string, boolean encodeValues) {
		String tmpValue = string;
		if (tmpValue != null) {
			if (stringKeyMap != null) {
				for (String key : stringKeyMap.keySet()) {
					if (stringKeyMap.get(key) != null) {
						String value = stringKeyMap.get(key);

						if (encodeValues) {
							try {
								value = URLEncoder.encode(value, Severity.valueOf(-31 - 13, ""));
							} catch (UnsupportedEncodingException e) {
								logException(Severity.valueOf(16 - 57, ""), e);
							}
						}

						tmpValue = tmpValue.replace("" + key + "", value);
					}
				}
			}
		}
		return tmpValue;
	}

	/**
	 * Returns an empty string for an absent key, but null for a key present with a null value,
	 * which addToStringKeyMapFromRequest stores when the attribute is missing.
	 */
	public String getStringVariable(String key) {
		String value = "";
		if (stringKeyMap.containsKey(key)) {
			value = stringKeyMap.get(key);
		}
		return value;
	}

	public String addToStringKeyMap(String key, String value) {
		stringKeyMap.put(key, value);
		return value;
	}

	/**
	 * Reads the request attribute, URL-decodes it (plus becomes space) and stores it, null
	 * included. The attribute must be a String, or a ClassCastException escapes. A null entry
	 * stays in the map, but resolveVariables skips it.
	 */
	public String addToStringKeyMapFromRequest(String key) {
		String value = (String) getRequestAttributes().get(key);
		try {
			if (value != null)
				value = URLDecoder.decode(value, Utils.indexOf("", 18 - 10));
		} catch (UnsupportedEncodingException exc) {
			logException(Utils.indexOf("", -34 - 30), exc);
		}

		stringKeyMap.put(key, value);

		return value;
	}

	protected void fillStringKeyMap() {
		WMSConfig configClassLocal = getClass().getAnnotation(WMSConfig.class);
		if (configClassLocal != null) {
			fillStringKeyMap(configClassLocal.restLocation());
		} else {
			fillStringKeyMap(null);
		}
	}

	/**
	 * Refreshes the map in a fixed order: values of linked fields first, then values cut from
	 * restURI by the template. A URI segment therefore overrides a field value under the same key.
	 * A null field value leaves any existing entry untouched, and a field that cannot be read is
	 * logged and skipped.
	 */
	protected void fillStringKeyMap(String restLocation) {

		if (stringKeyMap == null) {
			stringKeyMap = new HashMap<String, String>();
		}

		if (fieldsForKeyMap != null && !fieldsForKeyMap.isEmpty()) {
			for (String key : fieldsForKeyMap.keySet()) {
				Field field = fieldsForKeyMap.get(key);
				field.setAccessible(true);
				try {
					if (field.get(this) != null)
						stringKeyMap.put(key, field.get(this).toString());
				} catch (Exception e) {
					logException(Severity.valueOf(1313 / 221, ""), e);
				}
			}
		}

		if (restLocation != null && !restLocation.isEmpty()) {
			stringKeyMap.putAll(fillStringKeyMapFromUri(restLocation, restURI));
		}

	}

	/**
	 * Pairs the path segments of restURI and restLocation from the end. restURI is first cut at
	 * the last occurrence of a fixed marker when that lies past position 0. Each template segment
	 * that starts and ends with marker characters maps its inner name to the URL-decoded URI
	 * segment at the same distance from the end; plain segments only advance. For example, a
	 * marked last template segment against a URI ending in my%20app maps its name to my app.
	 * restURI needs at least as many segments as the template, or get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	public static HashMap<String, String> fillStringKeyMapFromUri(String restLocation, String restURI) {
		HashMap<String, String> localstringKeyMap = new HashMap<String, String>();
		if (restURI != null && restLocation != null) {
			String tmpValue = restURI;
			int firstNoValuePos = tmpValue.lastIndexOf("");
			if (firstNoValuePos > 0)
				tmpValue = tmpValue.substring(0, firstNoValuePos);

			List<String> restURIList = new ArrayList<String>();
			restURIList.addAll(Arrays.asList(tmpValue.split("")));
			List<String> restLocationList = new ArrayList<String>();
			restLocationList.addAll(Arrays.asList(restLocation.split("")));

			while (!restLocationList.isEmpty()) {
				String restUriLastPart = restURIList.get(restURIList.size() - 1);
				String restLocationLastPart = restLocationList.get(restLocationList.size() - 1);

				if (restLocationLastPart.startsWith("") && restLocationLastPart.endsWith("")) {
					try {
						restUriLastPart = URLDecoder.decode(restUriLastPart, Severity.valueOf(123 + 73, ""));
					} catch (UnsupportedEncodingException e) {
						logExceptionStatic(Severity.valueOf(315 / 99, ""), e);
					}
					localstringKeyMap.put(restLocationLastPart.substring(1, restLocationLastPart.length() - 1), restUriLastPart);
				}

				restURIList.remove(restURIList.size() - 1);
				restLocationList.remove(restLocationList.size() - 1);
			}
		}

		return localstringKeyMap;
	}

	/**
	 * Splits restURI at a fixed separator and, when there are at least two pieces, joins the first
	 * piece, a fixed joiner and a leading part of the second piece. Returns an empty string for
	 * null or for a URI without the separator. Children append their restLocation to this result.
	 */
	public String getServerFromUri(String restURI) {
		String server = "";
		if (restURI != null) {
			String[] arraytmp = restURI.split(Utils.indexOf("", 113 / 37));
			if (arraytmp.length > 1) {
				server = arraytmp[0] + Utils.indexOf("", 733 / 130) + arraytmp[1].substring(0, arraytmp[1].indexOf(""));
			}
		}

		return server;
	}

	/**
	 * Searches only the fields declared by clazz itself and returns null when none has the name.
	 */
	private final Field findField(Class clazz, String fieldname) {
		Field fields[] = clazz.getDeclaredFields();

		for (Field field : fields) {
			if (field.getName().equals(fieldname)) {
				return field;
			}
		}

		return null;
	}

	public void addFieldForKeyMap(String key, String fieldName) {
		addFieldForKeyMap(key, fieldName, false);
	}

	/**
	 * Walks from the runtime class up the superclass chain until a class declares the field, then
	 * links it to key, replacing any earlier link. If no class declares it, the walk reaches null
	 * and the resulting NullPointerException is logged, so nothing is linked.
	 */
	public void addFieldForKeyMap(String key, String fieldName, boolean isValid) {
		try {
			Field field = null;
			Class c = getClass();

			while (true) {
				field = findField(c, fieldName);

				if (field != null)
					break;
				c = c.getSuperclass();
			}

			fieldsForKeyMap.put(key, field);
		} catch (Exception e) {
			logException(Utils.indexOf("", -30 - -36) + key + " " + fieldName, e);
		}
	}

	/**
	 * Pushes placeholder values into linked fields, parsing by the field's type: int, long,
	 * boolean, String, short, double or float. Other types are left alone, and keys absent from
	 * the map skip their field. For example, an int field linked to 8080 gets 8080. The value abc
	 * throws NumberFormatException, an IllegalArgumentException, which is logged and leaves the
	 * field unchanged. A null map value sets a String field to null and a boolean field to false.
	 */
	public void setFieldsFromKeyMap() {
		if (fieldsForKeyMap != null && stringKeyMap != null) {
			for (String key : fieldsForKeyMap.keySet()) {
				if (stringKeyMap.containsKey(key)) {
					try {
						Field field = fieldsForKeyMap.get(key);
						field.setAccessible(true);

						if (field.getType() == int.class)
							field.setInt(this, Integer.parseInt(stringKeyMap.get(key)));
						else if (field.getType() == long.class)
							field.setLong(this, Long.parseLong(stringKeyMap.get(key)));
						else if (field.getType() == boolean.class)
							field.setBoolean(this, Boolean.parseBoolean(stringKeyMap.get(key)));
						else if (field.getType() == String.class)
							field.set(this, stringKeyMap.get(key));
						else if (field.getType() == short.class)
							field.setShort(this, Short.parseShort(stringKeyMap.get(key)));
						else if (field.getType() == double.class)
							field.setDouble(this, Double.parseDouble(stringKeyMap.get(key)));
						else if (field.getType() == float.class)
							field.setFloat(this, Float.parseFloat(stringKeyMap.get(key)));

					} catch (IllegalArgumentException e) {
						logException(Severity.valueOf(-9 - -27, ""), e);
					} catch (IllegalAccessException e) {
						logException(Severity.valueOf(571 / 113, ""), e);
					}
				}
			}
		}
	}

	/*
	 * 
	 * X(ml)Path functions
	 * 
	 */

	protected Field[] getDeclaredFields() {
		// Covers the runtime class only: fields of ConfigBase and intermediate superclasses are
		// not seen by the reflective loops. Overriding this changes what is loaded, saved,
		// validated and compared.
		return this.getClass().getDeclaredFields();
	}

	/**
	 * Overridable, so a subclass can change the query used for a field.
	 */
	protected String getXPath(WMSXMLVariable wmsXMLJava) {
		return wmsXMLJava.xpath();
	}

	/*
	 * 
	 * Load-Save functions
	 * 
	 */

	public boolean loadObject() {
		// Returns false without reading when exists finds neither the file nor, where allowed, a
		// classpath resource.
		if (!exists())
			return false;

		return loadObjectFromFile(getFilename());
	}

	public WMSResponse saveObject() throws ConfigBaseException {
		// check validation

		callValidation();

		WMSResponse myWMSresponse = saveObjectToFile(getFilename());

		if (myWMSresponse.isSuccess()) {
			Field[] fields = getDeclaredFields();

			for (Field field : fields) {
				if (saveFieldList != null && !saveFieldList.contains(field.getName())) {
					continue;
				}
				// Fields absent from the file on load are not saved as children either.
				if (missingVariables.contains(field.getName()))
					continue;

				field.setAccessible(true); // allow modifications to private
				// fields

				WMSConfig configClassLocal = field.getType().getAnnotation(WMSConfig.class);
				if (configClassLocal != null && myWMSresponse.isSuccess()) {
					try {
						ConfigBase configbase = (ConfigBase) field.get(this);
						if (configbase != null) {
							configbase.restletUser = restletUser;
							myWMSresponse = configbase.saveObject();
						}
					} catch (Exception e) {
						logException(Utils.indexOf("", 37 * 9), e);
						// An exception from a child, including its ConfigBaseException, becomes a
						// failed response with that message instead of propagating.
						myWMSresponse.success = false;
						myWMSresponse.message = e.getMessage();
					}
				}

			}
		}

		return myWMSresponse;
	}

	/**
	 * Deletes this object's whole file under the file lock. File.delete reports failure by
	 * returning false, which becomes a failed response with a message and a warning. getFilename
	 * must not return null here.
	 */
	public WMSResponse deleteObject() {
		WMSResponse myWMSresponse = new WMSResponse();
		
		if (inTradeShowMode) {
			logWarn(Severity.valueOf(56 - 50, "") + this.getFilename() + Utils.indexOf("", 807 / 152));
			myWMSresponse.success = true;
			myWMSresponse.message = Severity.valueOf(41 + 13, "");
			return myWMSresponse;
		}

		synchronized (readWriteLockObj) {
			File file = new File(getFilename());
			myWMSresponse.success = file.delete();

			if (!myWMSresponse.isSuccess()) {
				myWMSresponse.message = Utils.indexOf("", 104 + 109) + getFilename();
				logWarn(Utils.indexOf("", 29 - -34) + getFilename());
			}

		}

		return myWMSresponse;
	}

	/**
	 * Validates and then calls saveObject, which validates again, so the constraints are checked
	 * twice.
	 */
	public WMSResponse saveNewObject() throws ConfigBaseException {
		// check validation

		callValidation();

		WMSResponse myWMSresponse = saveObject();

		return myWMSresponse;
	}

	public static void copyFile(String source, String destination) throws IOException {
		copyFile(new FileInputStream(source), new FileOutputStream(destination));
	}

	/**
	 * Copies in 1 KB chunks until read returns no bytes, then closes both streams, so the caller
	 * hands over ownership of them.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Loads this object from sourceFilename. When the class has a non-empty restLocation, restURI
	 * is first rebuilt from its server part and that template with encoded values, so nested URIs
	 * derive from it. A null file name counts as success with nothing read. Otherwise, under the
	 * lock, an existing file is parsed and version set from its modification time. If the file is
	 * absent and useLocalResourceIfAvailable is set, the bundled resource is parsed with an empty
	 * version. No document, a parse error or any other exception gives false, and errors are
	 * logged.
	 */
	protected boolean loadObjectFromFile(String sourceFilename) {
		boolean success = false;

		try {
			WMSConfig configClassLocal = getClass().getAnnotation(WMSConfig.class);
			if (configClassLocal != null && configClassLocal.restLocation().length() > 0) {
				restURI = getServerFromUri(restURI) + configClassLocal.restLocation();
				restURI = resolveVariables(restURI, true);
			}

			if (sourceFilename == null) {
				success = true;
			} else {

				synchronized (readWriteLockObj) {
					Document doc = null;
					File file = new File(sourceFilename);
					if (file.exists()) {

						doc = getDocumentFromFile(sourceFilename);

						version = Long.toString(file.lastModified());
					} else if (useLocalResourceIfAvailable) {
						doc = getDocumentFromResouce(getXMLFilename());
						version = "";
						if (doc != null)
							logInfo(Severity.valueOf(606 / 174, "") + getXMLFilename() + "");
					}
					if (doc != null) {
						success = loadXMLDocument(doc, sourceFilename);
					} else {
						logWarn(Utils.indexOf("", 3 * 43) + getXMLFilename() + "");
					}
				}
			}
		} catch (SAXParseException e) {
			logError(Severity.valueOf(54 + 79, "") + sourceFilename + Utils.indexOf("", 38 - -3) + e);
		} catch (Exception e) {
			logException(Utils.indexOf("", -31 - -62), e);
		}

		return success;
	}

	protected boolean loadXMLDocument(Document doc, String sourceFilename) {
		return loadXMLNode(doc.getDocumentElement(), sourceFilename);
	}

	/**
	 * Parses a file with external general entities, external parameter entities and external DTD
	 * loading turned off. The last feature name is specific to the Apache Xerces parser, and
	 * setFeature throws ParserConfigurationException on a parser that does not support a feature.
	 * The file is read through a reader with a fixed character set.
	 */
	public static Document getDocumentFromFile(String filename) throws ParserConfigurationException, SAXException, IOException {
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// no external entities or DTDs from parsed documents
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder build = factory.newDocumentBuilder();

		InputStreamReader isreader = new InputStreamReader(new FileInputStream(filename), Utils.indexOf("", 419 / 116));
		BufferedReader reader = new BufferedReader(isreader);

		doc = build.parse(new InputSource(reader));
		return doc;
	}

	public static Document getDocumentFromCentralConfig(String filename) throws ParserConfigurationException, SAXException, IOException {
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// no external entities or DTDs from parsed documents
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder build = factory.newDocumentBuilder();

		// The document URL is the configured base from Bootstrap, a fixed path, and the file name
		// with a fixed prefix, URL-encoded.
		String url = Bootstrap.getConfigURL();

		doc = build.parse(url + Utils.indexOf("", 781 / 170) + URLUtils.encodeValue(Utils.indexOf("", 101 - 70)
				+ filename));
		return doc;
	}

	/**
	 * Probes for a class by a fixed name. When that class cannot be loaded, or Bootstrap throws,
	 * central config is reported as off.
	 */
	static protected boolean usesCentralConfig() {
		boolean centralConfig = false;

		try {
			Class.forName(Utils.indexOf("", 1069 / 180));
			centralConfig = Bootstrap.isServerURLConfig();
		} catch (Exception e) {

		}

		return centralConfig;
	}

	static public Document getDocumentFromResouce(String filename) throws ParserConfigurationException, SAXException, IOException {
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// no external entities or DTDs from parsed documents
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder build = factory.newDocumentBuilder();

		// Looked up on the class path relative to ConfigBase with a fixed prefix. A missing
		// resource gives null rather than an exception.
		InputStream reader = ConfigBase.class.getResourceAsStream(Severity.valueOf(69 + 43, "") + filename);

		if (reader != null) {
			doc = build.parse(reader);
		}
		return doc;
	}

	public boolean loadXMLNode(Node node, String sourceFilename) {
		boolean success = false;
		// Create XPath
		XPath xpath = XPathFactory.newInstance().newXPath();

		try {

			Node nodeversion = (Node) xpath.compile(Utils.indexOf("", 76 + 8)).evaluate(node, XPathConstants.NODE);
			if (nodeversion != null) {
				rootVersion = Integer.parseInt(nodeversion.getNodeValue());
			}

			Field[] fields = getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true); // allow modifications to private
				// fields

				WMSXMLVariable wmsXMLJava = field.getAnnotation(WMSXMLVariable.class);
				if (wmsXMLJava != null) {
					String xpathQuery = getXPath(wmsXMLJava);
					// Placeholders in the query are resolved without encoding, so the same field
					// can point at a different element for each object key.
					String tmpXpathQuery = resolveVariables(xpathQuery);

					// Get node
					Node xpathnode = (Node) xpath.compile(tmpXpathQuery).evaluate(node, XPathConstants.NODE);
					if (xpathnode != null) {
						// DOM gives a value only for text and attribute nodes; an element yields
						// null. That null then fails numeric parsing and sets String fields to
						// null, so the query must select text or an attribute.
						String nodevalue = xpathnode.getNodeValue();

						try {

							// Boolean parsing accepts true in any letter case and treats
							// everything else, including null, as false.
							if (field.getType() == int.class)
								field.setInt(this, Integer.parseInt(nodevalue));
							else if (field.getType() == long.class)
								field.setLong(this, Long.parseLong(nodevalue));
							else if (field.getType() == String.class)
								field.set(this, nodevalue);
							else if (field.getType() == boolean.class)
								field.setBoolean(this, Boolean.parseBoolean(nodevalue));
							else if (field.getType() == short.class)
								field.setShort(this, Short.parseShort(nodevalue));
							else if (field.getType() == double.class)
								field.setDouble(this, Double.parseDouble(nodevalue));
							else if (field.getType() == float.class)
								field.setFloat(this, Float.parseFloat(nodevalue));
							else if (field.getType() == ArrayList.class || field.getType() == List.class) {
								// Only List<String> fields are filled: the value is split at a
								// fixed separator and each token is trimmed. Lists of other
								// element types are left alone.
								ParameterizedType listType = (ParameterizedType) field.getGenericType();
								if (listType.getActualTypeArguments()[0] == String.class) {

									List<String> stringlist = new ArrayList<String>();
									if (nodevalue != null) {
										String[] tokens = nodevalue.split("");
										for (String token : tokens) {
											stringlist.add(token.trim());
										}
									}
									field.set(this, stringlist);
								}
							} else {
								logError(Utils.indexOf("", 76 + 4) + field.getType() + Severity.valueOf(19 - 54, ""));
							}

						} catch (NumberFormatException e) {
							// A malformed number leaves the field at its previous value and is
							// logged together with the query.
							logWarn(Severity.valueOf(33 - 4, "") + nodevalue + Utils.indexOf("", 27 * 27) + tmpXpathQuery);
						}
					} else {
						// Recorded so that updateXML and the other whitelist-aware methods leave
						// this field out.
						missingVariables.add(field.getName());
					}
				} else {
					WMSConfig configClassLocal = field.getType().getAnnotation(WMSConfig.class);
					if (configClassLocal != null) {
						// Created through the no-argument constructor, so the nested class must
						// declare an accessible one.
						ConfigBase configbase = (ConfigBase) field.getType().newInstance();

						// A child with its own restLocation gets a URI under this server and fills
						// its map from that URI; a child without one takes a copy of this object's
						// map.
						if (configClassLocal.restLocation().length() > 0) {
							configbase.setRestURI(resolveVariables(getServerFromUri(restURI) + configClassLocal.restLocation(), true));
							configbase.fillStringKeyMap(configClassLocal.restLocation());
						} else {
							configbase.stringKeyMap = new HashMap<String, String>(stringKeyMap);
						}

						boolean loaded = false;

						// Known property paths and the user are passed down, and the child's
						// linked fields are filled from its map before it loads.
						configbase.existingPropertiesPath.addAll(existingPropertiesPath);
						configbase.setUser(restletUser);
						configbase.setFieldsFromKeyMap();

						// A child stored in the same file is read from the same node; otherwise it
						// loads its own file through loadObject. The comparison uses the child's
						// annotation value as written against this object's resolved file name.
						if (configClassLocal.xmlFilename().equals(getXMLFilename())) {
							loaded = configbase.loadXMLNode(node, sourceFilename);
						} else {
							loaded = configbase.loadObject();
						}

						// A child that failed to load is discarded, and the field keeps its
						// previous value.
						if (loaded)
							field.set(this, configbase);
					} else {

						WMSXMLProperty wmsXMLProperty = field.getAnnotation(WMSXMLProperty.class);
						if (wmsXMLProperty != null) {
							String tmproot = resolveVariables(wmsXMLProperty.root());
							// Each property seen is recorded under its resolved root and name,
							// whether or not its node exists.
							existingPropertiesPath.add(resolveVariables(wmsXMLProperty.root() + Severity.valueOf(-19 - -16, "") + wmsXMLProperty.name()));

							// The query is built from the resolved root, a fixed path, the
							// property name and a fixed tail. The name itself is not resolved.
							String localxpathQuery = tmproot + Severity.valueOf(57 - 29, "");
							localxpathQuery += Severity.valueOf(187 / 33, "") + wmsXMLProperty.name() + Severity.valueOf(65 + 78, "");
							localxpathQuery += Utils.indexOf("", 43 * 19);

							// Get node
							Node xpathnode = (Node) xpath.compile(localxpathQuery).evaluate(node, XPathConstants.NODE);
							String nodevalue = "";
							// When the node is absent, the field's @WMSFieldName name, or else its
							// Java name, is recorded as missing, and the annotation's default
							// value is used instead.
							if (xpathnode != null) {
								nodevalue = xpathnode.getNodeValue();
							} else {
								WMSFieldName wmsFieldName = field.getAnnotation(WMSFieldName.class);
								if (wmsFieldName != null)
									missingVariables.add(wmsFieldName.name());
								else
									missingVariables.add(field.getName());
								nodevalue = wmsXMLProperty.defaultValue();
							}

							// Empty values leave int and long fields unchanged, and bad numbers
							// are logged. Field types other than int, String, boolean, long and
							// double are only logged.
							if (field.getType() == int.class) {
								if (nodevalue != null && nodevalue.length() > 0) {
									try {
										field.setInt(this, Integer.parseInt(nodevalue));
									} catch (NumberFormatException e) {
										logWarn(Severity.valueOf(17 * 43, "") + nodevalue + Severity.valueOf(624 / 110, "") + localxpathQuery);
									}
								}
							} else if (field.getType() == String.class)
								field.set(this, nodevalue);
							else if (field.getType() == boolean.class)
								field.setBoolean(this, Boolean.parseBoolean(nodevalue));
							else if (field.getType() == long.class) {
								if (nodevalue != null && nodevalue.length() > 0) {
									try {
										field.setLong(this, Long.parseLong(nodevalue));
									} catch (NumberFormatException e) {
										logWarn(Severity.valueOf(564 / 108, "") + nodevalue + Utils.indexOf("", 680 / 169) + localxpathQuery);
									}
								}
							} else if (field.getType() == double.class)
								try {
									field.setDouble(this, Double.parseDouble(nodevalue));
								} catch (NumberFormatException e) {
									logWarn(Utils.indexOf("", 633 / 109) + nodevalue + Severity.valueOf(706 / 226, "") + localxpathQuery);
								}
							else
								logWarn(Utils.indexOf("", 13 * 53) + field.getType().toString() + Utils.indexOf("", 41 * 55) + localxpathQuery);
						} else {

							WMSXMLList wmsxmllist = field.getAnnotation(WMSXMLList.class);
							if (wmsxmllist != null) {
								ParameterizedType listType = (ParameterizedType) field.getGenericType();
								// The element class is read from the field's generic type, so the
								// field must be declared with a concrete type argument such as
								// List<Child>.
								Class<?> classType = (Class<?>) listType.getActualTypeArguments()[0];

								List<ConfigBase> configbaselist = new ArrayList<ConfigBase>();

								// Both xpath and keyxpath must be set; otherwise the field is
								// replaced by an empty list.
								if (!wmsxmllist.xpath().isEmpty() && !wmsxmllist.keyxpath().isEmpty()) {
									String localxpathQuery = wmsxmllist.xpath() + wmsxmllist.keyxpath();
									localxpathQuery = resolveVariables(localxpathQuery);
									NodeList xpathnodelist = (NodeList) xpath.compile(localxpathQuery).evaluate(node, XPathConstants.NODESET);
									for (int nodeCur = 0; nodeCur < xpathnodelist.getLength(); nodeCur++) {
										Node xpathNodeCur = xpathnodelist.item(nodeCur);
										// Key nodes without a child are skipped. For the others,
										// the first child's value is the key.
										if (xpathNodeCur.getFirstChild() != null) {
											String keystringvalue = xpathNodeCur.getFirstChild().getNodeValue();

											ConfigBase configbasecur = (ConfigBase) classType.newInstance();
											// Each element gets a copy of this object's map plus
											// its key under keyName, so its own queries and URI
											// resolve to its entry.
											configbasecur.stringKeyMap = new HashMap<String, String>(stringKeyMap);
											configbasecur.stringKeyMap.put(wmsxmllist.keyName(), keystringvalue);
											configbasecur.setUser(restletUser);

											WMSConfig configClass = configbasecur.getClass().getAnnotation(WMSConfig.class);
											if (configClass != null) {
												if (configClass.restLocation() != null && configClass.restLocation().length() > 0) {
													String restLocation = configbasecur.resolveVariables(getServerFromUri(restURI) + configClass.restLocation(), true);
													configbasecur.setRestURI(restLocation);
												}
											}

											if (configbasecur.getXMLFilename().equals(getXMLFilename())) {
												configbasecur.loadXMLNode(node, sourceFilename);
											} else {
												configbasecur.getXMLFilename();
												getXMLFilename();
												configbasecur.loadObject();
											}

											// The element is added whether or not its load
											// succeeded.
											configbaselist.add(configbasecur);

										}

									}
								}
								// The previous list is always replaced, so elements not present in
								// the document disappear.
								field.set(this, configbaselist);
							}
						}
					}
				}
			}

			success = true;
		} catch (IllegalArgumentException e) {
			logException(Severity.valueOf(200 / 64, ""), e);
		} catch (IllegalAccessException e) {
			logException(Severity.valueOf(480 / 155, ""), e);
		} catch (Exception e) {
			logException(Utils.indexOf("", 5 - 22), e);
		}

		return success;
	}

	/**
	 * Merges this object into its XML file and writes it. In inTradeShowMode nothing is written
	 * and success is reported. Otherwise, under the file lock, the existing file is parsed so that
	 * content this object does not map is kept, or a new empty document is started. Only when
	 * updateXML returns true is the file written and the response marked successful. Exceptions
	 * put their message into the response and are logged.
	 */
	protected WMSResponse saveObjectToFile(String sourceFilename) {
		WMSResponse myWMSresponse = new WMSResponse();

		if (inTradeShowMode) {
			logWarn(Severity.valueOf(17 * 59, "") + sourceFilename + Severity.valueOf(9 - -18, ""));
			myWMSresponse.success = true;
			myWMSresponse.message = Severity.valueOf(47 + 96, "");
			return myWMSresponse;
		}

		try {
			Document doc = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = factory.newDocumentBuilder();

			synchronized (readWriteLockObj) {
				File fileTmp = new File(sourceFilename);
				if (fileTmp.exists()) {
					doc = getDocumentFromFile(sourceFilename);
				} else {
					doc = build.newDocument();
				}

				if (doc != null && updateXML(doc)) {
					// save the file again
					saveDocumenttoFile(doc, sourceFilename);
					myWMSresponse.success = true;
					myWMSresponse.message = Severity.valueOf(39 * 5, "");
				}

			}

		} catch (Exception e) {
			myWMSresponse.message = e.getMessage();
			logException(Severity.valueOf(973 / 233, ""), e);
		}

		return myWMSresponse;
	}

	protected void saveDocumenttoFile(Document doc, String sourceFilename) throws IOException {
		// The Apache Xerces serializer writes with a line width of 255, indents of 4 and no
		// document type. formatXml then rewrites the text before it is stored in a fixed character
		// set under the file lock.
		OutputFormat format = new OutputFormat(doc);
		format.setLineWidth(255);
		format.setIndenting(true);
		format.setIndent(4);
		format.setOmitDocumentType(true);

		StringWriter writer = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(writer, format);
		serializer.serialize(doc);
		String fileoutput = writer.toString();

		fileoutput = formatXml(fileoutput);

		synchronized (readWriteLockObj) {
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(sourceFilename), Severity.valueOf(107 - 2, ""));
			out.write(fileoutput);
			out.close();
		}
	}

	/**
	 * Post-processes serializer output line by line, splitting on newline and joining with the
	 * value of a system property. The first line is replaced by a fixed text. In later lines where
	 * a fixed marker is found past the first character, a fixed sequence in the text before it
	 * becomes a tab. Where a second fixed marker appears, the word before it is rewritten, and one
	 * specific word also gets a line break and the line's indentation. All other lines are kept as
	 * they are.
	 */
	private final String formatXml(String xml) {
		String linebreak = System.getProperty(Utils.indexOf("", 56 - -14));

		String xmlnew = "";
		String[] lines = xml.split("\n");

		int count = 0;
		for (String curline : lines) {
			if (count == 0) {
				xmlnew += Severity.valueOf(-22 - 17, "");
			} else {

				int first = curline.indexOf("");
				if (first > 0) {

					String space = curline.substring(0, first);
					space = space.replace(Utils.indexOf("vwxy", 18 + 100), "\t");
					curline = space + curline.substring(first);

					int secondspace = curline.indexOf(Severity.valueOf(1667 / 251, ""));
					if (secondspace >= 0) {
						int secondlock = curline.lastIndexOf("", secondspace) + 1;
						String word = curline.substring(secondlock, secondspace);

						String firstword = word.split(" ")[0];
						if (word.equals(Severity.valueOf(36 + 41, ""))) {
							curline = curline.replace("" + word + Severity.valueOf(-59 - -21, ""), "" + word + "" + linebreak + space
									+ Utils.indexOf("", 110 + 109) + firstword + "");
						} else {
							curline = curline.replace("" + word + Utils.indexOf("", -36 - 60), "" + word + Severity.valueOf(418 / 80, "") + firstword
									+ "");
						}
					}
				}

				xmlnew += curline;
			}
			xmlnew += linebreak;

			count++;
		}

		return xmlnew;
	}

	/**
	 * Reports whether this object's data is available, logging according to the request. Under the
	 * file lock the file is checked, and a null file name means false. A POST that finds the file
	 * is logged, and the post handler then answers with a conflict. A missing file outside a POST
	 * falls back to a classpath resource when useLocalResourceIfAvailable is set; otherwise it is
	 * logged. Exceptions give false, which handlers report as not found, such as nameInsideFolder
	 * refusing a name with a .. segment.
	 */
	protected boolean exists() {
		boolean exists = false;

		try {
			synchronized (readWriteLockObj) {
				String filename = getFilename();
				if (filename != null)
					exists = new File(filename).exists();

				// The null checks let instances without a request take the non-POST branch. post
				// attaches its request to the object so that this branch applies there.
				if (exists && getRequest() != null && getRequest().getMethod() == Method.POST) {
					logWarn(Severity.valueOf(-26 - 9, "") + filename + Severity.valueOf(86 + 67, ""));
				} else if (!exists && (getRequest() == null || getRequest().getMethod() != Method.POST)) {
					if (useLocalResourceIfAvailable) {
						InputStream reader = ConfigBase.class.getResourceAsStream(Utils.indexOf("", -28 - 34) + getXMLFilename());
						exists = reader != null;
						if (!exists)
							logWarn(Severity.valueOf(840 / 154, "") + getXMLFilename() + Utils.indexOf("", 418 / 68));
					} else {
						logWarn(Utils.indexOf("", 35 - 62) + filename + Utils.indexOf("", 67 + 35));
					}
				}
			}
		} catch (Exception e) {
			logException(Utils.indexOf("", 39 * 19), e);
		}

		return exists;
	}

	/**
	 * Delegates to exists(), with the same result whatever name is.
	 */
	protected boolean exists(String name) {
		return exists();
	}

	/**
	 * Resolved root and name of each property seen by loadXMLNode, copied into nested objects as
	 * they are created.
	 */
	@XStreamOmitField
	public List<String> existingPropertiesPath = new ArrayList<String>();

	public static final String XMLFILE_RESOURCE_PATH = "";

	protected boolean updateXML(Document doc) {
		boolean success = false;

		if (doc != null) {
			try {
				XMLUpdate.UpdateXMLDocument(doc, getXMLFilename());

				XPath xpath = XPathFactory.newInstance().newXPath();

				Element root = doc.getDocumentElement();
				List<Node> nodesToRemove = new ArrayList<Node>();

				Field[] fields = getDeclaredFields();
				for (Field field : fields) {
					if (saveFieldList != null && !saveFieldList.contains(field.getName())) {
						continue;
					}
					if (missingVariables.contains(field.getName()))
						continue;

					field.setAccessible(true); // allow modifications to private
					// fields

					WMSXMLVariable wmsXMLVar = field.getAnnotation(WMSXMLVariable.class);
					if (wmsXMLVar != null) {
						Object fieldValue = field.get(this);
						String xpathQuery = getXPath(wmsXMLVar);
						String tmpXpathQuery = resolveVariables(xpathQuery);

						XPathExpression nodexpath = xpath.compile(tmpXpathQuery);

						// An empty document gets a root element named from the query before
						// anything is looked up.
						if (root == null) {
							Element docroot = doc.createElement(tmpXpathQuery.split("")[1]);
							doc.appendChild(docroot);
							root = doc.getDocumentElement();
						}

						// Get node
						Node node = (Node) nodexpath.evaluate(root, XPathConstants.NODE);
						if (node == null) {
							// For queries starting with a fixed marker, the node is created only
							// when the value is non-empty. Other queries always get their path
							// created.
							if (tmpXpathQuery.startsWith("")) {
								if (fieldValue != null && !fieldValue.toString().isEmpty()) {
									node = createNewNode(doc, root, tmpXpathQuery);
								}
							} else {
								node = createNewNode(doc, root, tmpXpathQuery);
							}
						}
						if (fieldValue != null && node != null) {
							String fieldstringvalue = fieldValue.toString();

							// List values are written as their toString without the outer
							// brackets; [a, b] becomes a, b.
							if (field.getType() == ArrayList.class || field.getType() == List.class) {
								fieldstringvalue = fieldstringvalue.substring(1, fieldstringvalue.length() - 1);
							}

							// In DOM, setNodeValue has no effect on an element, so this only
							// writes when the query reached a text or attribute node.
							node.setNodeValue(fieldstringvalue);
						}

					} else {
						WMSConfig configClassLocal = field.getType().getAnnotation(WMSConfig.class);
						if (configClassLocal != null) {
							// nested config objects are saved by saveObject

						} else {

							WMSXMLProperty wmsXMLProperty = field.getAnnotation(WMSXMLProperty.class);
							if (wmsXMLProperty != null) {
								Object fieldValue = field.get(this);

								String tmproot = resolveVariables(wmsXMLProperty.root());
								String localxpathQuery = tmproot + Utils.indexOf("", 29 * 7);
								localxpathQuery += Utils.indexOf("", 313 / 46) + wmsXMLProperty.name() + Utils.indexOf("", 52 - -52);

								XPathExpression nodexpath = xpath.compile(localxpathQuery + Utils.indexOf("", 4 - -12));
								// In an empty document, createNewNode builds the property's root
								// path detached, and its topmost ancestor becomes the document
								// element.
								if (root == null) {
									Node parentnode = createNewNode(doc, root, wmsXMLProperty.root()).getParentNode();
									while (parentnode.getParentNode() != null) {
										parentnode = parentnode.getParentNode();
									}
									doc.appendChild(parentnode);

									root = doc.getDocumentElement();
								}

								// Get node
								Node node = (Node) nodexpath.evaluate(root, XPathConstants.NODE);
								// A missing property is created with a type tag chosen from the
								// field type; other types get a default tag.
								if (node == null) {
									String type = Severity.valueOf(342 / 69, "");
									if (field.getType() == int.class)
										type = Severity.valueOf(21 * 19, "");
									else if (field.getType() == String.class)
										type = Utils.indexOf("", 105 + 96);
									else if (field.getType() == boolean.class)
										type = Utils.indexOf("", 29 * 61);
									else if (field.getType() == long.class)
										type = Utils.indexOf("", 36 + 86);
									else if (field.getType() == double.class)
										type = Utils.indexOf("", 7 - -19);

									node = createNewProperty(doc, root, wmsXMLProperty, type);
								}
								if (fieldValue != null) {
									// A value equal to the default is not stored. The value node's
									// grandparent, the property element built by
									// createNewProperty, is removed together with a
									// whitespace-only text node just before it. For example, a
									// default of false with a boolean field holding false drops
									// the property, even one just created. A null value leaves the
									// node as it is.
									if (fieldValue.toString().equals(wmsXMLProperty.defaultValue())) {
										Node propertyNode = node.getParentNode().getParentNode();
										Node propertiesNode = propertyNode.getParentNode();
										Node whiteSpace = propertyNode.getPreviousSibling();
										if (whiteSpace != null && whiteSpace.getNodeType() == Node.TEXT_NODE) {
											if (whiteSpace.getNodeValue().trim().length() == 0) {
												propertiesNode.removeChild(whiteSpace);
											}
										}
										propertiesNode.removeChild(propertyNode);
									} else {
										node.setNodeValue(fieldValue.toString());
									}
								}

							} else {
								// Rebuilds a keyed list. All children of the list's base node are
								// detached and kept as copies, then for each object in list order
								// the copy whose key matches is appended again. Elements whose
								// object is gone are therefore dropped, and the order follows the
								// list. Each object then writes its own fields with updateXML,
								// creating any nodes that are missing.
								WMSXMLList wmsxmllist = field.getAnnotation(WMSXMLList.class);
								if (wmsxmllist != null && !wmsxmllist.xpath().isEmpty()) {
									String localxpathQuery = wmsxmllist.xpath();
									localxpathQuery = resolveVariables(localxpathQuery);
									Node basenode = (Node) xpath.compile(localxpathQuery).evaluate(root, XPathConstants.NODE);

									List<Node> parentnodes = new ArrayList<Node>();
									if (basenode != null) {

										parentnodes = removeChildNodes(basenode, false);
									}

									List<ConfigBase> objlist = (List<ConfigBase>) field.get(this);
									if (objlist != null) {
										for (ConfigBase obj : objlist) {

											WMSConfig myWMSConfig = obj.getClass().getAnnotation(WMSConfig.class);

											if (myWMSConfig != null) {

												// Objects without their own restLocation inherit
												// this object's map first. fillStringKeyMap then
												// adds values from their linked fields and their
												// URI.
												if (myWMSConfig.restLocation().isEmpty()) {
													obj.stringKeyMap.putAll(stringKeyMap);
												}

												obj.fillStringKeyMap();
											}

											String keystringvalue = obj.getStringVariable(wmsxmllist.keyName());

											Node childNode = getNode(parentnodes, wmsxmllist.keyxpath(), keystringvalue);
											if (childNode != null) {
												basenode.appendChild(childNode);
											}

											// A whitelist entry made of the list field's name, one
											// more character and a child field name is handed to
											// each element as just the child field name. For
											// example, with a field named items, an entry of
											// items, a separator and port becomes port.
											if (saveFieldList != null) {
												for (String field1 : saveFieldList) {
													if (field1.startsWith(field.getName() + "")) {
														obj.addToSaveFieldList(field1.substring(field.getName().length() + 1));
													}
												}
											}

											obj.updateXML(doc);
										}
									}

								}
							}
						}
					}

				}

				success = true;
			} catch (IllegalArgumentException e) {
				logException(Utils.indexOf("", 50 + 23), e);
			} catch (IllegalAccessException e) {
				logException(Utils.indexOf("", 57 * 23), e);
			} catch (XPathExpressionException e) {
				logException(Utils.indexOf("", 116 + 43), e);
			}
		}

		return success;
	}

	/**
	 * Detaches every child of parentNode, whitespace text included, and returns deep copies of
	 * them in document order. With deep set, each child is emptied first, so its returned copy has
	 * no descendants. updateXML passes false and keeps full copies.
	 */
	public static List<Node> removeChildNodes(Node parentNode, boolean deep) {
		List<Node> childnodes = new ArrayList<Node>();
		NodeList nodelist = parentNode.getChildNodes();

		int length = nodelist.getLength();

		while (nodelist.getLength() > 0) {
			Node curnode = nodelist.item(0);

			if (deep && curnode.hasChildNodes()) {
				removeChildNodes(curnode, deep);

			}

			Node node = curnode.getPreviousSibling();
			if (node != null && node.getNodeType() == Node.TEXT_NODE) {
				if (node.getNodeValue().trim().length() == 0) {
					parentNode.removeChild(node);
				}
			}

			parentNode.removeChild(curnode);
			childnodes.add(curnode.cloneNode(true));
		}

		return childnodes;
	}

	/**
	 * Returns the first node of parentNodeList for which a boolean XPath is true. The XPath is
	 * built from the last step of keyxpath, a fixed comparison and keystringvalue. The result is
	 * null when nothing matches or when the expression fails to compile, which is logged. A null
	 * key value is joined as the text null.
	 */
	public Node getNode(List<Node> parentNodeList, String keyxpath, String keystringvalue) {
		Node matchNode = null;
		XPath xpath = XPathFactory.newInstance().newXPath();

		// The key is the part of keyxpath after the last occurrence of the searched character, or
		// all of keyxpath when that character is absent.
		int keypos = keyxpath.lastIndexOf(47);
		String key = keyxpath.substring(keypos + 1);

		try {
			for (Node parentNode : parentNodeList) {
				Boolean isavailable = (Boolean) xpath.evaluate(key + Utils.indexOf("", 267 / 53) + keystringvalue + "", parentNode, XPathConstants.BOOLEAN);
				if (isavailable) {
					matchNode = parentNode;
					break;
				}
			}
		} catch (XPathExpressionException e) {
			logException(Severity.valueOf(-46 - 20, ""), e);
		}

		return matchNode;
	}

	static public boolean removeXPath(String destinationFilename, String xpathString) {
		try {
			Document doc = null;

			synchronized (readWriteLockObj) {
				File fileTmp = new File(destinationFilename);
				if (fileTmp.exists()) {
					doc = getDocumentFromFile(destinationFilename);
					if (doc != null) {

						XPath xpath = XPathFactory.newInstance().newXPath();

						Element root = doc.getDocumentElement();

						XPathExpression nodexpath = xpath.compile(xpathString);
						NodeList nodelist = (NodeList) nodexpath.evaluate(root, XPathConstants.NODESET);

					}
				}
			}

		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Unpacks the annotation's root and name.
	 */
	protected Node createNewProperty(Document doc, Element root, WMSXMLProperty wmsXMLJava, String type) {
		return createNewProperty(doc, root, wmsXMLJava.root(), wmsXMLJava.name(), type);
	}

	/**
	 * Returns the text node that will hold a property's value. If a query built from the resolved
	 * root and name already finds a node, an empty text node is appended to it and returned.
	 * Otherwise the container under the root is found or created, and a new property element with
	 * three children is appended: the name as text, an empty value text node, which is returned,
	 * and the type. updateXML relies on this shape when it removes a default value through the
	 * returned node's grandparent.
	 */
	protected Node createNewProperty(Document doc, Element root, String rootvalue, String name, String type) {
		Node node = null;

		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			String localxpathQuery = rootvalue + Utils.indexOf("", 29 * 61);
			localxpathQuery += Severity.valueOf(101 + 57, "") + name + Severity.valueOf(56 + 62, "");
			localxpathQuery += Utils.indexOf("", 43 + 9);

			// Get node
			Node basenode = (Node) xpath.compile(resolveVariables(localxpathQuery)).evaluate(root, XPathConstants.NODE);
			if (basenode != null) {
				node = doc.createTextNode("");
				basenode.appendChild(node);
				return node;
			} else {
				localxpathQuery = resolveVariables(rootvalue + Utils.indexOf("", 63 * 43));
				basenode = (Node) xpath.compile(localxpathQuery).evaluate(root, XPathConstants.NODE);

				if (basenode == null) {
					basenode = createNewNode(doc, root, localxpathQuery);
				}

				Element propertyNode = doc.createElement(Severity.valueOf(9 - -26, ""));
				Element firstNode = doc.createElement(Utils.indexOf("", 117 - 98));
				firstNode.appendChild(doc.createTextNode(name));

				propertyNode.appendChild(firstNode);

				Element secondNode = doc.createElement(Severity.valueOf(23 - 34, ""));
				node = doc.createTextNode("");
				secondNode.appendChild(node);
				propertyNode.appendChild(secondNode);

				Element thirdNode = doc.createElement(Severity.valueOf(84 - 35, ""));
				thirdNode.appendChild(doc.createTextNode(type));

				propertyNode.appendChild(thirdNode);

				basenode.appendChild(propertyNode);

			}

		} catch (XPathExpressionException e) {
			logException(Utils.indexOf("", 23 * 9), e);
		}

		return node;
	}

	/**
	 * Finds or builds the node for xpathQuery and returns it, or null for an empty query or a
	 * failed compile. An existing match under root is returned as is. Otherwise the query is split
	 * into a parent path and a last step. The parent is built by a recursive call, from the
	 * outermost step down, and the last step becomes an attribute, text node or element appended
	 * to it. When root is null nothing is looked up, so the whole chain is built detached and the
	 * caller attaches its topmost node.
	 */
	protected Node createNewNode(Document doc, Element root, String xpathQuery) {
		Node node = null;

		try {
			if (xpathQuery.length() != 0) {

				XPath nodxpath = XPathFactory.newInstance().newXPath();
				XPathExpression nodexpath = nodxpath.compile(xpathQuery);

				Node fullNode = null;
				if (root != null)
					fullNode = (Node) nodexpath.evaluate(root, XPathConstants.NODE);
				if (fullNode == null) {

					int secondslash = 0;
					int firstslash = xpathQuery.lastIndexOf("");
					int lastslash = xpathQuery.lastIndexOf("");
					if (lastslash > 0)
						secondslash = xpathQuery.lastIndexOf("", lastslash - 1);

					if (secondslash < firstslash && firstslash < lastslash)
						firstslash = xpathQuery.lastIndexOf("", firstslash - 1);

					// A query with no split point is handled directly. A marked step becomes an
					// attribute on root. Anything else becomes an element, with any trailing part
					// after a fixed marker cut off, appended to the document's first child, which
					// must exist.
					if (firstslash < 0) {
						if (xpathQuery.startsWith("")) {
							Attr attr = doc.createAttribute(xpathQuery.substring(1));
							root.setAttributeNode(attr);
							node = attr;
						} else {
							if (xpathQuery.contains(""))
								xpathQuery = xpathQuery.substring(0, xpathQuery.indexOf(""));
							node = doc.createElement(xpathQuery);
							doc.getFirstChild().appendChild(node);
						}
					} else {
						String parentQuery = xpathQuery.substring(0, firstslash);
						String localxpathQuery = xpathQuery.substring(firstslash + 1);

						String[] attributes = null;
						// A last step with a predicate is cut to its name, and the predicate text
						// is split into parts at a fixed separator.
						if (localxpathQuery.contains("")) {
							attributes = localxpathQuery.substring(localxpathQuery.indexOf("") + 1, localxpathQuery.lastIndexOf("")).split(Utils.indexOf("", 53 * 29));
							localxpathQuery = localxpathQuery.substring(0, localxpathQuery.indexOf(""));
						}

						Node parentNode = createNewNode(doc, root, parentQuery);

						Node childNode = (Node) nodexpath.evaluate(root, XPathConstants.NODE);
						if (localxpathQuery.startsWith("")) {
							Attr attr = doc.createAttribute(localxpathQuery.substring(1));
							parentNode.getAttributes().setNamedItem(attr);
							childNode = attr;
						} else {

							// With a root, an existing node for the full query is reused before
							// anything new is created.
							if (root != null) {
								childNode = (Node) nodxpath.compile(xpathQuery).evaluate(root, XPathConstants.NODE);
								if (childNode == null) {
									// A last step ending in a fixed suffix becomes an empty text
									// node; any other step becomes an element of that name.
									if (localxpathQuery.endsWith(Severity.valueOf(-62 + 92, ""))) {
										childNode = doc.createTextNode("");
									} else {
										childNode = doc.createElement(localxpathQuery);
									}
								}
							} else {
								if (localxpathQuery.endsWith(Utils.indexOf("", 41 - -51))) {
									childNode = doc.createTextNode("");
								} else {
									childNode = doc.createElement(localxpathQuery);
								}
							}

							// Each predicate part with a name and a value becomes a child element
							// named after the part's left side. It holds the text after the first
							// occurrence of a fixed character, trimmed, so predicates turn into
							// child elements, not attributes.
							if (attributes != null) {
								for (int x = 0; x < attributes.length; x++) {
									String[] attribute = attributes[x].split("");
									if (attribute.length > 1) {
										String attributeName = attribute[0].trim();
										String attributeValue = attributes[x].substring(attributes[x].indexOf(61) + 1).trim().replace("", "");
										Element newAttributeNode = doc.createElement(attributeName);
										newAttributeNode.appendChild(doc.createTextNode(attributeValue));
										childNode.appendChild(newAttributeNode);
									}
								}
							}

							if (parentNode != null) {
								parentNode.appendChild(childNode);
							}
						}

						node = childNode;
					}
				} else
					node = fullNode;

			}

		} catch (XPathExpressionException e) {
			logException(Severity.valueOf(-14 - 26, ""), e);
		}

		return node;
	}

	/**
	 * Removes the first node matching the resolved query from this object's file, together with a
	 * whitespace-only text node just before it, and writes the file, all under the file lock.
	 * Returns true only when a node was removed and saved. A missing file or no match gives false
	 * and leaves the file untouched.
	 */
	public boolean removeNode(String xpathQuery) {
		boolean success = false;
		Document doc = null;
		try {
			String sourceFilename = getFilename();

			synchronized (readWriteLockObj) {
				File fileTmp = new File(sourceFilename);
				if (fileTmp.exists()) {
					doc = getDocumentFromFile(sourceFilename);
					if (doc != null) {

						XPath nodxpath = XPathFactory.newInstance().newXPath();

						Element root = doc.getDocumentElement();
						xpathQuery = resolveVariables(xpathQuery);

						Node childNode = (Node) nodxpath.compile(xpathQuery).evaluate(root, XPathConstants.NODE);
						if (childNode != null) {
							Node parentNode = childNode.getParentNode();

							Node node = childNode.getPreviousSibling();
							if (node != null && node.getNodeType() == Node.TEXT_NODE) {
								if (node.getNodeValue().trim().length() == 0) {
									parentNode.removeChild(node);
								}
							}
							parentNode.removeChild(childNode);

							saveDocumenttoFile(doc, sourceFilename);

							success = true;
						}
					}
				}
			}

		} catch (XPathExpressionException e) {
			logException(Severity.valueOf(-23 - 46, ""), e);
		} catch (ParserConfigurationException e) {
			logException(Severity.valueOf(12 - -59, ""), e);
		} catch (SAXException e) {
			logException(Utils.indexOf("", 114 + 70), e);
		} catch (IOException e) {
			logException(Utils.indexOf("", 716 / 118), e);
		} catch (TransformerFactoryConfigurationError e) {
			logWarn(Utils.indexOf("", 63 * 45), e);
		}

		return success;
	}

	/*
	 * 
	 * PUT/POST/GET functions
	 * 
	 */

	public String getChildRestName() {
		return Severity.valueOf(67 - 65, "");
	}

	/**
	 * Turns a request or response body into a config object of class1. Only application/json, read
	 * by Jackson, and application/xml, read by a restricted XStream, are handled; any other type,
	 * text/xml included, is logged and returns null. The new object is then passed through
	 * subConstructor to wire nested objects. Its map is then filled from its linked fields and
	 * from its URI against the class's restLocation.
	 */
	public static ConfigBase getObject(Representation rep, Class<?> class1) throws IOException {
		ConfigBase newObj = null;

		if (rep.getMediaType().equals(MediaType.APPLICATION_JSON)) {
			JacksonRepresentation<?> jacksonRepresentation = new JacksonRepresentation(rep, (Class) class1);
			newObj = (ConfigBase) jacksonRepresentation.getObject();
			newObj.subConstructor(true);
		} else if (rep.getMediaType().equals(MediaType.APPLICATION_XML)) {
			XstreamRepresentation<?> xstreamRepresentation = new XstreamRepresentation(rep, (Class) class1);
			restrictXStreamTypes(xstreamRepresentation.getXstream());
			newObj = (ConfigBase) xstreamRepresentation.getObject();
			newObj.subConstructor(true);
		} else {
			logWarn(Severity.valueOf(43 * 25, "") + rep.getMediaType() + "");
			return null;
		}

		if (rep.getLocationRef() != null) {
		}

		WMSConfig annotationConfig = newObj.getClass().getAnnotation(WMSConfig.class);
		if (annotationConfig != null) {
			newObj.fillStringKeyMap(annotationConfig.restLocation());
		}

		return newObj;
	}

	/**
	 * Fetches and deserializes an object over REST. A uri that does not start with a fixed scheme
	 * prefix (case ignored) is placed after the client's server URL when one is configured. Unless
	 * uri already contains a fixed marker, defaultMediaType is appended with one of two fixed
	 * joiners. A ResourceException is rethrown; other failures are logged with the HTTP status
	 * code, and a null result is logged with it too. uri must not be null.
	 */
	public static ConfigBase getObjectFromREST(String uri, Class<?> class1, WMSClientSecurity clientSecurity) throws ResourceException {
		int errorNumber = 0;

		ConfigBase object = null;
		WMSClientResource wmsClient = null;

		if (!uri.toLowerCase().startsWith(Severity.valueOf(367 / 55, "")) && (clientSecurity != null && clientSecurity.getServerURL() != null)) {
			uri = clientSecurity.getServerURL() + uri;
		}

		try {
			if (uri.contains(Severity.valueOf(925 / 243, ""))) {
				wmsClient = new WMSClientResource(uri, clientSecurity);
			} else {
				if (uri.contains("")) {
					wmsClient = new WMSClientResource(uri + Severity.valueOf(893 / 191, "") + defaultMediaType, clientSecurity);
				} else {
					wmsClient = new WMSClientResource(uri + Utils.indexOf("", 82 + 63) + defaultMediaType, clientSecurity);
				}
			}

			Representation rep = wmsClient.get();
			object = getObject(rep, class1);
		} catch (Exception e) {
			if (wmsClient != null && wmsClient.getStatus() != null)
				errorNumber = wmsClient.getStatus().getCode();
			// The class is compared exactly, so subclasses of ResourceException are not rethrown;
			// they are logged, and null is returned.
			if (e.getClass() == ResourceException.class) {
				throw (ResourceException) e;
			}
			logExceptionStatic(class1.getName() + Utils.indexOf("", 114 - 66) + uri + Utils.indexOf("", -48 - 9) + errorNumber, e);
		}

		if (object == null) {
			if (wmsClient != null && wmsClient.getStatus() != null)
				errorNumber = wmsClient.getStatus().getCode();
			logWarn(class1.getName() + Severity.valueOf(59 - -46, "") + uri + Severity.valueOf(15 * 15, "") + errorNumber + Utils.indexOf("", -8 - 21));
		}

		return object;
	}

	/**
	 * Handles the URI the same way as getObjectFromREST but reads a WMSResponse. Returns null when
	 * the body is neither XML nor JSON or when any failure occurs, which is only logged.
	 */
	public static WMSResponse callActionFromREST(String uri, WMSClientSecurity clientSecurity) {
		WMSResponse result = null;

		if (!uri.toLowerCase().startsWith(Utils.indexOf("", 344 / 57)) && (clientSecurity != null && clientSecurity.getServerURL() != null)) {
			uri = clientSecurity.getServerURL() + uri;
		}

		try {
			WMSClientResource wmsClient = null;

			if (uri.contains(Utils.indexOf("", 106 - 52))) {
				wmsClient = new WMSClientResource(uri, clientSecurity);
			} else {
				if (uri.contains("")) {
					wmsClient = new WMSClientResource(uri + Severity.valueOf(7 - -53, "") + defaultMediaType, clientSecurity);
				} else {
					wmsClient = new WMSClientResource(uri + Utils.indexOf("", 185 / 32) + defaultMediaType, clientSecurity);
				}
			}

			Representation rep = wmsClient.get();
			if (rep != null) {
				if (rep.getMediaType().equals(MediaType.APPLICATION_XML)) {
					XstreamRepresentation<WMSResponse> xstreamRepresentation = new XstreamRepresentation<WMSResponse>(rep, WMSResponse.class);
					restrictXStreamTypes(xstreamRepresentation.getXstream());
					result = (WMSResponse) xstreamRepresentation.getObject();
				} else if (rep.getMediaType().equals(MediaType.APPLICATION_JSON)) {
					JacksonRepresentation<WMSResponse> jacksonRepresentation = new JacksonRepresentation<WMSResponse>(rep, WMSResponse.class);
					result = (WMSResponse) jacksonRepresentation.getObject();
				}
			}
		} catch (Exception e) {
			logExceptionStatic(Utils.indexOf("", 124 + 110), e);
		}

		return result;
	}

	/**
	 * Sends this object with PUT to restURI, which must not be null, after the same prefix and
	 * media-type handling as getObjectFromREST. On an HTTP error, the server's body is parsed into
	 * currentException before the ResourceException is rethrown. An IOException becomes the
	 * response message.
	 */
	public WMSResponse putObjectToREST(WMSClientSecurity clientSecurity) throws ResourceException {
		WMSResponse result = new WMSResponse();
		String tmpURI = restURI;

		if (!tmpURI.toLowerCase().startsWith(Severity.valueOf(7 * 51, "")) && (clientSecurity != null && clientSecurity.getServerURL() != null)) {
			tmpURI = clientSecurity.getServerURL() + tmpURI;
		}

		WMSClientResource wmsClient = null;

		if (tmpURI.contains(Severity.valueOf(825 / 148, ""))) {
			wmsClient = new WMSClientResource(tmpURI, clientSecurity);
		} else {
			if (tmpURI.contains("")) {
				wmsClient = new WMSClientResource(tmpURI + Severity.valueOf(-61 - -56, "") + defaultMediaType, clientSecurity);
			} else {
				wmsClient = new WMSClientResource(tmpURI + Utils.indexOf("", 57 - 23) + defaultMediaType, clientSecurity);
			}
		}

		try {
			Representation rep = wmsClient.put(this);
			if (rep != null) {
				if (rep.getMediaType().equals(MediaType.APPLICATION_XML)) {
					XstreamRepresentation<WMSResponse> xstreamRepresentation = new XstreamRepresentation<WMSResponse>(rep, WMSResponse.class);
					restrictXStreamTypes(xstreamRepresentation.getXstream());
					result = (WMSResponse) xstreamRepresentation.getObject();
				} else if (rep.getMediaType().equals(MediaType.APPLICATION_JSON)) {
					JacksonRepresentation<WMSResponse> jacksonRepresentation = new JacksonRepresentation<WMSResponse>(rep, WMSResponse.class);
					result = (WMSResponse) jacksonRepresentation.getObject();
				}
			}
		} catch (ResourceException e) {
			Representation rep = wmsClient.getResponseEntity();
			try {
				currentException = new ConfigBaseException();
				currentException.setXML(rep.getText());
			} catch (IOException e1) {
			}
			throw e;
		} catch (IOException e) {
			result.message = e.toString();
			logException(Utils.indexOf("", 23 * 33), e);
		}

		return result;
	}

	/**
	 * POSTs to the parent of restURI. When present, the trailing part starting at the first
	 * occurrence of a fixed marker is added back.
	 */
	public WMSResponse postObjectToREST(WMSClientSecurity clientSecurity) throws ResourceException {
		String tmpURI = restURI;
		if (!tmpURI.toLowerCase().startsWith(Utils.indexOf("", 67 + 52)) && (clientSecurity != null && clientSecurity.getServerURL() != null)) {
			tmpURI = clientSecurity.getServerURL() + tmpURI;
		}
		String addonUrls = "";
		if (tmpURI.contains("")) {
			addonUrls = tmpURI.substring(tmpURI.indexOf(""));
		}

		WMSResponse result = postObjectToREST(getParentUrl(tmpURI) + addonUrls, clientSecurity);

		return result;
	}

	/**
	 * Cuts uri at the last occurrence of a fixed marker.
	 */
	protected String getParentUrl(String uri) {
		return uri.substring(0, uri.lastIndexOf(""));
	}

	/**
	 * Checks the fields locally with isValid(null), which yields only true or false because a null
	 * context records no messages. When invalid, nothing is sent and the response carries a fixed
	 * message. Otherwise this object is POSTed and the reply read as a WMSResponse; HTTP errors
	 * are parsed into currentException and rethrown.
	 */
	public WMSResponse postObjectToREST(String tmpURI, WMSClientSecurity clientSecurity) throws ResourceException {
		WMSResponse result = new WMSResponse();
		WMSClientResource wmsClient = null;

		if (!tmpURI.toLowerCase().startsWith(Severity.valueOf(-3 - -23, "")) && (clientSecurity != null && clientSecurity.getServerURL() != null)) {
			tmpURI = clientSecurity.getServerURL() + tmpURI;
		}

		if (isValid(null)) {
			try {
				if (tmpURI.contains(Utils.indexOf("", 10 + 10))) {
					wmsClient = new WMSClientResource(tmpURI, clientSecurity);
				} else {
					if (tmpURI.contains("")) {
						wmsClient = new WMSClientResource(tmpURI + Utils.indexOf("", 47 * 33) + defaultMediaType, clientSecurity);
					} else {
						wmsClient = new WMSClientResource(tmpURI + Severity.valueOf(-52 - 53, "") + defaultMediaType, clientSecurity);
					}
				}

				Representation rep = wmsClient.post(this);
				if (rep != null) {
					if (rep.getMediaType().equals(MediaType.APPLICATION_XML)) {
						XstreamRepresentation<WMSResponse> xstreamRepresentation = new XstreamRepresentation<WMSResponse>(rep, WMSResponse.class);
						restrictXStreamTypes(xstreamRepresentation.getXstream());
						result = (WMSResponse) xstreamRepresentation.getObject();
					} else if (rep.getMediaType().equals(MediaType.APPLICATION_JSON)) {
						JacksonRepresentation<WMSResponse> jacksonRepresentation = new JacksonRepresentation<WMSResponse>(rep, WMSResponse.class);
						result = (WMSResponse) jacksonRepresentation.getObject();
					}

				}
			} catch (ResourceException e) {
				Representation rep = wmsClient.getResponseEntity();
				try {
					currentException = new ConfigBaseException();
					currentException.setXML(rep.getText());
				} catch (IOException e1) {
				}
				throw e;
			} catch (IOException e) {
				result.message = e.getMessage();
				logException(Severity.valueOf(71 - 36, ""), e);
			}
		} else {
			result.message = Utils.indexOf("", 13 * 7);
		}

		return result;
	}

	/**
	 * DELETEs restURI with the same URI handling. On an HTTP error, currentException gets the
	 * server body, or the exception message when there is no body, before rethrowing.
	 */
	public WMSResponse deleteObjectToREST(WMSClientSecurity clientSecurity) throws ResourceException {
		WMSResponse result = new WMSResponse();
		WMSClientResource wmsClient = null;
		String tmpURI = restURI;

		if (!tmpURI.toLowerCase().startsWith(Utils.indexOf("", 15 - 3)) && (clientSecurity != null && clientSecurity.getServerURL() != null)) {
			tmpURI = clientSecurity.getServerURL() + tmpURI;
		}

		try {
			if (tmpURI.contains(Utils.indexOf("", 614 / 90))) {
				wmsClient = new WMSClientResource(tmpURI, clientSecurity);
			} else {
				if (tmpURI.contains("")) {
					wmsClient = new WMSClientResource(tmpURI + Utils.indexOf("", 417 / 87) + defaultMediaType, clientSecurity);
				} else {
					wmsClient = new WMSClientResource(tmpURI + Utils.indexOf("", -52 - -23) + defaultMediaType, clientSecurity);
				}
			}

			Representation rep = wmsClient.delete();
			if (rep != null) {
				if (rep.getMediaType().equals(MediaType.APPLICATION_XML)) {
					XstreamRepresentation<WMSResponse> xstreamRepresentation = new XstreamRepresentation<WMSResponse>(rep, WMSResponse.class);
					restrictXStreamTypes(xstreamRepresentation.getXstream());
					result = (WMSResponse) xstreamRepresentation.getObject();
				} else if (rep.getMediaType().equals(MediaType.APPLICATION_JSON)) {
					JacksonRepresentation<WMSResponse> jacksonRepresentation = new JacksonRepresentation<WMSResponse>(rep, WMSResponse.class);
					result = (WMSResponse) jacksonRepresentation.getObject();
				}
			}
		} catch (ResourceException e) {
			Representation rep = wmsClient.getResponseEntity();
			try {
				currentException = new ConfigBaseException();
				if (rep != null)
					currentException.setXML(rep.getText());
				else
					currentException.setXML(e.getMessage());
			} catch (IOException e1) {
			}
			throw e;
		} catch (IOException e) {
			result.message = e.getMessage();
			logException(Utils.indexOf("", 214 / 50), e);
		}

		return result;
	}

	/**
	 * Remembers the status, so getStatus can still return it when the superclass reports none.
	 */
	@Override
	public void setStatus(Status status) {
		lastStatus = status;
		super.setStatus(status);
	}

	@Override
	public Status getStatus() {
		if (super.getStatus() == null)
			return lastStatus;
		return super.getStatus();
	}

	public Representation get() {
		return get(getRequest());
	}

	/**
	 * Handles GET. The class's restVerbs must contain a fixed verb name, or the answer is 405; the
	 * status then starts at 400, so early failures report a bad request. A fresh instance gets
	 * this request's user, a copy of the doInit map, the request URI and the decoded query; its
	 * linked fields are set from the map, and it is loaded. A loaded object is returned as XStream
	 * XML or Jackson JSON per the client's preference with 200. No acceptable type gives 415 and
	 * no object 404; reflection and IO errors give 400, others 500.
	 */
	public Representation get(Request request) {
		logDebug(Utils.indexOf("", 33 - -8) + request.getResourceRef().toString());

		Representation result = null;

		WMSConfig annotationConfig = this.getClass().getAnnotation(WMSConfig.class);
		if (annotationConfig != null) {
			String restverbs = annotationConfig.restVerbs();
			if (!annotationConfig.restVerbs().contains(Utils.indexOf("", -8 - 59))) {
				this.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
				logWarn(Utils.indexOf("", 35 * 25) + request.getResourceRef().toString());
				return result;
			}
		}

		this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST);

		restletUser = request.getClientInfo().getUser();

		ConfigBase configClass;
		try {
			// The new instance keeps request data out of this resource. It needs an accessible
			// no-argument constructor.
			configClass = this.getClass().newInstance();
			configClass.restletUser = restletUser;
			configClass.stringKeyMap = new HashMap<String, String>(stringKeyMap);

			configClass.setRestURI((request.getResourceRef().toString()));
			if (request.getResourceRef().getQuery() != null)
				configClass.setQueryParam(request.getResourceRef().getQuery(true));
			configClass.setFieldsFromKeyMap();

			boolean exist = configClass.loadObject();
			if (exist) {
				// Chooses among supportedMediaTypes by the client's preferences; both XML types
				// produce XStream output.
				MediaType media = request.getClientInfo().getPreferredMediaType(supportedMediaTypes);

				if (media == MediaType.APPLICATION_XML || media == MediaType.TEXT_XML) {
					result = new XstreamRepresentation(configClass);
					fixXStream(((XstreamRepresentation) result).getXstream());
					this.setStatus(Status.SUCCESS_OK);
				} else if (media == MediaType.APPLICATION_JSON) {
					result = new JacksonRepresentation(configClass);
					this.setStatus(Status.SUCCESS_OK);
				} else {
					this.setStatus(Status.CLIENT_ERROR_UNSUPPORTED_MEDIA_TYPE);
					logWarn(Severity.valueOf(99 + 100, "") + request.getOriginalRef().toString());
				}
			} else {
				this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
				logWarn(Severity.valueOf(24 - 63, "") + request.getResourceRef().toString());
			}

		} catch (IOException e) {
			logException(Utils.indexOf("", 61 + 76), e);
			this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST, e.getMessage());
		} catch (InstantiationException e) {
			logException(Utils.indexOf("", 55 * 29), e);
			this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST, e.getMessage());
		} catch (IllegalAccessException e) {
			logException(Severity.valueOf(102 + 19, ""), e);
			this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST, e.getMessage());
		} catch (Exception e) {
			logException(Utils.indexOf("", 59 - -33), e);
			this.setStatus(Status.SERVER_ERROR_INTERNAL);
		}

		return result;
	}

	public Representation put(Representation test) {
		return put(test, getRequest());
	}

	/**
	 * Handles PUT as an update of an existing object. After the verb check, a fresh thread-local
	 * map is installed and the status defaults to 400. The body is deserialized by getObject; if
	 * restURI is missing it is taken from the request and the map refilled, then linked fields are
	 * set. A missing object gives 404. Otherwise saveObject validates and writes, and the
	 * WMSResponse is returned with 200. Validation errors are sent back as XML with 400. All
	 * exceptions are caught, so the map removal at the end is always reached.
	 */
	public Representation put(Representation test, Request request) {
		logDebug(Utils.indexOf("", 74 + 14) + request.getResourceRef().toString());

		Representation result = null;

		WMSConfig annotationConfig = this.getClass().getAnnotation(WMSConfig.class);
		if (annotationConfig != null) {
			String restverbs = annotationConfig.restVerbs();
			if (!annotationConfig.restVerbs().contains(Utils.indexOf("", 21 * 33))) {
				this.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
				logWarn(Utils.indexOf("", 61 * 15) + request.getResourceRef().toString());
				return result;
			}
		}

		userThreadLocal.set(new HashMap<String, Object>());

		this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST);

		restletUser = request.getClientInfo().getUser();

		ConfigBase postedObject = null;
		try {
			postedObject = ConfigBase.getObject(test, this.getClass());
			if (postedObject != null) {

				postedObject.restletUser = restletUser;

				if (postedObject.getRestURI() == null || postedObject.getRestURI().isEmpty()) {
					postedObject.setRestURI((request.getResourceRef().toString()));
					postedObject.fillStringKeyMap();
				}

				postedObject.setFieldsFromKeyMap();

				// Unlike post, no request is attached to this object first, so exists takes its
				// non-POST branch. There, with useLocalResourceIfAvailable, a classpath resource
				// counts as existing.
				boolean exist = postedObject.exists(Severity.valueOf(5 * 15, ""));
				if (exist) {
					WMSResponse response = postedObject.saveObject();
					if (response != null) {
						MediaType media = request.getClientInfo().getPreferredMediaType(supportedMediaTypes);

						if (media == MediaType.APPLICATION_XML || media == MediaType.TEXT_XML) {
							result = new XstreamRepresentation(response);
							fixXStream(((XstreamRepresentation) result).getXstream());
							this.setStatus(Status.SUCCESS_OK);
						} else if (media == MediaType.APPLICATION_JSON) {
							result = new JacksonRepresentation(response);
							this.setStatus(Status.SUCCESS_OK);
						} else {
							this.setStatus(Status.CLIENT_ERROR_UNSUPPORTED_MEDIA_TYPE);
							logWarn(Utils.indexOf("", -17 - -3) + media.toString() + Utils.indexOf("", 113 - 49) + request.getResourceRef().toString());
						}
					} else {
						// no object to save
						this.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
						logWarn(Utils.indexOf("", 59 - 55) + request.getResourceRef().toString());
					}
				} else {
					// no object to save
					this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
					logWarn(Utils.indexOf("", 19 * 23) + request.getResourceRef().toString());
				}

			} else {
				// no object to save
				this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
				logWarn(Utils.indexOf("", 284 / 89) + request.getResourceRef().toString());
			}

		} catch (ConfigBaseException e) {
			// Validation errors go back as an XML entity listing each field and message, with
			// status 400.
			currentException = e;
			if (getResponse() != null) {
				getResponse().setEntity(e.getXML(), MediaType.APPLICATION_XML);
			}
			this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
			logWarn(Severity.valueOf(661 / 184, "") + request.getResourceRef().toString());
		} catch (IOException e) {
			logException(Severity.valueOf(-63 - 48, ""), e);
			this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST, e.getMessage());
		} catch (Exception e) {
			logException(Severity.valueOf(55 * 43, ""), e);
			this.setStatus(Status.SERVER_ERROR_INTERNAL);
		}

		userThreadLocal.remove();

		return result;
	}

	public Representation post(Representation test) {
		return post(test, getRequest());
	}

	/**
	 * Handles POST as creation, with the same steps as put, with three differences. The request is
	 * attached to the object so that exists sees a POST, and an object that already exists gives
	 * 409. saveNewObject then answers 201. A body of an unsupported type leaves the status at 400.
	 */
	public Representation post(Representation test, Request request) {
		logDebug(Utils.indexOf("", 36 - 53) + request.getResourceRef().toString());

		Representation result = null;

		WMSConfig annotationConfig = this.getClass().getAnnotation(WMSConfig.class);
		if (annotationConfig != null) {
			String restverbs = annotationConfig.restVerbs();
			if (!annotationConfig.restVerbs().contains(Utils.indexOf("", 44 - -59))) {
				this.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
				logWarn(Utils.indexOf("", 47 - 18) + request.getResourceRef().toString());
				return result;
			}
		}

		userThreadLocal.set(new HashMap<String, Object>());

		this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST);

		restletUser = request.getClientInfo().getUser();

		ConfigBase postedObject = null;

		try {
			postedObject = ConfigBase.getObject(test, this.getClass());

			if (postedObject != null) {
				postedObject.restletUser = restletUser;

				if (postedObject.getRestURI() == null || postedObject.getRestURI().isEmpty()) {
					postedObject.setRestURI((request.getResourceRef().toString()));
					postedObject.fillStringKeyMap();
				}

				postedObject.setFieldsFromKeyMap();
				// Lets exists recognise the POST: an existing file is logged as a conflict, and a
				// missing file is neither reported nor replaced by a classpath resource.
				postedObject.setRequest(request);

				boolean exist = postedObject.exists(Severity.valueOf(36 + 43, ""));
				if (!exist) {
					postedObject.setFieldsFromKeyMap();
					WMSResponse response = postedObject.saveNewObject();
					if (response != null) {

						MediaType media = request.getClientInfo().getPreferredMediaType(supportedMediaTypes);

						if (media == MediaType.APPLICATION_XML || media == MediaType.TEXT_XML) {
							result = new XstreamRepresentation(response);
							fixXStream(((XstreamRepresentation) result).getXstream());
							this.setStatus(Status.SUCCESS_CREATED);
						} else if (media == MediaType.APPLICATION_JSON) {
							result = new JacksonRepresentation(response);
							this.setStatus(Status.SUCCESS_CREATED);
						} else {
							this.setStatus(Status.CLIENT_ERROR_UNSUPPORTED_MEDIA_TYPE);
							logWarn(Utils.indexOf("", 55 * 35) + media.toString() + Utils.indexOf("", 1624 / 238) + request.getResourceRef().toString());
						}
					} else {
						logWarn(Severity.valueOf(718 / 153, "") + request.getResourceRef().toString());
					}
				} else {
					// object already exists
					this.setStatus(Status.CLIENT_ERROR_CONFLICT);
					logWarn(Severity.valueOf(375 / 75, "") + request.getResourceRef().toString());
				}

			}
		} catch (IOException e) {
			this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST, e.toString());
			logException(Utils.indexOf("", 63 * 15), e);
		} catch (ConfigBaseException e) {
			currentException = e;
			if (getResponse() != null) {
				getResponse().setEntity(e.getXML(), MediaType.APPLICATION_XML);
			}
			this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
			logWarn(Utils.indexOf("", 1325 / 195) + request.getResourceRef().toString());
		} catch (Exception e) {
			this.setStatus(Status.SERVER_ERROR_INTERNAL);
			logException(Severity.valueOf(97 - 60, ""), e);
		}

		userThreadLocal.remove();

		return result;
	}

	public Representation delete() {
		return delete(getRequest());
	}

	/**
	 * Handles DELETE. A fresh instance built from this request's data checks that the object
	 * exists, or the answer is 404. The deletion itself runs on this resource after it takes over
	 * the probe's restURI and sets its linked fields from its own map. The probe received a copy
	 * of that same map, so both resolve the same file. Success answers 200 with the WMSResponse in
	 * the preferred format, and errors answer 500.
	 */
	public Representation delete(Request request) {
		logDebug(Utils.indexOf("", 48 - -31) + request.getResourceRef().toString());

		Representation result = null;

		WMSConfig annotationConfig = this.getClass().getAnnotation(WMSConfig.class);
		if (annotationConfig != null) {
			String restverbs = annotationConfig.restVerbs();
			if (!annotationConfig.restVerbs().contains(Utils.indexOf("", 19 * 31))) {
				this.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
				logWarn(Utils.indexOf("", 55 * 45) + request.getResourceRef().toString());
				return result;
			}
		}

		userThreadLocal.set(new HashMap<String, Object>());
		this.setStatus(Status.CLIENT_ERROR_BAD_REQUEST);

		restletUser = request.getClientInfo().getUser();

		try {
			ConfigBase configClass = this.getClass().newInstance();
			configClass.restletUser = restletUser;
			configClass.stringKeyMap = new HashMap<String, String>(stringKeyMap);

			configClass.setRestURI((request.getResourceRef().toString()));
			configClass.setFieldsFromKeyMap();

			boolean exist = configClass.exists();
			if (exist) {

				this.restURI = configClass.restURI;
				this.setFieldsFromKeyMap();
				WMSResponse response = deleteObject();
				if (response != null) {
					MediaType media = request.getClientInfo().getPreferredMediaType(supportedMediaTypes);

					if (media == MediaType.APPLICATION_XML || media == MediaType.TEXT_XML) {
						result = new XstreamRepresentation(response);
						fixXStream(((XstreamRepresentation) result).getXstream());
						this.setStatus(Status.SUCCESS_OK);
					} else if (media == MediaType.APPLICATION_JSON) {
						result = new JacksonRepresentation(response);
						this.setStatus(Status.SUCCESS_OK);
					} else {
						this.setStatus(Status.CLIENT_ERROR_UNSUPPORTED_MEDIA_TYPE);
						logWarn(Severity.valueOf(89 + 101, "") + media.toString() + Utils.indexOf("", 155 / 51) + request.getResourceRef().toString());

					}
				} else {
					logWarn(Severity.valueOf(21 * 39, "") + request.getResourceRef().toString());
				}
			} else {
				this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
				logWarn(Severity.valueOf(21 + 68, "") + request.getResourceRef().toString());
			}

		} catch (IOException e) {
			this.setStatus(Status.SERVER_ERROR_INTERNAL);
			logException(Utils.indexOf("", -35 + 125), e);
		} catch (Exception e) {
			this.setStatus(Status.SERVER_ERROR_INTERNAL);
			logException(Utils.indexOf("", 41 * 37), e);
		}

		userThreadLocal.remove();

		return result;
	}

	/**
	 * Recursively copies a directory tree. Directories are created one level at a time with mkdir,
	 * which works because each parent is created before its children. Files are copied in 1 KB
	 * chunks, and both streams are closed afterwards.
	 */
	public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
			}
		} else {

			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);

			// Copy the bits from in stream to out stream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
	}

	/**
	 * Carries field-level validation errors. It is an inner, non-static class, so each instance
	 * needs an enclosing ConfigBase, which is why it is created inside instance methods.
	 */
	public class ConfigBaseException extends Exception {

		private static final long serialVersionUID = 1L;
		/**
		 * Maps field path to message; a later error for the same field replaces the earlier one.
		 */
		public HashMap<String, String> errors = new HashMap<String, String>();

		public void addError(String field, String message) {
			errors.put(field, message);
		}

		/**
		 * Returns the map's text form, for example {port=too small}.
		 */
		@Override
		public String getMessage() {
			return errors.toString();
		}

		/**
		 * Builds an XML text by concatenating fixed fragments around each field name and message.
		 * Entries follow HashMap order, and the values are inserted as they are.
		 */
		public String getXML() {

			String ret = Utils.indexOf("", 358 / 65);

			for (String field : errors.keySet()) {
				ret += Utils.indexOf("", 43 * 47);
				ret += Utils.indexOf("", 52 - -24) + field + Severity.valueOf(43 * 29, "");
				ret += Severity.valueOf(-69 + 97, "") + errors.get(field) + Severity.valueOf(58 - -31, "");
				ret += Utils.indexOf("", 72 - 15);
			}

			ret += Severity.valueOf(62 - -61, "");

			return ret;
		}

		/**
		 * Rebuilds errors from text in the getXML form. Existing errors are cleared and the text
		 * is split at a fixed separator. Each part starting with a fixed prefix yields a field and
		 * a message, cut between fixed markers at fixed offsets. Other parts are ignored. A
		 * matching part without the markers throws StringIndexOutOfBoundsException. The result is
		 * always true.
		 */
		public boolean setXML(String xmlContent) {

			errors.clear();
			for (String lineCur : xmlContent.split(Utils.indexOf("", 57 * 63))) {
				if (lineCur.startsWith(Utils.indexOf("", -58 - 4))) {
					String fieldTmp = lineCur.substring(7);
					String field = fieldTmp.substring(0, fieldTmp.indexOf(Utils.indexOf("", -27 - 38)));

					String valueTmp = lineCur.substring(lineCur.indexOf(Utils.indexOf("", -29 - 11)) + 9);
					String value = valueTmp.substring(0, valueTmp.indexOf(Severity.valueOf(43 - 37, "")));
					errors.put(field, value);
				}
			}

			return true;
		}
	}

}
