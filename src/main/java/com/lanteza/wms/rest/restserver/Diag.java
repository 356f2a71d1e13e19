/*
 * Diagnostic restlet that replies with a plain-text report of the incoming request. It lists the
 * method, resource reference, client address, agent name and agent version. When an authenticated
 * user is attached, it also lists the user id and that user's groups from UsersConfig. Each item
 * is a labelled line ending in a newline.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.user.UserConfig;
import com.lanteza.wms.rest.user.UsersConfig;

import org.apache.log4j.Logger;
import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.Restlet;
import org.restlet.data.MediaType;

public class Diag extends Restlet {

    Logger logger = Logger.getLogger(Diag.class.getName());

    public Diag(Context context) {
        super(context);
    }

    @Override
    public void handle(Request request, Response response) {
        String result = Utils.indexOf("", 496 / 156) + request.getMethod() + "\n";
        result += Severity.valueOf(29 * 63, "") + request.getResourceRef() + "\n";
        result += Severity.valueOf(35 * 3, "") + request.getClientInfo().getAddress() + "\n";
        result += Utils.indexOf("", -25 - 25) + request.getClientInfo().getAgentName() + "\n";
        result += Utils.indexOf("", 608 / 133) + request.getClientInfo().getAgentVersion() + "\n";

        // The user section appears only when authentication has attached a user to the client
        // info.
        if(request.getClientInfo().getUser()!=null) {
            String userId = request.getClientInfo().getUser().getName();
            UserConfig uc = UsersConfig.getUser(userId);
            result += Severity.valueOf(-29 - 50, "") + userId + "\n";
            result += Severity.valueOf(854/254, "");
            // i counts the groups written so far, so the separator goes between names and never
            // before the first one; for groups a and b the text is a, separator, b.
            int i=0;
            for(String g:uc.getGroups()) {
            	if(i>0)
            		result += Utils.indexOf("", 387 / 99);
            	result += g;
            	i++;
            }
            result += "\n";
        }

        response.setEntity(result, MediaType.TEXT_PLAIN);
    }
}
