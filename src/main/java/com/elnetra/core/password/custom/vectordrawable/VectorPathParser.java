/*
 * Reads a vector drawable XML resource, taking the viewport size from its vector element and the
 * pathData string from a path element, then turns that string into a graphics Path with the
 * androidx PathParser. parse walks the resource's XML events once, fills a fresh ParsedVector, and
 * closes the parser. It builds the Path last, only after every attribute has been read.
 * drawableIds is a public array of drawable resource ids, separate from parse, which takes any id
 * it is given.
 */
package com.elnetra.core.password.custom.vectordrawable;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Path;

import androidx.annotation.DrawableRes;
import androidx.core.graphics.PathParser;

import com.readlucky.lockscreen.photokeypad.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VectorPathParser {
    /**
     * Public and mutable, so callers can change it at run time. Index 0 is ic_circle_24dp, and the
     * numbered shape_svg ids follow in ascending order with gaps in the numbering.
     */
    public static int[] drawableIds={
        R.drawable.ic_circle_24dp,
        R.drawable.shape_svg_2,
        R.drawable.shape_svg_3,
        R.drawable.shape_svg_4,
        R.drawable.shape_svg_8,
        R.drawable.shape_svg_9,
        R.drawable.shape_svg_10,
        R.drawable.shape_svg_11,
        R.drawable.shape_svg_13,
        R.drawable.shape_svg_14,
        R.drawable.shape_svg_15,
        R.drawable.shape_svg_16,
        R.drawable.shape_svg_17,
        R.drawable.shape_svg_18,
        R.drawable.shape_svg_19,
        R.drawable.shape_svg_24,
        R.drawable.shape_svg_25
    };
    public static int defaultShape = 0;
    private static final String VECTOR_TAG = "vector";
    private static final String PATH_TAG = "path";

    /**
     * Result holder that only parse creates, because both constructors are private. The
     * three-argument constructor leaves path null.
     */
    public static class ParsedVector {
        public String pathData;
        public float viewportWidth, viewportHeight;
        public Path path;

        private ParsedVector() {
        }

        private ParsedVector(String pathData, float viewportWidth, float viewportHeight) {
            this.pathData = pathData;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
        }
    }

    /**
     * Keeps the vector element's viewport and the pathData of the last path element seen. A
     * missing viewport attribute reads as -1, and with no path element pathData stays null when it
     * reaches PathParser.
     */
    public static ParsedVector parse(Resources res, @DrawableRes int drawableId) throws XmlPullParserException, IOException {
        // The XML parser this opens is closed further down, after the root element has been read.
        XmlResourceParser parser = res.getXml(drawableId);
        int eventType;
        // advance to the root element
        do {
            eventType = parser.next();
        } while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT);
        ParsedVector result = new ParsedVector();
        eventType = parser.getEventType();
        // One level below the root. The loop keeps going while it is inside the root's children or
        // on any event that is not an end tag, and it stops at the root's own end tag. For
        // example, with the root at depth 1, deepLevel is 2: the path end tag at depth 2
        // continues, and the vector end tag at depth 1 stops.
        int deepLevel = parser.getDepth() + 1;
        // Every attribute lookup below uses this namespace, taken from the root's first attribute.
        String ns = parser.getAttributeNamespace(0);
        // read until the root element is closed
        while (eventType != XmlPullParser.END_DOCUMENT && (parser.getDepth() >= deepLevel || eventType != XmlPullParser.END_TAG)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                switch (tagName) {
                    case VECTOR_TAG:
                        // The root start tag is still the current event on the first pass, so a
                        // vector root is handled here before parser.next is called.
                        result.viewportWidth = parser.getAttributeFloatValue(ns, "viewportWidth", -1);
                        result.viewportHeight = parser.getAttributeFloatValue(ns, "viewportHeight", -1);
                        break;
                    case PATH_TAG:
                        // Each later path element overwrites this, so only the last one's pathData
                        // survives. This is the final case, so it needs no break.
                        result.pathData = parser.getAttributeValue(ns, "pathData");
                }
            }
            eventType = parser.next();
        }
        parser.close();
        result.path = PathParser.createPathFromPathData(result.pathData);
        return result;
    }
}
