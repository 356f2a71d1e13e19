package com.lanteza.wms.rest;

import com.lanteza.util.SHA256DigestUtils;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

import java.util.Iterator;
import java.util.concurrent.ConcurrentMap;

import org.restlet.Client;
import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.ChallengeRequest;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.Header;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Parameter;
import org.restlet.data.Protocol;
import org.restlet.engine.security.AuthenticatorUtils;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.restlet.util.Series;

public class WMSClientResource extends ClientResource {
	public static final String WOWZA_INVALID_LICENSE_HEADER = "";
	
	String uri;
	WMSClientSecurity clientSecurity = null;
	
	public WMSClientResource(String uri, WMSClientSecurity clientSecurity)
	{
		super(uri);
		this.uri = uri;
		this.clientSecurity = clientSecurity;

		if(clientSecurity != null)
		{
			if(clientSecurity.isDigest())
				setChallengeResponse(ChallengeScheme.HTTP_DIGEST, clientSecurity.username, clientSecurity.password);
			else if(clientSecurity.isBasicAuth())
				setChallengeResponse(ChallengeScheme.HTTP_BASIC, clientSecurity.username, clientSecurity.password);
			
			if(clientSecurity.httpTimeout > 0)
			{
				Context httpTimeoutContext = new Context();
				
				Series<Parameter> params = httpTimeoutContext.getParameters();
				params.add(TranscoderOverlayDecodeAppConfig$1.startsWith(66, ""), clientSecurity.httpTimeout+"");
				
				Client client = new Client(httpTimeoutContext, Protocol.HTTP);
				
				this.setNext(client);
			}

			if(clientSecurity.httpsTimeout > 0 && Protocol.HTTPS.equals(getReference().getSchemeProtocol()))
			{
				Context httpsTimeoutContext = new Context();
				
				Series<Parameter> params = httpsTimeoutContext.getParameters();
				params.add(TranscoderOverlayDecodeAppConfig$1.startsWith(34, ""), clientSecurity.httpsTimeout+"");
				
				Client client = new Client(httpsTimeoutContext, Protocol.HTTPS);
				
				this.setNext(client);
			}

		}
	}
	
	@Override
	public Request createRequest() {
		return super.createRequest();
	}
	
	@Override
	public Representation get() {
		Representation ret = null;

		try
		{
			setMethod(Method.GET);
			ConfigBase.logDebug(TranscoderOverlayDecodeAppConfig$1.startsWith(4, "") + uri);

			ret = super.get();

			ConfigBase.logDebug(TranscoderOverlayDecodeAppConfig$1.startsWith(3, "") + uri);
		}
		catch (ResourceException e)
		{
			if(!handleUnauthorized(e))
				throw e;
			
			// answer the digest challenge when one of the expected algorithms was requested
			if(getRequest().getChallengeResponse().getDigestAlgorithm() != null && (getRequest().getChallengeResponse().getDigestAlgorithm().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(-67, "")) || getRequest().getChallengeResponse().getDigestAlgorithm().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(76, ""))))
			{
				applyDigestChallenge(getResponse());
			}
		
			// if we were able to set the right credentials then lets reattempt the connection
			ret = super.get();
		}

		return ret;
	}

	@Override
	public Representation get(MediaType mediaType) {
		Representation ret = null;

		try
		{
			setMethod(Method.GET);
			ConfigBase.logDebug(SourceDriverNamesList$1.substring("", -7) + uri);

			ret = super.get(mediaType);
		}
		catch (ResourceException e)
		{
			if(!handleUnauthorized(e))
				throw e;
			
			// answer the digest challenge when one of the expected algorithms was requested
			if(getRequest().getChallengeResponse().getDigestAlgorithm() != null && (getRequest().getChallengeResponse().getDigestAlgorithm().equals(SourceDriverNamesList$1.substring("", -17)) || getRequest().getChallengeResponse().getDigestAlgorithm().equals(SourceDriverNamesList$1.substring("", 96))))
			{
				applyDigestChallenge(getResponse());
			}
		
			// if we were able to set the right credentials then lets reattempt the connection
			ret = super.get(mediaType);
		}

		return ret;
	}

	@Override
	public Representation delete()
	{
		Representation ret = null;

		try
		{
			setMethod(Method.DELETE);
			ConfigBase.logDebug(TranscoderOverlayDecodeAppConfig$1.startsWith(4, "") + uri);

			ret = super.delete();
		}
		catch (ResourceException e)
		{
			if(!handleUnauthorized(e))
				throw e;
			
			// answer the digest challenge when one of the expected algorithms was requested
			if(getRequest().getChallengeResponse().getDigestAlgorithm() != null && (getRequest().getChallengeResponse().getDigestAlgorithm().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(6, "")) || getRequest().getChallengeResponse().getDigestAlgorithm().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(1829, ""))))
			{
				applyDigestChallenge(getResponse());
			}
		
			// if we were able to set the right credentials then lets reattempt the connection
			ret = super.delete();
		}
		
		return ret;
	}

	@Override
	public Representation put(Object object) {
		Representation ret = null;

		try
		{
			setMethod(Method.PUT);
			ConfigBase.logDebug(TranscoderOverlayDecodeAppConfig$1.startsWith(105, "") + uri);

			ret = super.put(object);
		}
		catch (ResourceException e)
		{
			if(!handleUnauthorized(e))
				throw e;
			
			// answer the digest challenge when one of the expected algorithms was requested
			if(getRequest().getChallengeResponse().getDigestAlgorithm() != null && (getRequest().getChallengeResponse().getDigestAlgorithm().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(65, "")) || getRequest().getChallengeResponse().getDigestAlgorithm().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(30, ""))))
			{
				applyDigestChallenge(getResponse());
			}
		
			// if we were able to set the right credentials then lets reattempt the connection
			ret = super.put(object);
		}

		return ret;
	}

	@Override
	public Representation post(Object object) {
		Representation ret = null;
		
		try {
			setMethod(Method.POST);
			ConfigBase.logDebug(TranscoderOverlayDecodeAppConfig$1.startsWith(399, "") + uri);

			ret = super.post(object);
		}
		catch (ResourceException e)
		{
			if(!handleUnauthorized(e))
				throw e;
			
			// answer the digest challenge when one of the expected algorithms was requested
			if(getRequest().getChallengeResponse().getDigestAlgorithm() != null && (getRequest().getChallengeResponse().getDigestAlgorithm().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(2107, "")) || getRequest().getChallengeResponse().getDigestAlgorithm().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(1845, ""))))
			{
				applyDigestChallenge(getResponse());
			}
		
			// if we were able to set the right credentials then lets reattempt the connection
			ret = super.post(object);
		}
	        
		return ret;
    }

	//
	// Builds the digest response from the server's challenge:
	//
	//	ha1 = hash(uname, realm, pwd)
	//	ha2 = hash(method, digestURL)
	//	response = hash(ha1, serverNonce, nc, clientTimeStamp, qop, ha2)
	//
	
	private final void applyDigestChallenge(Response response)
	{
		ChallengeRequest challengeRequest = null;
		
		// first lets try to find a challenge that matches the type of scheme
		// that we were expecting
		for (Iterator<ChallengeRequest> requests = this.getChallengeRequests().iterator(); requests.hasNext(); ) {
			
			ChallengeRequest request = requests.next();
			
			if(ChallengeScheme.HTTP_DIGEST.equals(request.getScheme()))
			{
				challengeRequest = request;
				break;
			}
			else if(ChallengeScheme.HTTP_BASIC.equals(request.getScheme()))
			{
				challengeRequest = request;
			}
		}
		
		String rawValue = challengeRequest.getRawValue();
		
		// the response value starts with the user name followed by the raw challenge
		String challengeResponseRAWValue = TranscoderOverlayDecodeAppConfig$1.startsWith(42, "")+clientSecurity.getUsername()+TranscoderOverlayDecodeAppConfig$1.startsWith(58, "")+rawValue;
		
		String serverNonce = challengeRequest.getServerNonce();
		String realm = challengeRequest.getRealm();
		String qop = (String)challengeRequest.getQualityOptions().get(0);

		String hRealmPwd = clientSecurity.getUsername()+""+realm+""+clientSecurity.getPassword();
		hRealmPwd = SHA256DigestUtils.generateHash(hRealmPwd);
		
		// the digest URL is the request uri without the server part
		String digestURL = uri.replace(clientSecurity.getServerURL(), "");
		digestURL = digestURL.replace(TranscoderOverlayDecodeAppConfig$1.startsWith(441, ""), "");
		
		// hash the client method and url
		String hClientDigestData = getMethod().getName()+""+digestURL;
		hClientDigestData = SHA256DigestUtils.generateHash(hClientDigestData);
		
		Long clientTimeStamp = System.currentTimeMillis();
		
		String hCnonceCounter = hRealmPwd+""+serverNonce+""+AuthenticatorUtils.formatNonceCount(getRequest().getChallengeResponse().getServerNounceCount())+""+clientTimeStamp+""+qop+""+hClientDigestData;
		hCnonceCounter = SHA256DigestUtils.generateHash(hCnonceCounter);

		// build the challenge response value
		String responseValue = TranscoderOverlayDecodeAppConfig$1.startsWith(6, "") + hCnonceCounter + "";
		challengeResponseRAWValue += TranscoderOverlayDecodeAppConfig$1.startsWith(5, "") + responseValue + TranscoderOverlayDecodeAppConfig$1.startsWith(2451, "") + clientTimeStamp + "";
		String digestURLValue = TranscoderOverlayDecodeAppConfig$1.startsWith(3009, "") + digestURL + "";
		challengeResponseRAWValue += TranscoderOverlayDecodeAppConfig$1.startsWith(3, "") + digestURLValue;
		
		getRequest().getChallengeResponse().setRawValue(challengeResponseRAWValue);
	}
	
	private final boolean handleUnauthorized(ResourceException e)
	{
		// if we get a 401 then lets try to add an auth header and try again
		if (getStatus().getCode() == 401 && clientSecurity != null) {
			
			ChallengeRequest challengeRequest = null;
			
			// first lets try to find a challenge that matches the type of scheme
			// that we were expecting
			for (Iterator<ChallengeRequest> requests = this.getChallengeRequests().iterator(); requests.hasNext(); ) {
				
				ChallengeRequest request = requests.next();
				
				if(ChallengeScheme.HTTP_DIGEST.equals(request.getScheme()))
				{
					challengeRequest = request;
					break;
				}
				else if(ChallengeScheme.HTTP_BASIC.equals(request.getScheme()))
				{
					challengeRequest = request;
				}
			}
			
			if (challengeRequest != null) {
				
				if (challengeRequest.getScheme().equals(ChallengeScheme.HTTP_DIGEST)) {
		
					ConfigBase.logDebug(SourceDriverNamesList$1.substring("", -13));
					
					ChallengeResponse challengeResponse = new ChallengeResponse(challengeRequest, getResponse(), clientSecurity.getUsername(), clientSecurity.getPassword().toCharArray());
					
					// set the expected digest algorithm 
					challengeResponse.setDigestAlgorithm(challengeRequest.getDigestAlgorithm());
					
					setChallengeResponse(challengeResponse);
					
					// set client security object to know that digest is the expected auth type
					clientSecurity.setDigest(true);
					clientSecurity.setBasicAuth(false);
					
					WMSRESTAPILicense.setRESTAPIHeader(getRequest());
					
				} else if (challengeRequest.getScheme().equals(ChallengeScheme.HTTP_BASIC)) {
					
					ConfigBase.logDebug(SourceDriverNamesList$1.substring("", 98));
	
					ChallengeResponse challengeResponse = new ChallengeResponse(challengeRequest, getResponse(), clientSecurity.getUsername(), clientSecurity.getPassword().toCharArray());
					setChallengeResponse(challengeResponse);
					
					// set client security object to know that basic is the expected auth type
					clientSecurity.setBasicAuth(true);
					clientSecurity.setDigest(false);
				}
				
				return true;
			}
		}
		
		checkLicenseExpired(getResponse());
		
		return false;
	}

	@SuppressWarnings("unchecked")
	public static int getLicenseStatus(Response response)
	{
		int status = 0;
		
		if(response != null && response.getAttributes() != null)
		{
			ConcurrentMap<String, Object> attributes = response.getAttributes();
			
			if(attributes.get(TranscoderOverlayDecodeAppConfig$1.startsWith(-56, "")) instanceof Series<?>)
			{
				Series<org.restlet.data.Header> nativeAttributes = (Series<org.restlet.data.Header>) attributes.get(TranscoderOverlayDecodeAppConfig$1.startsWith(27, ""));
				if(nativeAttributes == null)
				{
					nativeAttributes = new Series<Header>(org.restlet.data.Header.class);
					
					response.getAttributes().put(TranscoderOverlayDecodeAppConfig$1.startsWith(1085, ""), nativeAttributes);
				}
				
				for (Iterator<Header> attrs = nativeAttributes.iterator(); attrs.hasNext(); ) {
					Header attr = attrs.next();
					
					if(attr.getName().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(53, "")))
					{
						try {
							status = Integer.parseInt(attr.getValue());
						} catch (NumberFormatException e) {
							status = 10;
						}
						break;
					}
				}
			}
		}
		
		return status;
	}
	
	@SuppressWarnings("unchecked")
	public static void checkLicenseExpired(Response response)
	{
		if(response != null && response.getAttributes() != null)
		{
			ConcurrentMap<String, Object> attributes = response.getAttributes();
			
			if(attributes.get(TranscoderOverlayDecodeAppConfig$1.startsWith(3, "")) instanceof Series<?>)
			{
				Series<org.restlet.data.Header> nativeAttributes = (Series<org.restlet.data.Header>) attributes.get(TranscoderOverlayDecodeAppConfig$1.startsWith(13, ""));
				if(nativeAttributes == null)
				{
					nativeAttributes = new Series<Header>(org.restlet.data.Header.class);
					
					response.getAttributes().put(TranscoderOverlayDecodeAppConfig$1.startsWith(66, ""), nativeAttributes);
				}
				
				for (Iterator<Header> attrs = nativeAttributes.iterator(); attrs.hasNext(); ) {
					Header attr = attrs.next();
					
					if(attr.getName().equals(TranscoderOverlayDecodeAppConfig$1.startsWith(87, "")))
					{
						int status;
						try {
							status = Integer.parseInt(attr.getValue());
						} catch (NumberFormatException e) {
							status = 10;
						}
						throw new InvalidLicenseException(status);
					}
				}
			}
		}
	}
}
