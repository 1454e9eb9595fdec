/*
 * Reads the channel's settings from two asset files and serves them by key. init loads both files
 * up front, and each getter loads its own file on first use if init has not run. The parsed result
 * then stays cached in the singleton. A failed read is logged and leaves an empty map or
 * Properties in place, so every key then gives null and the file is not read again.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

import prj.iyinghun.platform.sdk.common.Log;

/**
 * The channel's settings: yhsdk/config/channel.xml (one element per key, its text the value)
 * and yhsdk/config/config.properties. A missing file or key gives null.
 */
public class ChannelManager {
    private static final String CHANNEL_XML = "yhsdk/config/channel.xml";
    private static final String CHANNEL_CONFIG = "yhsdk/config/config.properties";

    private static ChannelManager instance;
    private String platform;
    private HashMap<String, String> channelXml;
    private Properties channelConfig;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        channelXml = readXml(activity);
        channelConfig = readConfig(activity);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The context is used only when the XML has not been loaded yet.
     */
    public String getChannelXml(Context context, String key) {
        if (channelXml == null) {
            channelXml = readXml(context);
        }
        return channelXml.get(key);
    }

    public String getChannelConfig(Context context, String key) {
        if (channelConfig == null) {
            channelConfig = readConfig(context);
        }
        return channelConfig.getProperty(key);
    }

    /**
     * Walks the XML events once. A start tag records its name, and the next text that is not all
     * whitespace is stored, trimmed, under that name. So <root><YHC_APP_ID> 42
     * </YHC_APP_ID></root> gives YHC_APP_ID → "42", and root gets no entry. A repeated element
     * keeps its last value.
     */
    private HashMap<String, String> readXml(Context context) {
        HashMap<String, String> values = new HashMap<String, String>();
        try {
            InputStream is = context.getAssets().open(CHANNEL_XML);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && !parser.isWhitespace()) {
                    values.put(tag, parser.getText().trim());
                }
            }
            is.close();
        } catch (Exception e) {
            Log.e("Fail to read " + CHANNEL_XML + ": " + e.getMessage());
        }
        return values;
    }

    private Properties readConfig(Context context) {
        Properties values = new Properties();
        try {
            InputStream is = context.getAssets().open(CHANNEL_CONFIG);
            // Reads through a UTF-8 reader instead of Properties' stream default of ISO-8859-1, so
            // non-Latin values load as written.
            values.load(new InputStreamReader(is, "UTF-8"));
            is.close();
        } catch (Exception e) {
            Log.e("Fail to read " + CHANNEL_CONFIG + ": " + e.getMessage());
        }
        return values;
    }
}
