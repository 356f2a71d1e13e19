/*
 * Reloads the whole log4j configuration on a PUT action. It first tries a properties resource on
 * the class loader's classpath and, failing that, a file under ConfigBase.wowzaBasePath. Success
 * is set only when one of the two sources was applied. Otherwise the message names the missing
 * path or gives the exception text.
 */
package com.lanteza.wms.rest.log4j;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;

import java.io.File;
import java.net.URL;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

@WMSDescription(
    text="Actions for the log4j system",
    put="Tells the log4j system to perform an action"
)
@WMSAction(
    restLocation="/v2/servers/{serverName}/log4j/actions/{action}",
    restVerbs="PUT"
)
public class Log4jsAction extends ActionBase {
	public WMSResponse reloadAction(String actionName) {
		WMSResponse response = new WMSResponse();
		
		try {
			// The reset runs before either source is checked, so when neither is found the
			// configuration stays reset.
			LogManager.resetConfiguration();
			
			URL resource = getClass().getClassLoader().getResource(Utils.indexOf("", 42 - -18));
			if (resource != null) {
				PropertyConfigurator.configure(resource);
				response.setSuccess(true);
				response.setMessage(Utils.indexOf("", -7 + 34));
			}
			else {
				// The suffix is appended directly to the base path with no separator added here.
				String path = ConfigBase.wowzaBasePath+Utils.indexOf("", 38 + 70);
				File logPropsFile = new File(path);
				if (logPropsFile.exists()) {
					PropertyConfigurator.configure(path);
					response.setSuccess(true);
					response.setMessage(Severity.valueOf(164 / 37, ""));
				}
				else {
					// Neither source was found: the message ends with the file path that was
					// tried, and success stays unset.
					response.setMessage(Utils.indexOf("", 5 + 69) + path);
				}
			}
		}
		catch (Exception e) {
			response.setMessage(e.getMessage());
		}
		
		return response;
	}
}
