package com.brivotro.free;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an XML resource of the form map/entry, each entry with a key attribute and its value as
 * text, into a map that keeps the entries' order.
 */
public class ResourceUtils {

    public static Map<String, String> getHashMapResource(Context c, int hashMapResId) {
        Map<String, String> map = new LinkedHashMap<>();
        XmlResourceParser parser = c.getResources().getXml(hashMapResId);
        String key = null;
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("entry")) {
                    key = parser.getAttributeValue(null, "key");
                } else if (eventType == XmlPullParser.TEXT && key != null) {
                    map.put(key, parser.getText());
                    key = null;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return map;
    }
}
