package com.jallaren.tools;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

// Reads <key>value</key> from an XML file in assets (juhe_config.xml).
public class JallaRenXmlTools {

    // The element's text, or "" when the file or the key is absent.
    public static String readXmlMsg(Context context, String file, String key) {
        try {
            InputStream in = context.getAssets().open(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                        return parser.nextText().trim();
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.d("kxd", "readXmlMsg " + file + " failed: " + e);
        }
        return "";
    }
}
