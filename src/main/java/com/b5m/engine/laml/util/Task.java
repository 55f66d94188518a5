/*
 * Holds values read from same-named attributes of an XML element, plus an animated flag, through
 * the static load factory.
 */
package com.b5m.engine.laml.util;

import android.text.TextUtils;

import org.w3c.dom.Element;

public class Task {

    /**
     * These attribute names are public, static and not final, so reassigning one changes what
     * every later load reads.
     */
    public static String idAttr = "id";

    public static String actionAttr = "action";

    public static String typeAttr = "type";

    public static String categoryAttr = "category";

    public static String packageAttr = "package";

    public static String classAttr = "class";

    public static String nameAttr = "name";

    public static String animAttr = "anim";

    public String id;

    public String action;

    public String type;

    public String category;

    public String packageName;

    public String className;

    public String name;

    public boolean animated;

    public static Task load(Element ele) {
        // A null element gives a null Task, so callers must check the result.
        if (ele == null) {
            return null;
        }
        Task t = new Task();
        // Under the DOM API, a missing attribute comes back as an empty string rather than null,
        // so these fields are never null.
        t.id = ele.getAttribute(idAttr);
        t.action = ele.getAttribute(actionAttr);
        t.type = ele.getAttribute(typeAttr);
        t.category = ele.getAttribute(categoryAttr);
        t.packageName = ele.getAttribute(packageAttr);
        t.className = ele.getAttribute(classAttr);
        t.name = ele.getAttribute(nameAttr);
        String attr = ele.getAttribute(animAttr);
        // animated defaults to true when anim is absent or empty. Otherwise only "true", with case
        // ignored, gives true, so "no" or "1" gives false.
        t.animated = TextUtils.isEmpty(attr) ? true : Boolean.parseBoolean(attr);
        return t;
    }
}
