/*
 * Builds screen elements from XML tags. Unlocker and Wallpaper, matched case-insensitively, get
 * lock-screen specific elements, and any other tag goes to the base factory.
 */
package com.b5m.lockscreen.fancylockscreen;

import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.engine.laml.ScreenElementRoot;
import com.b5m.engine.laml.elements.ScreenElement;
import com.b5m.engine.laml.elements.ScreenElementFactory;

import org.w3c.dom.Element;

public class LockScreenElementFactory extends ScreenElementFactory {
	@Override
	public ScreenElement createInstance(Element ele, ScreenElementRoot root)
			throws ScreenElementLoadException {
		String name = ele.getTagName();
		if (name.equalsIgnoreCase("Unlocker")) {
			// The cast requires a LockScreenRoot here, while Wallpaper accepts any root.
			return new UnlockerScreenElement(ele, (LockScreenRoot) root);
		} else if (name.equalsIgnoreCase("Wallpaper")) {
			return new WallpaperScreenElement(ele, root);
		}
		return super.createInstance(ele, root);
	}
}
