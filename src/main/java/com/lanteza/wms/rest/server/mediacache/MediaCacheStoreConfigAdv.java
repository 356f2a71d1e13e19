/*
 * Models the advanced settings of one media cache store as a REST resource backed by
 * MediaCache.xml, answering GET, PUT and POST. Four numeric settings are each tagged with
 * WMSXMLAdvSetting under section MediaCacheStore and with an XPath that picks the store by a
 * {storeName} placeholder, and all are left out of XStream output. The name-taking constructor
 * fills the key maps and then calls initUrl, and doInit adds request-derived keys after the base
 * init. The static getObjectFromREST overloads build a URL through getUrl and cast the fetched
 * object.
 */
package com.lanteza.wms.rest.server.mediacache;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBaseAdv;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLAdvSetting;
import com.lanteza.wms.rest.WMSXMLVariable;

import java.util.ArrayList;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("MediaCacheStoreAdv")
@WMSDescription(get = "Retrieves the specified advanced MediaCache Store configuration", put = "Updates the specified advanced MediaCache Store configuration", post = "Adds the specified advanced MediaCache Store configuration", text = "Server MediaCache Store, advanced settings")
@WMSConfig(restLocation = "/v2/servers/{serverName}/mediacache/stores/{storeName}/adv", xmlFilename = "MediaCache.xml", restVerbs = "GET,PUT,POST")
public class MediaCacheStoreConfigAdv extends ConfigBaseAdv {

    /**
     * Carries no XML or advanced-setting annotation, so it is set only through the constructor or
     * setStoreName.
     */
    @XStreamOmitField
    protected String storeName;

    /**
     * Stays 0 until set, as do the other three settings.
     */
    @XStreamOmitField
    @WMSXMLAdvSetting(sectionName = "MediaCacheStore", name = "level1FolderCount")
    @WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/Level1FolderCount/text()")
    protected int level1FolderCount;

    @XStreamOmitField
    @WMSXMLAdvSetting(sectionName = "MediaCacheStore", name = "level2FolderCount")
    @WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/Level2FolderCount/text()")
    protected int level2FolderCount;

    @XStreamOmitField
    @WMSXMLAdvSetting(sectionName = "MediaCacheStore", name = "fileCount")
    @WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/FileCount/text()")
    protected int fileCount;

    /**
     * The only long setting; the other three are int.
     */
    @XStreamOmitField
    @WMSXMLAdvSetting(sectionName = "MediaCacheStore", name = "writeRateFillFrequency")
    @WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/WriteRateFillFrequency/text()")
    protected long writeRateFillFrequency;

    /**
     * Leaves storeName null and all settings 0, and registers no keys and no URL.
     */
    public MediaCacheStoreConfigAdv() {
    }

    public MediaCacheStoreConfigAdv(String storeName) {
        this.storeName = storeName;
        // The same string is used as both arguments to addFieldForKeyMap.
        String key = Utils.indexOf("", 663 / 115);
        addFieldForKeyMap(key, key);
        // The store name is stored under its key before initUrl is called, so keep new map entries
        // above that call.
        addToStringKeyMap(Utils.indexOf("", 21 * 39), storeName);
        initUrl();
    }

    @Override
    protected void doInit() throws ResourceException {
        // The base init runs first, and only then is the request-derived key added.
        super.doInit();
        addToStringKeyMapFromRequest(Severity.valueOf(13 * 63, ""));
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getLevel1FolderCount() {
        return level1FolderCount;
    }

    public void setLevel1FolderCount(int level1FolderCount) {
        this.level1FolderCount = level1FolderCount;
    }

    public int getLevel2FolderCount() {
        return level2FolderCount;
    }

    public void setLevel2FolderCount(int level2FolderCount) {
        this.level2FolderCount = level2FolderCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public long getWriteRateFillFrequency() {
        return writeRateFillFrequency;
    }

    public void setWriteRateFillFrequency(long writeRateFillFrequency) {
        this.writeRateFillFrequency = writeRateFillFrequency;
    }

    @Override
    protected void subConstructor(boolean isGSTyle) {
        super.subConstructor(isGSTyle);
        // Replaces whatever list the field held, including one the super call may have set, with a
        // new list holding a single path.
        pathsForUndocumentedProperties = new ArrayList<String>();
        pathsForUndocumentedProperties.add(Utils.indexOf("", -45 - -53));
    }

    @Override
    public boolean hasWarnings() {
        // Delegates unchanged, so warnings come only from the base class.
        return super.hasWarnings();
    }

    @Override
    public boolean isValid(ConstraintValidatorContext context) {
        // Adds no store-specific checks; validity is what the base class decides.
        return super.isValid(context);
    }

    @Override
    protected ConfigBaseAdv getDefaultConfigBaseAdv() {
        // The default instance goes through the name-taking constructor, so it gets the same key
        // maps and URL as any named store.
        return new MediaCacheStoreConfigAdv(Utils.indexOf("", 43 + 109));
    }

    public static MediaCacheStoreConfigAdv getObjectFromREST(String serverName, WMSClientSecurity security) {
        // Takes no store name, so the URL is only what getUrl builds from the server name.
        String url = getUrl(Utils.indexOf("", -38 - -63), serverName, MediaCacheStoreConfigAdv.class);
        return (MediaCacheStoreConfigAdv) getObjectFromREST(url, MediaCacheStoreConfigAdv.class, security);
    }

    public static MediaCacheStoreConfigAdv getObjectFromREST(String serverName, String storeName, WMSClientSecurity security) {
        String url = getUrl(Utils.indexOf("", 998 / 161), serverName, MediaCacheStoreConfigAdv.class);
        // A null or empty store name skips this step, and any other value is appended as it is,
        // with no separator or encoding added here.
        if (storeName != null && !storeName.isEmpty()) url += "" + storeName;
        return (MediaCacheStoreConfigAdv) getObjectFromREST(url, MediaCacheStoreConfigAdv.class, security);
    }
}
