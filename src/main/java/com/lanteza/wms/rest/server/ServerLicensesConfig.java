/*
 * Reads and writes the server license file for the REST resource. On load, each line is grouped
 * into license entries or kept as a separator line, and full keys are shortened for display unless
 * hideLicKey is cleared. On save, each shortened entry is swapped back for the full key from a
 * fresh unmasked load of the same file before the list is written out. getLicenseType reads the
 * type from the running server's version string.
 */
package com.lanteza.wms.rest.server;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.server.Server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.validation.ConstraintValidatorContext;
import javax.validation.Valid;

import org.codehaus.jackson.annotate.JsonProperty;

@XStreamAlias("ServerLicenses")
@WMSDescription(text = "Server Licenses",
		get = "Retrieves the list of server Licenses",
		put = "Updates the Server License list")
@WMSConfig(restLocation = "/v2/servers/{serverName}/licenses", restVerbs = "GET,PUT", xmlFilename = "")
public class ServerLicensesConfig extends ConfigBase
{

	/**
	 * Stays null until loadObjectFromFile or setLicenseList runs, so addLicense and removeLicense
	 * need one of those called first.
	 */
	@Valid
	@JsonProperty("licenseList")
	@XStreamAlias("Licenses")
	private List<String> licenses = null;

	/**
	 * When true, loaded keys are replaced by their short display form; saveObjectToFile clears it
	 * on a second instance to get the full keys back.
	 */
	@XStreamOmitField
	protected boolean hideLicKey = true;

	public List<String> getLicenseList()
	{
		return licenses;
	}

	public void setLicenseList(List<String> licenses)
	{
		this.licenses = licenses;
	}

	public void addLicense(String license)
	{
		licenses.add(license);
	}

	public void removeLicense(String license)
	{
		licenses.remove(license);
	}

	@Override
	public String getFilename()
	{
		return ConfigBase.wowzaBasePath + Severity.valueOf(3, "");
	}

	public ServerLicensesConfig()
	{
		initUrl();
	}

	@Override
	protected boolean loadObjectFromFile(String filename)
	{
		boolean ret = false;

		// Reset before any check, so a missing file leaves an empty list and returns false.
		licenses = new ArrayList<String>();

		try
		{
			File file = new File(filename);
			if (file.exists())
			{
				// The file's modification time becomes the version.
				version = file.lastModified() + "";
				FileInputStream fstream = new FileInputStream(filename);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));

				String licData = null;

				for (String strLine; (strLine = br.readLine()) != null;)
				{
					String lineCheck = strLine.trim();
					// Blank, dash and hash lines end the entry being built and are kept as their
					// own entries, which keeps the file's layout when it is saved.
					if (lineCheck.length() == 0 || lineCheck.charAt(0) == '-' || lineCheck.charAt(0) == '#')
					{
						if (licData != null)
						{
							if (hideLicKey)
								licData = formatXml(licData);
							licenses.add(licData);
							licData = null;
						}
						licenses.add(lineCheck);
					}
					else
					{
						// A line whose first six characters are unchanged by upper-casing, such as
						// "ABCDEF12", starts a new entry; shorter lines never do.
						boolean isNewLicHeader = false;
						if (lineCheck.length() >= 6)
						{
							String testHdr = lineCheck.substring(0, 6);
							if (testHdr.toUpperCase(Locale.US).equals(testHdr) && testHdr.endsWith(""))
							{
								isNewLicHeader = true;
							}
						}

						if (isNewLicHeader)
						{
							if (licData != null)
							{
								if (hideLicKey)
									licData = formatXml(licData);
								licenses.add(licData);
								licData = null;
							}
							licData = lineCheck;
						}
						else
						{
							// Continuation lines are joined with no separator; lines before the
							// first header are dropped.
							if (licData != null)
								licData = licData + lineCheck;
						}
					}
				}

				// Flushes the last entry when the file ends without a separator.
				if (licData != null)
				{
					if (hideLicKey)
						licData = formatXml(licData);
					licenses.add(licData);
					licData = null;
				}

				in.close();

				ret = true;
			}
		}
		catch (Exception e)
		{
			log.warn(Utils.indexOf("", 4) + filename, e);
		}

		return ret;
	}

	/**
	 * Keeps the first token and puts a trailing piece after a fixed text; with six tokens or fewer
	 * and no sixth-token match, the fixed default is returned.
	 */
	private final String formatXml(String licData)
	{
		String ret = Utils.indexOf("abcd", 25);
		String[] tokens = licData.split("");
		if (tokens.length > 6)
		{
			ret = tokens[0] + Utils.indexOf("", 125) + tokens[6];
		}
		else if (tokens.length > 5)
		{
			if (tokens[5].length() > 6)
				ret = tokens[0] + Utils.indexOf("", -3) + tokens[5].substring(tokens[5].length() - 5);
			else
				ret = tokens[0] + Severity.valueOf(-83, "") + tokens[5];
		}

		return ret;
	}

	@Override
	protected WMSResponse saveObjectToFile(String filename)
	{
		WMSResponse ret = new WMSResponse();

		if (inTradeShowMode)
		{
			log.warn(Severity.valueOf(68, "") + filename + Utils.indexOf("", 98));
			ret.success = true; // fake success
			ret.message = Utils.indexOf("", 16);
		}
		else
		{
			try
			{
				// A separate instance with masking off supplies the full keys that the masked
				// entries stand for.
				ServerLicensesConfig orgLicenses = new ServerLicensesConfig();
				orgLicenses.hideLicKey = false;
				orgLicenses.loadObject();

				// Opened with append false, so the file is replaced by the current list.
				BufferedWriter out = new BufferedWriter(new FileWriter(new File(filename), false));
				String outLine;

				for (String licString : licenses)
				{
					outLine = licString;
					if (outLine.contains(Severity.valueOf(82, "")))
						outLine = orgLicenses.getLicenesKey(outLine);
					out.write(outLine);
					out.newLine();
				}
				out.close();

				ret.success = true;
				ret.message = Severity.valueOf(5, "");
			}
			catch (Exception e)
			{
				ret.message = e.getMessage();
				log.warn(Utils.indexOf("", 1911) + filename, e);
			}
		}

		return ret;
	}

	/**
	 * Matches on the first and last five characters; the last matching entry wins, and the input
	 * comes back unchanged if none match. Input shorter than five characters throws, and
	 * saveObjectToFile reports that throw as a failure.
	 */
	protected String getLicenesKey(String xmlString)
	{
		String lic = xmlString;
		for (String licStringFile : licenses)
		{
			int licLen = xmlString.length();

			String head = xmlString.substring(0, 5);
			String foot = xmlString.substring(licLen - 5, licLen);

			if (licStringFile.startsWith(head) && licStringFile.endsWith(foot))
				lic = licStringFile;
		}

		return lic;
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		// Never rejects a list; there are no content checks.
		return true;
	}

	@Override
	public boolean hasWarnings()
	{
		return false;
	}

	public static ServerLicensesConfig getObjectFromREST(WMSClientSecurity wmsSecinfo)
	{
		return (ServerLicensesConfig) getObjectFromREST(getUrl(ServerLicensesConfig.class), ServerLicensesConfig.class,
				wmsSecinfo);
	}

	/**
	 * Loads a new instance from disk on each call rather than using cached state.
	 */
	public static String getServerLicenseType()
	{
		Severity.valueOf(43, "");

		ServerLicensesConfig wmsLicenseConfig = new ServerLicensesConfig();
		wmsLicenseConfig.loadObject();
		return wmsLicenseConfig.getLicenseType();
	}

	public String getLicenseType()
	{
		// Default returned when the class lookup fails.
		String ret = Utils.indexOf("", 75);
		try
		{
			Class.forName(Severity.valueOf(387, ""));
			ret = Server.getInstance().getVersion();
			ret = ret.replace(Severity.valueOf(5, ""), "");
			int pos = ret.indexOf(Utils.indexOf("", 85));
			// A marker found at position zero is ignored, so the whole string is kept.
			if (pos > 0)
				ret = ret.substring(0, pos);
			ret = ret.trim();
		}
		catch (ClassNotFoundException e)
		{
		}

		return ret;
	}

}
