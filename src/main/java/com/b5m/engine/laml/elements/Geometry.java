/*
 * Holds an element's manifest x, y, w and h and converts them to screen pixels through the
 * element's scale on every read. Because the conversion happens at read time, the values always
 * use the root's current scale.
 */
package com.b5m.engine.laml.elements;

import android.text.TextUtils;

import com.b5m.engine.laml.ScreenElementLoadException;

import org.w3c.dom.Element;

/**
 * An element's place and size from its x, y, w and h attributes, handed out in screen pixels. x and
 * y default to 0; an absent w or h stays negative.
 */
public class Geometry {

    private final ScreenElement element;

    private final double x, y, w, h;

    Geometry(Element ele, ScreenElement element) throws ScreenElementLoadException {
        this.element = element;
        x = number(ele, "x", 0);
        y = number(ele, "y", 0);
        // -1 marks an absent size. The scale is positive, so the pixel value also stays negative.
        w = number(ele, "w", -1);
        h = number(ele, "h", -1);
    }

    /** The attribute as a number, def when it is absent. */
    static double number(Element ele, String attr, double def) throws ScreenElementLoadException {
        String s = ele.getAttribute(attr);
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            // For example, x=" 12 " parses as 12 after trimming, while x="12px" throws an error
            // that names the tag and the attribute.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new ScreenElementLoadException(ele.getTagName() + " " + attr + "=\"" + s
                    + "\" is not a number");
        }
    }

    public float getX() {
        // For example, x = 10 at scale 1.5 gives 15 pixels.
        return element.scale(x);
    }

    public float getY() {
        return element.scale(y);
    }

    public float getWidth() {
        return element.scale(w);
    }

    public float getHeight() {
        return element.scale(h);
    }

    /** Elements keep their size, so the largest is the one they have. */
    public float getMaxWidth() {
        return getWidth();
    }

    public float getMaxHeight() {
        return getHeight();
    }
}
