/*
 * Maps a tag name to its element class without regard to case, so Image and image both load. Group
 * tags build nested children through this same factory again.
 */
package com.b5m.engine.laml.elements;

import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.engine.laml.ScreenElementRoot;

import org.w3c.dom.Element;

/**
 * Makes the element for a manifest tag (Image, VirtualScreen, Group; any case), or null for a tag
 * it does not know.
 */
public class ScreenElementFactory {

    public ScreenElement createInstance(Element ele, ScreenElementRoot root)
            throws ScreenElementLoadException {
        String name = ele.getTagName();
        if (name.equalsIgnoreCase("Image")) {
            return new ImageScreenElement(ele, root);
        } else if (name.equalsIgnoreCase("VirtualScreen")) {
            return new VirtualScreen(ele, root);
        } else if (name.equalsIgnoreCase("Group")) {
            return new ElementGroup(ele, root);
        }
        // Returning null makes ElementGroup skip the tag instead of failing the load.
        return null;
    }
}
