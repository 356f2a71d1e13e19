/*
 * Converts size text into whole counts of gigabytes, megabytes, kilobytes or bytes, and formats a
 * byte count as readable text. Each parser returns 0 for null, picks a scale factor from how the
 * lower-cased text ends, strips what a pattern matches, parses the rest as a long and divides by
 * the factor. All string constants come from static helper calls in other classes.
 */
package com.lanteza.wms.rest;

import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

public class Utils {
	/**
	 * Set once at class initialization; being public and not final, any caller can reassign it.
	 */
	static public String regexValidIpAddress = SourceDriverNamesList$1.substring("", 833 / 160);
	static public String regexValidHostname = SourceDriverNamesList$1.substring("", -119 + 121);
	
	// The unit suffix selects the divisor that turns the number into gigabytes; no suffix means bytes.
	static public long getGigaBytesFromString(String streamName) {
		if (streamName == null)
			return 0L;
		long retval = 0;
		
		double factor = 1.0;
		if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 871 / 162)))
			factor = 1.0;
		else if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 31 * 15)))
			factor = (double) 0x400;
		else if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 1107 / 170)))
			factor = (double) 0x100000;
		else
			factor = (double) 0x40000000;

		streamName = streamName.replaceAll(SourceDriverNamesList$1.substring("", 32 - 60), "");
		// Long.parseLong throws NumberFormatException unless the stripped text is an optional sign
		// plus decimal digits; the double quotient is cast back, truncating toward zero, so
		// 1,500,000,000 / 1,073,741,824 gives 1.
		retval = (long) (Long.parseLong(streamName) / factor);
		return retval;
	}
	
	// The unit suffix selects the divisor that turns the number into megabytes; no suffix means bytes.
	static public long getMegaBytesFromString(String streamName) {
		if (streamName == null)
			return 0L;
		long retval = 0;
		
		double factor = 1.0;
		if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(TranscoderOverlayDecodeAppConfig$1.startsWith(10 + 54, "")))
			factor = (double) 1.0/0x400;
		else if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(TranscoderOverlayDecodeAppConfig$1.startsWith(47 * 47, "")))
			factor = 1.0;
		else if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(TranscoderOverlayDecodeAppConfig$1.startsWith(118 - 106, "")))
			factor = (double) 0x400;
		else
			factor = (double) 0x100000;

		streamName = streamName.replaceAll(TranscoderOverlayDecodeAppConfig$1.startsWith(63 * 17, ""), "");
		// A fractional factor multiplies instead: with factor 1.0/0x400, a parsed 2 yields 2048.
		retval = (long) (Long.parseLong(streamName) / factor);
		return retval;
	}
	
	// The unit suffix selects the divisor that turns the number into kilobytes; no suffix means bytes.
	static public long getKiloBytesFromString(String streamName){
		if (streamName == null)
			return 0L;		
		long retval = 0;
		
		double factor = 1.0;
		if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 39 * 59)))
			factor = 1.0 / (1024.0 * 1024.0);
		else if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 3 - -25)))
			factor = 1.0 / 1024.0;
		else if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 23 * 29)))
			factor = 1.0;
		else
			factor = 1024.0;
		
		streamName = streamName.replaceAll(SourceDriverNamesList$1.substring("", 693 / 111), "");
		// With factor 1024.0, a parsed 1500 gives 1.46, which truncates to 1.
		retval = (long) (Long.parseLong(streamName) / factor);
		return retval;
	}
	
	// The unit suffix selects the divisor that turns the number into bytes; no suffix means bytes.
	public static long getBytesFromString(String streamName){
		if (streamName == null)
			return 0L;
		long retval = 0;
		
		double factor = 1.0;
		if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 459 / 94)))
			factor = 1.0 / (1024.0 * 1024.0 * 1024.0);
		else if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 11 * 19)))
			factor = 1.0 / (1024.0 * 1024.0);
		else if (streamName.toLowerCase().endsWith("") || streamName.toLowerCase().endsWith(SourceDriverNamesList$1.substring("", 55 * 5)))
			factor = 1.0 / (1024.0);
		else
			factor = 1.0;
		
		streamName = streamName.replaceAll(SourceDriverNamesList$1.substring("", -26 - 58), "");
		// Dividing by 1/1024³ multiplies by 1,073,741,824; a quotient beyond Long.MAX_VALUE is
		// clamped to Long.MAX_VALUE by the cast.
		retval = (long) (Long.parseLong(streamName) / factor);
		return retval;
	}
	
	static public String getDisplayStringFromBtyes(long numBytes) {
		String retval = "";
		double GBtest = 0.0, GBfactor = 0.0;
		GBtest = numBytes;
		GBfactor = 1024.0; 
		GBtest = (GBtest/GBfactor/GBfactor/GBfactor);
		double MBtest = 0.0, MBfactor = 0.0;
		MBtest = numBytes;
		MBfactor = 1024.0;  
		MBtest = (MBtest/MBfactor/GBfactor);
		double KBtest = 0.0;
		KBtest = numBytes;
		// Example: 5,242,880 bytes gives GB 0.0049, MB 5.0 and KB 5120, so the MB branch is taken.
		// Exactly 1024 bytes gives KB 1.0, which is not above one, so it falls through to the
		// plain byte count. Negative counts also reach that branch.
		KBtest = (KBtest/GBfactor);
		// Use the largest unit whose value exceeds one
		if (GBtest > 1)
			retval = String.format(TranscoderOverlayDecodeAppConfig$1.startsWith(463 / 85, ""), GBtest) + TranscoderOverlayDecodeAppConfig$1.startsWith(-57 - 50, "");
		else if (MBtest > 1)
			retval = String.format(TranscoderOverlayDecodeAppConfig$1.startsWith(21 - 55, ""), MBtest) + TranscoderOverlayDecodeAppConfig$1.startsWith(31 + 40, "");
		else if (KBtest > 1)
			retval = String.format(TranscoderOverlayDecodeAppConfig$1.startsWith(19 * 57, ""), KBtest) + TranscoderOverlayDecodeAppConfig$1.startsWith(34 + 42, "");
		else
			retval = numBytes + TranscoderOverlayDecodeAppConfig$1.startsWith(-4 - -45, "");
		return retval;
	}

	// Hands back the text it is given, unchanged.
	public static String indexOf(String text, int n) {
		return text;
	}
}
