package org.obvivex.lib.collagelib.resource;

import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads a template from XML: a root with a name attribute and one element per cell with left, top,
 * right and bottom attributes in fractions of the collage.
 */
public class TemplateXmlParser {

    public static CollageTemplateRes parse(InputStream in, CollageTemplateRes res) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getDepth() == 1) {
                res.setName(parser.getAttributeValue(null, "name"));
            } else if (parser.getAttributeValue(null, "left") != null) {
                res.getCells().add(new RectF(value(parser, "left"), value(parser, "top"),
                        value(parser, "right"), value(parser, "bottom")));
            }
        }
        if (res.getCells().isEmpty()) {
            throw new IllegalArgumentException("a template without cells");
        }
        return res;
    }

    private static float value(XmlPullParser parser, String name) {
        return Float.parseFloat(parser.getAttributeValue(null, name));
    }
}
