/*
 * A container element. Its constructor builds the children through the screen's factory, which in
 * turn builds any nested groups. Every lifecycle call is passed to the children in manifest order,
 * and both drawing and touch are shifted into the group's own coordinates.
 */
package com.b5m.engine.laml.elements;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.engine.laml.ScreenElementRoot;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * The elements made from the child tags, in manifest order, placed relative to the group's x and
 * y. Tags the factory does not know are skipped.
 */
public class ElementGroup extends ScreenElement {

    protected final ArrayList<ScreenElement> elements = new ArrayList<ScreenElement>();

    public ElementGroup(Element ele, ScreenElementRoot root) throws ScreenElementLoadException {
        super(ele, root);
        NodeList children = ele.getChildNodes();
        // getChildNodes also returns text and comment nodes, which the instanceof check skips.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                // A child that fails to load throws out of this constructor and fails the whole
                // screen.
                ScreenElement child = getContext().factory.createInstance((Element) node, root);
                if (child != null) {
                    elements.add(child);
                }
            }
        }
    }

    @Override
    public void init() {
        for (ScreenElement e : elements) {
            e.init();
        }
    }

    @Override
    public void tick(long time) {
        for (ScreenElement e : elements) {
            e.tick(time);
        }
    }

    @Override
    public void doRender(Canvas c) {
        // The canvas state is saved and restored so the translation does not carry over to the
        // siblings drawn after this group.
        int saved = c.save();
        c.translate(geometry.getX(), geometry.getY());
        for (ScreenElement e : elements) {
            e.doRender(c);
        }
        c.restoreToCount(saved);
    }

    /** Offers the touch to the children, topmost (last drawn) first. */
    @Override
    public boolean onTouch(MotionEvent ev) {
        float dx = geometry.getX(), dy = geometry.getY();
        // The touch point is shifted the same way as the drawing, so children test it in their own
        // coordinates.
        ev.offsetLocation(-dx, -dy);
        try {
            for (int i = elements.size() - 1; i >= 0; i--) {
                if (elements.get(i).onTouch(ev)) {
                    return true;
                }
            }
            return false;
        } finally {
            // The shift is undone in finally, so the caller gets the original point back whether
            // or not a child took the touch.
            ev.offsetLocation(dx, dy);
        }
    }

    @Override
    public void pause() {
        for (ScreenElement e : elements) {
            e.pause();
        }
    }

    @Override
    public void reset(long time) {
        for (ScreenElement e : elements) {
            e.reset(time);
        }
    }

    @Override
    public void finish() {
        for (ScreenElement e : elements) {
            e.finish();
        }
    }
}
