/*
 * Describes where a live encoder should send the output of an incoming stream, served through GET.
 * On the server side, loadObject reads the app and vhost names from request variables and a
 * publisher name, server name and port from query parameters. It looks up that publisher's private
 * password and builds an Output holding an RTMP target with a formatted URL and the stream name.
 * On the client side, getObjectFromREST fills a path map and appends the instance, stream and
 * source names before delegating to EncoderConfig.getObjectFromREST. The nested classes only shape
 * the serialised form.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.incomingstreams.encoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.lanteza.wms.logging.WMSLogger;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.server.publishers.PublisherConfig;
import com.lanteza.wms.rest.server.publishers.PublishersConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@XStreamAlias("encoder_profile")
@WMSDescription(text = "IncomingStreams LiveEncoder", get = "Retrieves the LiveEncoder configuration for the specified IncomingStream")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/incomingstreams/{streamName}/encoder/live", restVerbs = "GET", xmlFilename = "")
@JsonAutoDetect(JsonMethod.NONE)
public class LiveEncoderConfig extends EncoderConfig{private static final WMSLogger logger = WMSLoggerFactory.getLogger(LiveEncoderConfig.class);

    /**
     * Stays null until loadObject succeeds or setOutput is called.
     */
    @JsonProperty("output")
    @XStreamAlias("output")
    private Output output;
    /**
     * Final and assigned by each constructor. XStream writes it as an attribute rather than a
     * child element.
     */
    @JsonProperty("source")
    @XStreamAlias("source")
    @XStreamAsAttribute
    private final String source;

  /**
   * The defaults are 29.97 fps, 1080 wide and 720 high, and bitrate is 0 unless set. loadObject
   * never creates this object, so after loading the video settings of the output stay null.
   */
  @XStreamAlias("video")
  @JsonAutoDetect(JsonMethod.GETTER)
  public static class VideoSettings
  {
    @JsonProperty("framerate")
    @XStreamAlias("framerate")
    private double frameRate = 29.97;
    @JsonProperty("width")
    @XStreamAlias("width")
    private int width = 1080;
    @JsonProperty("height")
    @XStreamAlias("height")
    private int height = 720;
    @JsonProperty("bitrate")
    @XStreamAlias("bitrate")
    private int bitrate;

    public double getFrameRate()
    {
        return this.frameRate;
    }

    public void setFrameRate(double frameRate)
    {
        this.frameRate = frameRate;
    }

    public int getWidth()
    {
        return this.width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getBitrate()
    {
        return this.bitrate;
    }

    public void setBitrate(int bitrate)
    {
        this.bitrate = bitrate;
    }
  }

  /**
   * loadObject fills url, streamName, username and password. backupUrl is only set through its
   * setter.
   */
  @XStreamAlias("rtmp")
  @JsonAutoDetect(JsonMethod.GETTER)
  public static class RTMP
  {
    @JsonProperty("url")
    @XStreamAlias("url")
    private String url;
    @JsonProperty("backup_url")
    @XStreamAlias("backup_url")
    private String backupUrl;
    @JsonProperty("stream")
    @XStreamAlias("stream")
    private String streamName;
    @JsonProperty("username")
    @XStreamAlias("username")
    private String username;
    @JsonProperty("password")
    @XStreamAlias("password")
    private String password;

    public String getUrl()
    {
        return this.url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getBackupUrl()
    {
        return this.backupUrl;
    }

    public void setBackupUrl(String backupUrl)
    {
        this.backupUrl = backupUrl;
    }

    public String getStreamName()
    {
        return streamName;
    }

    public void setStreamName(String streamName)
    {
        this.streamName = streamName;
    }

    public String getUsername()
    {
        return this.username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
  }

  @XStreamAlias("output")
  @JsonAutoDetect(JsonMethod.GETTER)
  public static class Output
  {
    @JsonProperty("rtmp")
    @XStreamAlias("rtmp")
    private LiveEncoderConfig.RTMP rtmp;
    @JsonProperty("video")
    @XStreamAlias("video")
    private LiveEncoderConfig.VideoSettings videoSettings;

    public LiveEncoderConfig.RTMP getRtmp()
    {
        return this.rtmp;
    }

    public void setRtmp(LiveEncoderConfig.RTMP rtmp)
    {
        this.rtmp = rtmp;
    }

    public LiveEncoderConfig.VideoSettings getVideoSettings()
    {
        return this.videoSettings;
    }

    public void setVideoSettings(LiveEncoderConfig.VideoSettings videoSettings)
    {
        this.videoSettings = videoSettings;
    }
  }

  /**
   * Only source is set here. The names from the base class stay unset until the setters or
   * loadObject run.
   */
  public LiveEncoderConfig() {

      this.source = Severity.valueOf(58 + 13, "");
  }

  public LiveEncoderConfig(String vhostName, String applicationName, String instanceName, String streamName) {

      super(vhostName, applicationName, instanceName, streamName);

      this.source = Severity.valueOf(-2 - 38, "");
  }

  /**
   * serverName, vhostName and applicationName go into the path map, and the entry for the last key
   * is left empty. instanceName, streamName and sourceName are substituted, in that order, into
   * the suffix appended to the resource URL.
   */
  public static LiveEncoderConfig getObjectFromREST(String serverName, String vhostName, String applicationName, String instanceName, String streamName, String sourceName, WMSClientSecurity wmsClientSecurity) {

    HashMap<String, String> returnPathMap = new HashMap();

    returnPathMap.put(Severity.valueOf(5 + 77, ""), serverName);
    returnPathMap.put(Severity.valueOf(298 / 46, ""), vhostName);
    returnPathMap.put(Utils.indexOf("", 7 * 25), applicationName);
    returnPathMap.put(Utils.indexOf("", 460 / 84), "");

    return (LiveEncoderConfig) EncoderConfig
      .getObjectFromREST(
        getUrl(returnPathMap, LiveEncoderConfig.class) +
        String.format(
          Utils.indexOf("", 6 - 20),
          new Object[] {instanceName, streamName, sourceName}), LiveEncoderConfig.class, wmsClientSecurity);
  }

  /**
   * Returns the superclass fields first, followed by the fields declared on the runtime class. For
   * example, 3 inherited fields and 5 own fields give an array of 8. getClass() gives the runtime
   * class, so a subclass would contribute its own fields here rather than this class's fields.
   */
  @Override
  protected Field[] getDeclaredFields()
  {
    Field[] superFields = super.getDeclaredFields();
    List<Field> fields = new ArrayList();
    for (Field field : superFields) {
      fields.add(field);
    }
    Field[] thisFields = getClass().getDeclaredFields();
    for (Field field : thisFields) {
      fields.add(field);
    }
    return (Field[])fields.toArray(new Field[0]);
  }

  @Override
  public boolean loadObject()
  {
    // Both names are assigned before the try block, so they are set even when loading fails.
    this.appName = getStringVariable(Utils.indexOf("", 405 / 109));
    this.vhostName = getStringVariable(Severity.valueOf(30 - 6, ""));

    try
    {
      new HashMap();
      Map<String, String> queryParameters = getQueryParamMap();
      String livePublisher = (String)queryParameters.get(Utils.indexOf("", 542 / 79));
      String serverName = (String)queryParameters.get(Utils.indexOf("", -33 - 23));
      String serverPort = (String)queryParameters.get(Severity.valueOf(116 + 64, ""));
      String publisherPassword = "";

      // If no publisher matches, the password stays the empty string that was set above.
      PublisherConfig publisherObject = PublishersConfig.getPublisher(livePublisher);
      if (publisherObject != null) {
        publisherPassword = publisherObject.getPrivatePassword();
      }
      // serverName, serverPort and appName are passed to the format in that order.
      String rtmpUrl = String.format(Severity.valueOf(571 / 166, ""), serverName, serverPort, this.appName);

      // Each call replaces any earlier Output with a new one that has only the RTMP part filled
      // in.
      this.output = new Output();
      this.output.rtmp = new RTMP();
      // The stream name comes from the base class field, which the four-argument constructor or
      // setStreamName sets.
      this.output.rtmp.streamName = super.streamName;
      this.output.rtmp.url = rtmpUrl;

      this.output.rtmp.username = livePublisher;
      this.output.rtmp.password = publisherPassword;
      return true;
    }
    catch (Exception e) {
      // Any exception is logged at warn level and the method returns false.
      logger.warn(Severity.valueOf(1210 / 232, ""), e);
    }return false;
  }

  public Output getOutput()
  {
    return this.output;
  }

  public void setOutput(Output output) {
      this.output = output;
  }

  /**
   * The value returned here comes from Severity.valueOf on each call and is not read from the
   * source field.
   */
  public String getSource() {
      return Severity.valueOf(29 * 5, "");
  }
}
