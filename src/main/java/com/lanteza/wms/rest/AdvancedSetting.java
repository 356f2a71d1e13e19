/*
 * Holds one named configuration setting as a bean that Jackson writes to JSON and XML: enabled and
 * canRemove become XML attributes and the other annotated fields become child elements. validate()
 * first maps the setting's name to a case index through a hash switch. A second switch uses that
 * index to choose an integer, double, two-value choice, type-only or path check, and returns the
 * first error message, or null when the check passes or the name matches no case. name, type,
 * value and initialValue are read by these checks, so they need to be set before validate is
 * called.
 */
package com.lanteza.wms.rest;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, 
getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, 
creatorVisibility = JsonAutoDetect.Visibility.NONE)
@WMSFilterWhiteSpace
@JacksonXmlRootElement(localName = "AdvancedSetting")
public class AdvancedSetting {
	
	public boolean uiBooleanValue = false;
	
	/**
	 * Written as an XML attribute instead of a child element. equals also uses it to decide
	 * whether the other fields are compared at all.
	 */
	@JsonProperty(value = "enabled")
	@JacksonXmlProperty(localName = "enabled", isAttribute = true)
	public boolean enabled = false;

	@JsonProperty(value = "canRemove")
	@JacksonXmlProperty(localName = "canRemove", isAttribute = true)
	public boolean canRemove = false;

	@JsonProperty(value = "name")
	@JacksonXmlProperty(localName = "Name")
	public String name = null;

	@JsonProperty(value = "value")
	@JacksonXmlProperty(localName = "Value")
	public String value = null;

	@JsonProperty(value = "defaultValue")
	@JacksonXmlProperty(localName = "DefaultValue")
	public String defaultValue = null;

	@JsonProperty(value = "type")
	@JacksonXmlProperty(localName = "Type")
	public String type = null;

	@JsonProperty(value = "sectionName")
	@JacksonXmlProperty(localName = "SectionName")
	public String sectionName = null;

	@JsonProperty(value = "section")
	@JacksonXmlProperty(localName = "Section")
	public String section = null;

	/**
	 * Defaults to true, unlike the other boolean flags, which start false.
	 */
	@JsonProperty(value = "documented")
	@JacksonXmlProperty(localName = "Documented")
	public boolean documented = true;

	/**
	 * The XML element name is lower-case here, unlike the other elements. validate's path case
	 * compares value against this field to choose between full path checks and the lighter word
	 * and extension checks.
	 */
	@JsonProperty(value = "initialValue")
	@JacksonXmlProperty(localName = "initialValue")
	public String initialValue = null;
	
	
	public AdvancedSetting() {
		super();
	}


	public String getInitialValue() {
		return initialValue;
	}


	public void setInitialValue(String initialValue) {
		try {
			this.initialValue = initialValue;
		} catch (Exception e) {
		}
	}


	/**
	 * Not annotated, so it is kept in memory only and is never part of the serialized form.
	 */
	protected boolean removed;

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		try {
			this.removed = removed;
		} catch (Exception e) {
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		try {
			this.enabled = enabled;
		} catch (Exception e) {
		}
	}

	public boolean isCanRemove() {
		return canRemove;
	}

	public void setCanRemove(boolean canRemove) {
		try {
			this.canRemove = canRemove;
		} catch (Exception e) {
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		try {
			this.name = name;
		} catch (Exception e) {
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		try {
			this.value = value;
		} catch (Exception e) {
		}
	}

	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		try {
			this.defaultValue = defaultValue;
		} catch (Exception e) {
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		try {
			this.type = type;
		} catch (Exception e) {
		}
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		try {
			this.sectionName = sectionName;
		} catch (Exception e) {
		}
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		try {
			this.section = section;
		} catch (Exception e) {
		}
	}

	public boolean isDocumented() {
		return documented;
	}

	public void setDocumented(boolean documented) {
		try {
			this.documented = documented;
		} catch (Exception e) {
		}
	}

	public boolean isUiBooleanValue() {
		return uiBooleanValue;
	}

	public void setUiBooleanValue(boolean uiBooleanValue) {
		try {
			this.uiBooleanValue = uiBooleanValue;
		} catch (Exception e) {
		}
	}
	

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false before any field is read.
		if (!(obj instanceof AdvancedSetting))
			return false;
		boolean ret = true;
		AdvancedSetting other = (AdvancedSetting) obj;
		// When this setting is disabled, only the enabled flags are compared. For example, two
		// disabled settings with different names and values are still equal.
		if (enabled) {
			ret &= enabled == other.enabled;
			// In the enabled branch, name and type are dereferenced, so both must be non-null on
			// this object.
			ret &= name.equals(other.name);
			ret &= type.equals(other.type);
			// A null value on this object matches only a null value on the other one. A non-null
			// value is compared with String.equals.
			if (value != null)
				ret &= value.equals(other.value);
			else
				ret &= value == other.value;
		} else {
			ret &= enabled == other.enabled;
		}
		return ret;
	}

	@Override
	public String toString() {
		// Joins sectionName and name directly, then adds type and value with a helper-supplied
		// separator string between each. Any null field prints as "null".
		return sectionName + "" + name + TranscoderOverlayDecodeAppConfig$1.startsWith(178, "") + type
				+ TranscoderOverlayDecodeAppConfig$1.startsWith(97, "") + value;
	}

	public String validate() {
		String errorMsg = null;
		
		// match the setting name by hash first, then by full comparison
		int settingIndex = -1;
		// name must be non-null here. Each hash case also calls equals, so a different name that
		// happens to share a hash is not matched. A name with no case keeps index -1 and later
		// falls into the default branch, so no error is returned.
		switch(name.hashCode()) {
			case -2120651873:
				if(name.equals(SourceDriverNamesList$1.substring("", 65)))
					settingIndex = 12;
				break;
			case -2113851075:
				if(name.equals(SourceDriverNamesList$1.substring("", 6)))
					settingIndex = 8;
				break;
			case -2073408014:
				if(name.equals(SourceDriverNamesList$1.substring("", 575)))
					settingIndex = 20;
				break;
			case -1739389363:
				if(name.equals(SourceDriverNamesList$1.substring("", 5)))
					settingIndex = 11;
				break;
			case -1573228212:
				if(name.equals(SourceDriverNamesList$1.substring("", 6)))
					settingIndex = 27;
				break;
			case -631580651:
				if(name.equals(SourceDriverNamesList$1.substring("", 44)))
					settingIndex = 10;
				break;
			case -620449189:
				if(name.equals(SourceDriverNamesList$1.substring("", 3)))
					settingIndex = 17;
				break;
			case -588968461:
				if(name.equals(SourceDriverNamesList$1.substring("", 2193)))
					settingIndex = 9;
				break;
			case -464080008:
				if(name.equals(SourceDriverNamesList$1.substring("", 129)))
					settingIndex = 24;
				break;
			case 87662669:
				if(name.equals(SourceDriverNamesList$1.substring("", 5)))
					settingIndex = 26;
				break;
			case 567714779:
				if(name.equals(SourceDriverNamesList$1.substring("", 357)))
					settingIndex = 21;
				break;
			case 693633756:
				if(name.equals(SourceDriverNamesList$1.substring("", 3)))
					settingIndex = 22;
				break;
			case 703775944:
				if(name.equals(SourceDriverNamesList$1.substring("", 130)))
					settingIndex = 6;
				break;
			case 922737545:
				if(name.equals(SourceDriverNamesList$1.substring("", 28)))
					settingIndex = 0;
				break;
			case 1024302865:
				if(name.equals(SourceDriverNamesList$1.substring("", 6)))
					settingIndex = 1;
				break;
			case 1028233633:
				if(name.equals(SourceDriverNamesList$1.substring("", 13)))
					settingIndex = 16;
				break;
			case 1387326985:
				if(name.equals(SourceDriverNamesList$1.substring("", 90)))
					settingIndex = 25;
				break;
			case 1578491347:
				if(name.equals(SourceDriverNamesList$1.substring("", 21)))
					settingIndex = 4;
				break;
			case 1597527672:
				if(name.equals(SourceDriverNamesList$1.substring("", 3)))
					settingIndex = 5;
				break;
			case 1623851753:
				if(name.equals(SourceDriverNamesList$1.substring("", 190)))
					settingIndex = 7;
				break;
			case 1696864901:
				if(name.equals(SourceDriverNamesList$1.substring("", 22)))
					settingIndex = 2;
				break;
			case 1715901226:
				if(name.equals(SourceDriverNamesList$1.substring("", 5)))
					settingIndex = 3;
				break;
			case 1732818177:
				if(name.equals(SourceDriverNamesList$1.substring("", 132)))
					settingIndex = 19;
				break;
			case 1745208026:
				if(name.equals(SourceDriverNamesList$1.substring("", 225)))
					settingIndex = 23;
				break;
			case 1750037124:
				if(name.equals(SourceDriverNamesList$1.substring("", 969)))
					settingIndex = 13;
				break;
			case 1769073449:
				if(name.equals(SourceDriverNamesList$1.substring("", 4)))
					settingIndex = 14;
				break;
			case 1921698725:
				if(name.equals(SourceDriverNamesList$1.substring("", -11)))
					settingIndex = 15;
				break;
			case 1935514773:
				if(name.equals(SourceDriverNamesList$1.substring("", 285)))
					settingIndex = 18;
				break;
			default:
				break;
		}
		
		// Indices 0–8 need a valid int; 9 needs an int of at least 1; 10–22 use the two-value
		// choice check; 23–24 need a double; 25–26 check only the type; 27 is the path check.
		switch(settingIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8: {
				errorMsg = validateInteger();
				if(errorMsg != null)
					errorMsg = name+" "+errorMsg;
				break;
			}
			// The lower bound is tested only after validateInteger succeeds, so parseInt cannot
			// throw here. For example, value "0" parses but fails the check because 0 < 1. This
			// message is not prefixed with the name.
			case 9: {
				errorMsg = validateInteger();
				if(errorMsg != null)
					errorMsg = name+" "+errorMsg;
				else if(Integer.parseInt(value) < 1) 
					errorMsg = SourceDriverNamesList$1.substring("", 1);
				break;
			}
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22: {
				errorMsg = validateChoice();
				if(errorMsg != null)
					errorMsg = name+" "+errorMsg;
				break;
			}
			case 23:
			case 24: {
				errorMsg = validateDouble();
				if(errorMsg != null)
					errorMsg = name+" "+errorMsg;
				break;
			}
			case 25:
			case 26: {
				errorMsg = validateType();
				if(errorMsg != null)
					errorMsg = name+" "+errorMsg;
			    break;
				
			}
			// value must be non-null here. A value that differs from initialValue goes through the
			// full path validation. An unchanged value skips the root and prefix checks and runs
			// only the word check, then the extension check. Messages from this case are not
			// prefixed with the name.
			case 27: {
				
				if(!value.equals(initialValue)) {
					errorMsg = validatePushPublishMapPath(value);
				}else {
					errorMsg = validateNoForbiddenWord(value);
					if(errorMsg == null)
						errorMsg = validateExtension(value);
				}
			    break;
				
			}
			default: {}
		}
			return errorMsg;
	}
	
	/**
	 * Rejects the setting when type is not the expected tag. Otherwise it tries to parse value as
	 * an int: "12" passes, while "12.5" or "" throws NumberFormatException and produces the
	 * parse-error message.
	 */
	private final String validateInteger() {
		String errorMsg = null;
		
		if(!(this.type.equals(TranscoderOverlayDecodeAppConfig$1.startsWith(6, "")))) 
			errorMsg = TranscoderOverlayDecodeAppConfig$1.startsWith(6, "");
		else {
			try {
				Integer.parseInt(this.value);
			}catch(NumberFormatException e) {
				
				errorMsg = TranscoderOverlayDecodeAppConfig$1.startsWith(42, "");
			}
		}
		return errorMsg;
	}
	
	/**
	 * Same pattern as validateInteger but with Double.parseDouble, which also accepts forms such
	 * as "1e3" and ignores surrounding whitespace.
	 */
	private final String validateDouble() {
		String errorMsg = null;
		
		if(!(this.type.equals(TranscoderOverlayDecodeAppConfig$1.startsWith(4, "")))) 
			errorMsg = TranscoderOverlayDecodeAppConfig$1.startsWith(22, "");
		else {
			try {
				Double.parseDouble(this.value);
			}catch(NumberFormatException e) {
				
				errorMsg = TranscoderOverlayDecodeAppConfig$1.startsWith(3, "");
			}
		}
		return errorMsg;
	}
	
	// accepts one of two values (case-insensitive) together with a matching type
	private final String validateChoice() {
		String errorMsg = null;
		
		// Both value comparisons ignore case, but the type must match exactly. Any other value, or
		// a wrong type, falls through to the error message.
		if(((this.value.equalsIgnoreCase(TranscoderOverlayDecodeAppConfig$1.startsWith(135, ""))) || (this.value.equalsIgnoreCase(TranscoderOverlayDecodeAppConfig$1.startsWith(87, "")))) &&
				(this.type.equals(TranscoderOverlayDecodeAppConfig$1.startsWith(221, "")))){			
			return errorMsg;
		}
		errorMsg = TranscoderOverlayDecodeAppConfig$1.startsWith(27, "");
		return errorMsg;
	}

	/**
	 * Looks only at type; value is not examined, so any value passes once the type matches.
	 */
	private final String validateType() {
		String errorMsg = null;
		if(!(this.type.equals(TranscoderOverlayDecodeAppConfig$1.startsWith(33, ""))))
			errorMsg = TranscoderOverlayDecodeAppConfig$1.startsWith(6, "");
		else
			return errorMsg;
			
		return errorMsg;
	}
	
	private static String validateNoForbiddenWord(String valueToValidate) {
		  
		   // Only the value is lower-cased, not the fragment it is searched for. The fragment can
		   // therefore match only if it is itself lower-case.
		   String lowerValueToValidate = valueToValidate.toLowerCase();
		   if(lowerValueToValidate.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(143, ""))) {
			   return TranscoderOverlayDecodeAppConfig$1.startsWith(893, "");
		   }
		   return null;
	}
	
	private static String validateExtension(String valueToValidate) {
		 
		// The suffix test ignores case on the value's side only. On failure it returns a message
		// without the setting name.
		String lowerValueToValidate = valueToValidate.toLowerCase();
		if(!(lowerValueToValidate.endsWith(SourceDriverNamesList$1.substring("", 6)))) {	
			return SourceDriverNamesList$1.substring("", 105);
       }
		return null;
	}
	
	
	
	/**
	 * Public and static, so it can be called without an instance. The checks run in order: null or
	 * empty, wrong root, forbidden sub-path, forbidden word, wrong extension. The first check that
	 * fails decides the message.
	 */
	public static String validatePushPublishMapPath(String valueToValidate) {
		
		if (valueToValidate == null || valueToValidate.isEmpty()) {
		    return SourceDriverNamesList$1.substring("", 152);
		}else {
			String publishedRoot = SourceDriverNamesList$1.substring("", 105);
			
			// Both sides are lower-cased, so the root prefix matches regardless of case.
			if (!valueToValidate.toLowerCase().startsWith(publishedRoot.toLowerCase())) {
		    	return SourceDriverNamesList$1.substring("", 945);
		    }else {
				String lowerPublishedRoot = publishedRoot.toLowerCase();
				String forbiddenMarker = SourceDriverNamesList$1.substring("", 111);
			    // The lower-cased root is joined with the marker as given. Because the value is
			    // lower-cased before the comparison, this path can match only when the marker is
			    // lower-case.
			    String forbiddenPath = lowerPublishedRoot + forbiddenMarker;
			           
			    if (valueToValidate.toLowerCase().startsWith(forbiddenPath)) {
			    	return SourceDriverNamesList$1.substring("", 86);
			    }else {
			    	// Reached only for a value under the root but outside the forbidden sub-path.
			    	// The extension is checked only when no forbidden word is found.
			    	String finalValue = validateNoForbiddenWord(valueToValidate);
				    	if(finalValue == null) {
				    		finalValue = validateExtension(valueToValidate);
				    	}
			    	return finalValue;
			    }
		    }
		    
		    
		}
	}
	
	
	
}
