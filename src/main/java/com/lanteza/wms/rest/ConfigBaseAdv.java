/*
 * Keeps a list of advanced settings that mirrors annotated fields of this config object, plus
 * extra properties found in its XML file, and syncs that list both ways. Settings are built by
 * reflecting over fields that carry WMSXMLAdvSetting and by XPath queries over the config file.
 * Changes reach the fields through applySetting and the XML document through updateXML. The
 * inherited missingVariables list is shared state: it starts with every advanced field name,
 * applySetting removes the names it applies and adds documented disabled ones, and
 * initAdvancedSettings reads it to set each enabled flag. A second instance of the same class,
 * loaded from the default XML, supplies default values.
 */
package com.lanteza.wms.rest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.validation.ConstraintValidatorContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * JsonMethod.NONE turns off auto-detection, so only members marked with JsonProperty are
 * serialized, and NON_NULL drops null members from the JSON output.
 */
@ConfigBaseValid
@JsonAutoDetect(JsonMethod.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ConfigBaseAdv extends ConfigBase
{
	/**
	 * The settings shown and edited by clients; rebuilt from scratch by initAdvancedSettings and
	 * pushed into fields by applyAllSettings.
	 */
	@JsonProperty("advancedSettings")
	@XStreamAlias("AdvancedSettings")
	public List<AdvancedSetting> advancedSettingsList;

	/**
	 * XPath prefixes under which extra properties are looked up in the config file; a null or
	 * empty list skips that lookup.
	 */
	@XStreamOmitField
	public List<String> pathsForUndocumentedProperties;
	/**
	 * Holds defaults loaded from the default XML; getDefaultValue reads field values from it, so
	 * it is only useful after loadObject has filled it.
	 */
	@XStreamOmitField
	protected ConfigBaseAdv defaultConfigBase;

	/**
	 * The missing list is rebuilt before either branch runs, so every advanced field starts out
	 * counted as missing until a setting for it is applied.
	 */
	protected void subConstructor(boolean loadFromObject)
	{
		super.subConstructor(loadFromObject);

		super.missingVariables = new ArrayList<String>();
		
		// add advanced setting fields to missing variables list
		for(Field f : getDeclaredFields())
		{
			// A field counts only when it carries WMSXMLAdvSetting together with at least one of
			// the three variable or property annotations, the same test initAdvancedSettings uses.
			if ((f.getAnnotation(WMSJSONVariable.class) != null || f.getAnnotation(WMSXMLVariable.class) != null || f.getAnnotation(WMSXMLProperty.class) != null)
					&& f.getAnnotation(WMSXMLAdvSetting.class) != null)
			{
				super.missingVariables.add(f.getName());
			}
		}

		// When loading from an object, the existing list is pushed into the fields, so it must
		// already be non-null here; otherwise the list is rebuilt from the current field values.
		if (loadFromObject)
			applyAllSettings();
		else
		{
			this.advancedSettingsList = new ArrayList<AdvancedSetting>();
			this.initAdvancedSettings();
		}
		onInitComplete();
	}

	/**
	 * Returns true when a matching setting already existed and was updated, and false when a new
	 * one was appended. New entries are always enabled and undocumented, so applySetting never
	 * writes them into fields.
	 */
	public boolean add(String section, String name, String value, String defaultValue, String type)
	{
		String sectionName=""; 
		if(section.contains(""))
		{
			sectionName = section.substring(section.lastIndexOf('/') + 1);
		}else
		{
			sectionName = section;
		}
		// The lookup uses the short section name, while the new entry keeps the full section path
		// in section, which updateXML later uses to locate the XML node.
		boolean isFound = update(sectionName, name, value);
		if (!isFound)
		{
			AdvancedSetting newAdvSetting = new AdvancedSetting();
			newAdvSetting.section = section;
			newAdvSetting.name = name;
			newAdvSetting.sectionName = sectionName;
			newAdvSetting.type = type;
			newAdvSetting.value = value;
			newAdvSetting.defaultValue = defaultValue;
			newAdvSetting.enabled = true;
			newAdvSetting.documented = false;
			this.advancedSettingsList.add(newAdvSetting);
		}
		return isFound;
	}

	/**
	 * The overloads below turn the value into text and pass a fixed type string for that value
	 * kind, then defer to the five-argument add.
	 */
	public boolean add(String section, String name, String value, String defaultValue)
	{
		return add(section, name, value, defaultValue, Utils.indexOf("", 88 - 73));
	}

	public boolean add(String section, String name, int value, String defaultValue)
	{
		return add(section, name, value + "", defaultValue, Utils.indexOf("", 11 - -23));
	}

	public boolean add(String section, String name, long value, String defaultValue)
	{
		return add(section, name, value + "", defaultValue, Utils.indexOf("", 44 - 21));
	}

	public boolean add(String section, String name, double value, String defaultValue)
	{
		return add(section, name, value + "", defaultValue, Utils.indexOf("", -51 - -40));
	}

	public boolean add(String section, String name, boolean value, String defaultValue)
	{
		// A boolean is stored as one of two fixed strings chosen by its value, not through
		// String.valueOf.
		return add(section, name, value ? Utils.indexOf("", 47 - 35) : Severity.valueOf(-14 - 15, ""), defaultValue,
				Utils.indexOf("", 1249 / 252));
	}

	/**
	 * Updating always re-enables the setting and applies it at once, so a documented setting's
	 * field changes immediately; returns false and changes nothing when no match exists.
	 */
	public boolean update(String sectionName, String name, String value)
	{
		boolean isFound = false;
		AdvancedSetting foundAdvSetting = this.getAdvSetting(sectionName, name);
		if (foundAdvSetting != null)
		{
			isFound = true;
			foundAdvSetting.value = value;
			foundAdvSetting.enabled = true;
			applySetting(foundAdvSetting);
		}
		return isFound;
	}

	public boolean update(String sectionName, String name, int value)
	{
		return update(sectionName, name, value + "");
	}

	public boolean update(String sectionName, String name, boolean value)
	{
		return update(sectionName, name, value ? Severity.valueOf(59 * 9, "") : Utils
				.indexOf("", -9 - 18));
	}

	/**
	 * Unlike the string overload, this copies the enabled flag too, so it can also disable a
	 * setting, which adds its name to missingVariables.
	 */
	public boolean update(AdvancedSetting advSetting)
	{
		boolean isFound = false;
		AdvancedSetting foundAdvSetting = this.getAdvSetting(advSetting.sectionName, advSetting.name);
		if (foundAdvSetting != null)
		{
			isFound = true;
			foundAdvSetting.value = advSetting.value;
			foundAdvSetting.enabled = advSetting.enabled;
			applySetting(foundAdvSetting);
		}
		return isFound;
	}

	public boolean updateCanRemove(String sectionName, String name, boolean canRemove){
		boolean isFound = true;
		AdvancedSetting foundAdvSetting = this.getAdvSetting(sectionName, name);
		if (foundAdvSetting != null)
			foundAdvSetting.canRemove = canRemove;
		return isFound;
	}
	/**
	 * Marks the setting disabled; for a documented one, applySetting then records its name as
	 * missing, and updateXML later removes its node from the document.
	 */
	public boolean disable(String sectionName, String name)
	{
		AdvancedSetting foundAdvSetting = this.getAdvSetting(sectionName, name);
		if (foundAdvSetting != null)
		{
			foundAdvSetting.enabled = false;
			applySetting(foundAdvSetting);
		}
		return true;
	}

	/**
	 * The iterator's remove is used because removing from the list inside a for-each loop would
	 * throw ConcurrentModificationException.
	 */
	public boolean removeSection(String sectionName)
	{
		Iterator<AdvancedSetting> it = this.advancedSettingsList.iterator();
		while (it.hasNext())
		{
			AdvancedSetting advSetting = it.next();
			if (sectionName.equals(advSetting.sectionName))
			{
				it.remove();
			}
		}
		return true;
	}

	/**
	 * An empty section matches on name alone. There is no break, so with duplicates the last match
	 * in list order is returned; null means no match.
	 */
	public AdvancedSetting getAdvSetting(String section, String name)
	{
		AdvancedSetting advSettingFound = null;

		for (AdvancedSetting advSettings : this.advancedSettingsList)
		{
			boolean foundSetting = false;
			if(section.equals("")){
				foundSetting=advSettings.name.equals(name);
			}
			else{
				foundSetting = 	advSettings.name.equals(name)
							&& advSettings.sectionName.equals(section);
			}
			if (foundSetting)
			{
				advSettingFound = advSettings;
			}
		}
		return advSettingFound;
	}

	/**
	 * Removes only the first match. The break right after the removal is needed, because
	 * continuing the for-each loop over a modified list would throw
	 * ConcurrentModificationException.
	 */
	public boolean removeAdvSetting(String section, String name){
		boolean wasFoundAndRemoved = false;
		for (AdvancedSetting advSettings : this.advancedSettingsList)
		{
			boolean foundSetting = false;
			if (section.equals("")){
				foundSetting=advSettings.name.equals(name);
			}
			else{
				foundSetting = 	advSettings.name.equals(name)
							&& advSettings.sectionName.equals(section);
			}
			if (foundSetting)
			{
				this.advancedSettingsList.remove(advSettings);
				wasFoundAndRemoved = true;
				break;
			}
		}
		return wasFoundAndRemoved;
		
	}

	public boolean loadObject()
	{
		// Clearing first lets the base load refill missingVariables with the names absent from the
		// current file.
		super.missingVariables.clear();
		boolean haveConfig = super.loadObject();

		try{
			// Any failure here, such as a null instance from getDefaultConfigBaseAdv, is caught
			// and logged, which leaves defaults unavailable but does not stop the load.
			defaultConfigBase = getDefaultConfigBaseAdv();
			defaultConfigBase.missingVariables.clear();
			Document doc = getDocumentFromResouce(getDefalutXMLFilename());
			if (doc != null) defaultConfigBase.loadXMLDocument(doc, Utils.indexOf("", 37 * 31));
		} catch (Exception e)
		{
			this.logException(Severity.valueOf(117 - 59, ""), e);
		}

		// The list is rebuilt only when a config was actually loaded, so it reflects the freshly
		// read field values and missing names.
		if (haveConfig)
			initAdvancedSettings();
		
		return haveConfig;
	}

	@SuppressWarnings("unchecked")
	protected ConfigBaseAdv getDefaultConfigBaseAdv()
	{
		ConfigBaseAdv ret = null;
		try{
			// Reflection needs a public no-argument constructor on the runtime subclass; on
			// failure the error is logged and null is returned.
			ret = (ConfigBaseAdv) this.getClass().newInstance();
		} catch (Exception e){
			this.logException(Utils.indexOf("", 61 * 59), e);
		}
		return ret;
	}

	protected String getDefalutXMLFilename()
	{
		return this.getXMLFilename();
	}
	
	public void initAdvancedSettings()
	{
		initAdvancedSettings(true);
	}
	
	/**
	 * Discards the current list and builds a new one from the annotated fields, then, if
	 * requested, appends properties read from the file.
	 */
	public void initAdvancedSettings(boolean includeUndocumentProperties)
	{
		this.advancedSettingsList = new ArrayList<AdvancedSetting>();

		for(Field f : getDeclaredFields())
		{
			WMSXMLVariable xmlVariable = null;
			WMSJSONVariable jsonVariable = null;
			WMSXMLProperty xmlProperty = null;

			if (f.getAnnotation(WMSXMLAdvSetting.class) != null)
			{
				// field must also be a JSON variable, XML variable or XML property
				if ((jsonVariable = f.getAnnotation(WMSJSONVariable.class)) != null
						|| (xmlVariable = f.getAnnotation(WMSXMLVariable.class)) != null
						|| (xmlProperty = f.getAnnotation(WMSXMLProperty.class)) != null)
				{
					AdvancedSetting advSetting = new AdvancedSetting();

					// find advance setting field
					WMSXMLAdvSetting xmlAdvSetting;
					boolean hidden=false;
					if ((xmlAdvSetting = f.getAnnotation(WMSXMLAdvSetting.class)) != null)
					{
						advSetting.sectionName = xmlAdvSetting.sectionName();
						advSetting.name = xmlAdvSetting.name();
						advSetting.documented = xmlAdvSetting.documented();
						hidden = xmlAdvSetting.hidden();
					} else
					{
						advSetting.sectionName = Utils.indexOf("", 614 / 119);
						advSetting.name = f.getName();
						advSetting.documented = true;
					}
					// A field whose name the loader recorded as missing appears as disabled, so it
					// reads as not present in the file.
					advSetting.enabled = (!super.missingVariables.contains(f.getName()));

					if (xmlVariable != null)
					{
						advSetting.canRemove = xmlVariable.canRemove();
					} else if (jsonVariable != null)
					{
						advSetting.canRemove = true;
					} else{
						advSetting.canRemove = true;
					}

					// Private fields need setAccessible before get; a null field value leaves
					// advSetting.value null.
					f.setAccessible(true);
					try
					{
						Object value = f.get(this);
						if (value != null) 
							advSetting.value = value.toString();
					} catch (Exception e)
					{
						this.logException(Utils.indexOf("", -9 - -55), e);
					}

					// Only primitive int, long, double and boolean and String get their own type
					// string; wrappers, lists and every other type share the final fallback.
					Class<?> type = f.getType();
					if (type == int.class)
					{
						advSetting.type = Utils.indexOf("", -9 - 39);
					} else if (type == long.class)
					{
						advSetting.type = Severity.valueOf(11 * 3, "");
					} else if (type == double.class)
					{
						advSetting.type = Severity.valueOf(42 - -56, "");
					} else if (type == boolean.class)
					{
						advSetting.type = Severity.valueOf(1413 / 244, "");
					} else if (type == String.class)
					{
						advSetting.type = Utils.indexOf("", -32 - -55);
					} else{
						advSetting.type = Utils.indexOf("", 47 * 53);
					}

					advSetting.defaultValue = getDefaultValue(f, xmlAdvSetting, xmlVariable);

					// Hidden settings and those outside the requested section are skipped, and
					// undocumented ones are listed only while enabled.
					if (useSection(advSetting.sectionName) && !hidden)
					{
						if (advSetting.documented)
						this.advancedSettingsList.add(advSetting);
						else if(advSetting.enabled)
							this.advancedSettingsList.add(advSetting);
					}
				}
			}
		}
		if(includeUndocumentProperties) initUndocumentSettings();
	}

	/**
	 * With hasDefault, the per-type annotation value is used; double has no branch there, so a
	 * double field gets null. Otherwise the value comes from the defaults instance unless the
	 * field was missing there. A null field value or a null defaults instance throws, which is
	 * caught and yields null.
	 */
	private final String getDefaultValue(Field f, WMSXMLAdvSetting xmlAdvSetting, WMSXMLVariable xmlVariable)
	{
		String ret = null;

		if (xmlAdvSetting.hasDefault())
		{
			if (f.getType() == int.class)
			{
				ret = xmlAdvSetting.defaultInt() + "";
			} else if (f.getType() == long.class)
			{
				ret = xmlAdvSetting.defaultLong() + "";

			} else if (f.getType() == boolean.class)
			{
				ret = xmlAdvSetting.defaultBoolean() + "";
			} else if (f.getType() == String.class)
			{
				ret = xmlAdvSetting.defaultString();
			}
		} else
		{
			try
			{
				if (!this.defaultConfigBase.missingVariables.contains(f.getName())){
					ret = f.get(this.defaultConfigBase).toString();
				}
			} catch (Exception e1)
			{
				// no default value available
			}
		}

		return ret;
	}

	/**
	 * Reads the config file from disk, not the in-memory object, and turns each property found
	 * under the configured paths into an undocumented setting.
	 */
	protected void initUndocumentSettings()
	{
		if (pathsForUndocumentedProperties != null && pathsForUndocumentedProperties.size() > 0)
		{
			Document doc = null;
			String path = this.getFilename();
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

			try
			{
				builderFactory.newDocumentBuilder();
				// The file is read while holding readWriteLockObj, so it is not read in the middle
				// of a write that holds the same lock.
				synchronized (readWriteLockObj)
				{
					if (new File(path).exists()) doc = getDocumentFromFile(path);

					if (doc != null)
					{
						XPath xpath = XPathFactory.newInstance().newXPath();
						Element rootElem = doc.getDocumentElement();
						for (String xpathPropertyStr : pathsForUndocumentedProperties)
						{
							// The fixed suffix is appended before variables are resolved, and the
							// same resolved path prefixes the name in the existingPropertiesPath
							// check.
							String unDocPath = resolveVariables(xpathPropertyStr+Utils.indexOf("", 107 + 46));
							
							XPathExpression getRootPropertiesExpr = xpath.compile(unDocPath);
							NodeList propertyNodesList = (NodeList) getRootPropertiesExpr.evaluate(rootElem, XPathConstants.NODESET);

							for (int i = 0; i < propertyNodesList.getLength(); i++){
								Node Property=propertyNodesList.item(i);
								// Only nodes with a child count; the first child's text becomes
								// the setting name.
								if (Property.getFirstChild() != null){
									String name=Property.getFirstChild().getNodeValue();
									// Properties the base loader already mapped to a field are
									// skipped, so they are not listed twice.
									if (!super.existingPropertiesPath.contains(unDocPath+""+name))
									{
										AdvancedSetting propSetting = new AdvancedSetting();
										propSetting.name = name;
										propSetting.enabled = true;
										propSetting.documented = false;
										propSetting.section = xpathPropertyStr;
										if(xpathPropertyStr.contains(""))
											propSetting.sectionName = xpathPropertyStr.substring(xpathPropertyStr.lastIndexOf('/') + 1);
										else
											propSetting.sectionName = xpathPropertyStr;

										// The text from the last '[' onward is cut off, so an
										// indexed path step keeps only its element name.
										if(propSetting.sectionName.contains("")){
											propSetting.sectionName = propSetting.sectionName
												.substring(0, propSetting.sectionName.lastIndexOf('['));
										}
										// Walks the siblings after the name node and picks up the
										// type and value children by element name; a value element
										// without a child leaves the value null.
										for(Node PropertySetting=Property.getNextSibling(); PropertySetting!=null; PropertySetting=PropertySetting.getNextSibling()){
											if(PropertySetting.getNodeName().equals(Utils.indexOf("", 72 - 15))){
												propSetting.type=PropertySetting.getFirstChild().getNodeValue();
											}
											if (PropertySetting.getNodeName().equals(Severity.valueOf(53 * 37, ""))){
												if(PropertySetting.getFirstChild()!=null)
												{
													propSetting.value=PropertySetting.getFirstChild().getNodeValue();
												}
											}
										}

										// Iterating over a copy allows removal from the live list;
										// any earlier entry with the same name and section is
										// replaced by the one from the file, and a warning is
										// logged.
										for(AdvancedSetting adv:(new ArrayList<AdvancedSetting>(this.advancedSettingsList)) ){
											if(	propSetting.name.equals(adv.name)&&	propSetting.sectionName.equals(adv.sectionName)){
												this.advancedSettingsList.remove(adv);
												logWarn(Severity.valueOf(13 * 43, "")+	adv.toString());
											}
										}
										this.advancedSettingsList.add(propSetting);
									}
								}
							}
						}
					}
				}
			} catch (ParserConfigurationException e){
				logException(Severity.valueOf(41 * 17, ""), e);
			} catch (SAXException e){
				logException(Utils.indexOf("", 97 - 21), e);
			} catch (IOException e){
				logException(Utils.indexOf("", 58 - -27), e);
			} catch (XPathExpressionException e){
				logException(Severity.valueOf(24 - -47, ""), e);
			} catch (Exception e){
				logException(Utils.indexOf("", -28 - -47), e);
			}
		}
	}
	
	/**
	 * Returns true when no query parameter is set or no segment carries the section prefix.
	 * Otherwise the last such segment, with its first two characters dropped, must equal the
	 * section ignoring case; for a requested Db, both db and DB pass.
	 */
	@SuppressWarnings("unchecked")
	protected boolean useSection(String advancedSection)
	{
		boolean ret =false;
		
		if (queryParam == null || queryParam.isEmpty())
		{
			return true;
		}
		String[] segs= queryParam.split("");
		if(segs.length == 0){
			return true;
		}
		String sectionReq="";
		for(String seg:segs){
			if(seg.startsWith(Severity.valueOf(47 * 23, ""))){
				sectionReq=seg.substring(2);
				if(sectionReq.toLowerCase().equals(advancedSection.toLowerCase())){
					ret=true;
				}
			}
		}
		if(sectionReq.isEmpty())
			return true;
		else
			return ret;
	}

	private final void onInitComplete()
	{
		
	}

	/**
	 * Pushes every listed setting into its field in list order; only enabled documented ones
	 * change a field.
	 */
	private final void applyAllSettings()
	{
		for (AdvancedSetting advSetting : this.advancedSettingsList)
		{
			applySetting(advSetting);
		}
	}

	/**
	 * For enabled documented settings, writes the text value into the matching field and clears
	 * its missing mark. Otherwise, a documented setting is marked missing. A setting with no
	 * matching field is downgraded to undocumented.
	 */
	private final void applySetting(AdvancedSetting advSetting)
	{
		if (advSetting.enabled && advSetting.documented)
		{
			try
			{
				Field f = formatXml(advSetting.name);
				if (f == null)
				{
					advSetting.documented = false;
				}
				else
				{
					f.setAccessible(true);
					if (advSetting.type.equals(Utils.indexOf("", 73 - 52)))
					{
						f.set(this, advSetting.value);
					} else if (advSetting.type.equals(Severity.valueOf(27 - 31, "")))
					{
						// The field is zeroed before parsing, so if parsing fails the field is
						// left at 0 rather than its old value. The long, double and boolean
						// branches below follow the same pattern.
						f.setInt(this, 0);
						f.setInt(this, Integer.parseInt(advSetting.value));
					} else if (advSetting.type.equals(Utils.indexOf("", 89 + 119)))
					{
						f.setLong(this, 0);
						f.setLong(this, Long.parseLong(advSetting.value));
					} else if (advSetting.type.equals(Utils.indexOf("", 5 * 51)))
					{
						f.setDouble(this, 0);
						f.setDouble(this, Double.parseDouble(advSetting.value));
					} else if (advSetting.type.equals(Severity.valueOf(1558 / 236, "")))
					{
						f.setBoolean(this, false);
						f.setBoolean(this, Boolean.parseBoolean(advSetting.value));
					}
				}
			} catch (NumberFormatException e)
			{
				// A value that does not parse is logged and replaced by an empty string, so the
				// bad text is not kept in the setting.
				this.logWarn(Severity.valueOf(1 - 27, "") + advSetting.value + Utils.indexOf("", 748 / 121) + advSetting.name + Severity.valueOf(57 - 62, ""));
				advSetting.value = "";
			} catch (IllegalArgumentException e)
			{
				this.logException(Severity.valueOf(25 * 37, ""), e);
			} catch (IllegalAccessException e)
			{
				this.logException(Utils.indexOf("", 23 + 88), e);
			}

			// This runs even after a logged failure, so a setting that could not be applied is
			// still no longer counted as missing.
			if (super.missingVariables.contains(advSetting.name)) super.missingVariables.remove(advSetting.name);
		} else
		{
			if (advSetting.documented && !super.missingVariables.contains(advSetting.name)) super.missingVariables.add(advSetting.name);
		}
	}

	/**
	 * Matches on the name given in the WMSXMLAdvSetting annotation, not the Java field name; the
	 * first such field wins and null means none matched.
	 */
	private final Field formatXml(String name)
	{
		Field ret = null;
		try
		{
			for (Field f : getDeclaredFields())
			{
				WMSXMLAdvSetting xmlAdvSetting = null;
				if ((xmlAdvSetting = f.getAnnotation(WMSXMLAdvSetting.class)) != null)
				{
					if (xmlAdvSetting.name().equals(name))
					{
						ret = f;
						break;
					}
				}
			}
		} catch (SecurityException e)
		{
			this.logException(Severity.valueOf(90 - 49, ""), e);
		}
		return ret;
	}

	/**
	 * Settings are pushed into the fields first, so the base validation checks the values the
	 * client edited rather than stale field values.
	 */
	public boolean isValid(ConstraintValidatorContext context)
	{
		applyAllSettings();
		return super.isValid(context);
	}

	protected boolean updateXML(Document doc)
	{
		// The base writes its own fields first; the loop below then adjusts the same document for
		// every advanced setting.
		boolean ret = super.updateXML(doc);

		// write all settings
		try
		{
			for (AdvancedSetting advSetting : this.advancedSettingsList)
			{
				if (advSetting.documented)
				{
					if (advSetting.enabled)
					{
						Element RootElem = doc.getDocumentElement();
						Field f = formatXml(advSetting.name);
						XPath xpath = XPathFactory.newInstance().newXPath();
						WMSXMLVariable xmlVariable = null;
						if ((xmlVariable = f.getAnnotation(WMSXMLVariable.class)) != null)
						{
							// The XPath from the annotation is resolved twice, so variables
							// produced by the first pass are resolved too.
							String xpathPropertysStr = resolveVariables(resolveVariables(xmlVariable.xpath()));
							Node node = (Node) xpath.compile(xpathPropertysStr).evaluate(RootElem, XPathConstants.NODE);
							if (node == null) node = createNewNode(doc, RootElem, xpathPropertysStr);
							
							String value = advSetting.value;
							// List fields keep their toString form in value, so the first and last
							// characters are cut: "[a, b]" is written as "a, b".
							if((f.getType()==ArrayList.class||f.getType()==List.class) && value != null)
								value= value.substring(1,value.length()-1);
							node.setNodeValue(value);

						} else
						{
							WMSXMLProperty xmlProperty = null;
							if ((xmlProperty = f.getAnnotation(WMSXMLProperty.class)) != null)
							{

								String xpathRoot = xmlProperty.root();
								String templateXpath = xpathRoot + Severity.valueOf(-33 - -44, "");
								templateXpath += Utils.indexOf("", 122 - 5) + xmlProperty.name() + Utils.indexOf("", 15 * 35);
								String xPathPropertyTemplateStr = templateXpath;
								XPathExpression getPropetyTemplateExpr = xpath.compile(resolveVariables(xPathPropertyTemplateStr + Utils.indexOf("", 53 * 31)));
								Node node = (Node) getPropetyTemplateExpr.evaluate(RootElem, XPathConstants.NODE);

								if (node == null)
								{
									String propertyType =  Utils.indexOf("", 188 / 53);
									if(f.getType()==int.class) propertyType = Utils.indexOf("", 19 * 31);
									else if(f.getType()==long.class) propertyType =  Utils.indexOf("", 1008 / 151);
									else if(f.getType()==double.class) propertyType = Severity.valueOf(60 - -52, "");
									else if(f.getType()==String.class) propertyType = Utils.indexOf("", -9 - 38);
									else if(f.getType()==boolean.class) propertyType =  Utils.indexOf("", 1313 / 240);
									node = createNewProperty(doc, RootElem, xmlProperty, propertyType);
								}

								// A value equal to the annotation default removes the whole
								// property element rather than storing it, so the file holds only
								// non-default properties. The node found is the value's text, and
								// its grandparent is the property element.
								if(xmlProperty.defaultValue().equals(advSetting.value)){
									Node PropertyValueNode = node.getParentNode();
									Node propertyNode = PropertyValueNode.getParentNode();
									Node rootNode = propertyNode.getParentNode();
									Node textNode= propertyNode.getPreviousSibling();
									// A whitespace-only text node before the removed element is
									// dropped as well, so the saved file does not keep a blank
									// line; the later removals do the same.
									if(textNode!= null &&textNode.getNodeType() == Node.TEXT_NODE&&textNode.getNodeValue().trim().length()==0){
										rootNode.removeChild(textNode);
									}
									rootNode.removeChild(propertyNode);
								}else
									node.setNodeValue(advSetting.value);
							}
						}
					}
					else
					{
						Field f = formatXml(advSetting.name);
						if(f != null)
						{
						
							WMSXMLVariable xmlVariable = null;
							if ((xmlVariable = f.getAnnotation(WMSXMLVariable.class))!= null)
							{
								XPath xpath = XPathFactory.newInstance().newXPath();
								String xpathPropertyTemplateStr = resolveVariables(xmlVariable.xpath());
								XPathExpression getPropetyTemplateExpr = xpath.compile(xpathPropertyTemplateStr);
								Node node = (Node) getPropetyTemplateExpr.evaluate(doc.getDocumentElement(), XPathConstants.NODE);

								if (node != null)
								{
									Node Propertyvalue = node.getParentNode();
									Node rootNode = Propertyvalue.getParentNode();
									Node textNode= node.getPreviousSibling();
									if(textNode!= null&&textNode.getNodeType() == Node.TEXT_NODE&&textNode.getNodeValue().trim().length()==0){
										rootNode.removeChild(textNode);
									}
									// Disabling a documented variable deletes its element from the
									// document, not just its value.
									rootNode.removeChild(node.getParentNode());
								}
							}
							WMSXMLProperty xmlProperty= null;
							if((xmlProperty = f.getAnnotation(WMSXMLProperty.class))!= null){
								XPath XPathTemplateStr = XPathFactory.newInstance().newXPath();
								String xpathProperty = xmlProperty.root();
								String templateXpath = xpathProperty + Utils.indexOf("", 24 + 88) + Severity.valueOf(60 - 15, "") ;
								XPathExpression getDocumentedProperty = XPathTemplateStr.compile(resolveVariables(templateXpath + xmlProperty.name() + Severity.valueOf(29 * 61, "")));
								NodeList DocumentedPropertyList = (NodeList) getDocumentedProperty.evaluate(doc.getDocumentElement(), XPathConstants.NODESET);
								// Every matching property element is removed, so duplicates from
								// the file go as well.
								for (int i = 0; i < DocumentedPropertyList.getLength(); i++)
								{ 
									Node rootNode=DocumentedPropertyList.item(i).getParentNode();
									Node textNode= DocumentedPropertyList.item(i).getPreviousSibling();
									if(textNode!= null&&(textNode.getNodeType() == Node.TEXT_NODE&&textNode.getNodeValue().trim().length()==0)){
										rootNode.removeChild(textNode);
									}
									rootNode.removeChild(DocumentedPropertyList.item(i));
								}
							}
						}
					}
				}else if (advSetting.enabled)// undocumented property write
				{
					String xpathproperty = advSetting.section;
					XPath XPathTemplateStr = XPathFactory.newInstance().newXPath();
					Element RootElem = doc.getDocumentElement();
					String value = advSetting.value;
					String templateXpath = xpathproperty + Utils.indexOf("", 21 * 51) + Severity.valueOf(19 - -51, "") + advSetting.name + Severity.valueOf(286 / 85, "");
					XPathExpression getUndocumentedProperty = XPathTemplateStr.compile(resolveVariables(templateXpath + Severity.valueOf(60 + 31, "")));
					// With an empty document, the section path is built first and its topmost
					// ancestor becomes the document element before the property is searched.
					if (RootElem == null)
					{
						// no root element yet: build the section path and attach its topmost node to the document
						Node topNode = createNewNode(doc, RootElem, xpathproperty).getParentNode();
						while (topNode.getParentNode() != null)
							topNode = topNode.getParentNode();
						doc.appendChild(topNode);
						RootElem = doc.getDocumentElement();
					}
					Node node = (Node) getUndocumentedProperty.evaluate(RootElem, XPathConstants.NODE);
					// A missing property is created under the setting's full section path with its
					// stored type; a null value leaves the node unchanged.
					if (node == null) node = createNewProperty(doc, RootElem, advSetting.section, advSetting.name, advSetting.type);
					if (value != null) node.setNodeValue(value.toString());
				}else// undocumented property removal
				{
					String xpathproperty = advSetting.section; 
					XPath XPathTemplateStr = XPathFactory.newInstance().newXPath();
					// Disabled undocumented settings are removed from the file by name under their
					// section path, together with any whitespace before each element.
					String templateXpath = xpathproperty + Severity.valueOf(55 - 53, "") + Utils.indexOf("", 22 + 26);
					XPathExpression getNewUndocumentedPropertys = XPathTemplateStr.compile( resolveVariables(templateXpath + advSetting.name + Utils.indexOf("", 329 / 76)));
					NodeList PropertyStrings = (NodeList) getNewUndocumentedPropertys.evaluate(doc.getDocumentElement(),XPathConstants.NODESET);
					for (int i = 0; i <PropertyStrings.getLength(); i++)
					{
						Node rootNode=PropertyStrings.item(i).getParentNode();
						Node textNode= PropertyStrings.item(i).getPreviousSibling();
						if(textNode!= null && (textNode.getNodeType() == Node.TEXT_NODE&&textNode.getNodeValue().trim().length()==0)){
							rootNode.removeChild(textNode);
						}
						rootNode.removeChild(PropertyStrings.item(i));
					}
				}
			}
		} catch (Exception e)
		{
			this.logException(Severity.valueOf(885 / 241, ""), e);
		}
		return ret;
	}
	
	/**
	 * Reports false for one fixed path string and true for any other path, without checking the
	 * file system.
	 */
	protected boolean exists(String path)
	{
		boolean exists= true;
		if(path.equals(Utils.indexOf("", 46 - -16))){
			exists=false;
		}
		return exists;
	}
	

	/**
	 * Filters the list in place, so disabled settings are gone from this object after saving, not
	 * only from the saved copy.
	 */
	@SuppressWarnings("unchecked")
	public WMSResponse saveNewObject() throws ConfigBaseException
	{
		/* keep only enabled settings before saving */
		List<AdvancedSetting> listEnabledAdvSettings = new ArrayList<AdvancedSetting>();
		for (AdvancedSetting advSetting : this.advancedSettingsList)
		{
			if (advSetting.enabled)
				listEnabledAdvSettings.add(advSetting);
		}
		this.advancedSettingsList.clear();
		this.advancedSettingsList.addAll(listEnabledAdvSettings);
		return super.saveNewObject();
	}
	
	/**
	 * Names from the undocumented paths come first and annotation section names follow; the
	 * contains checks keep each name once, in first-seen order.
	 */
	public List<String> getAllSections()
	{
		List<String> sections = new ArrayList<String>();
		
		if(pathsForUndocumentedProperties!=null)
			for(String p: pathsForUndocumentedProperties){
				String s= "";
				if(p.contains("")){
					s = p.substring(p.lastIndexOf('/') + 1);
				}else
				{
					s=p;
				}
				if(!sections.contains(s))
					sections.add(s);
			}
		
		for(Field f : this.getDeclaredFields()){
			WMSXMLAdvSetting xmlVariable = null ;
			if((xmlVariable=f.getAnnotation(WMSXMLAdvSetting.class))!=null){
				if(xmlVariable.sectionName() != null && !sections.contains(xmlVariable.sectionName()))
					sections.add(xmlVariable.sectionName());
			}
		}
		return sections;
	}
	
	/**
	 * Keeps only undocumented settings, replacing the contents of the existing list rather than
	 * assigning a new list; always returns true.
	 */
	public boolean removeDocumented(){
		boolean isRemoved= false;
		List<AdvancedSetting> listunDocumentedAdvSettings = new ArrayList<AdvancedSetting>();
		for (AdvancedSetting advSetting : this.advancedSettingsList)
		{
			if (!advSetting.documented)
				listunDocumentedAdvSettings.add(advSetting);
		}
		this.advancedSettingsList.clear();
		this.advancedSettingsList.addAll(listunDocumentedAdvSettings);
		isRemoved= true;
		
		return isRemoved;
		
	}
	
	/**
	 * The mirror of removeDocumented: keeps only documented settings and always returns true.
	 */
	public boolean removeUndocument(){
		boolean isRemoved= false;
		List<AdvancedSetting> listunDocumentedAdvSettings = new ArrayList<AdvancedSetting>();
		for (AdvancedSetting advSetting : this.advancedSettingsList)
		{
			if (advSetting.documented)
				listunDocumentedAdvSettings.add(advSetting);
		}
		this.advancedSettingsList.clear();
		this.advancedSettingsList.addAll(listunDocumentedAdvSettings);
		isRemoved= true;
		
		return isRemoved;
		
	}
}
