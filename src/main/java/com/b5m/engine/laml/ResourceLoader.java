/*
 * Base class for where a screen's files come from. Subclasses supply the existence check and the
 * streams, and this class turns the manifest into a DOM root element and images into bitmaps. It
 * closes every stream it opens.
 */
package com.b5m.engine.laml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a screen's files by name: its manifest and its images. Subclasses say where the files are.
 */
public abstract class ResourceLoader {

    public static final String MANIFEST = "manifest.xml";

    /** The file's content, or null when it cannot be read; length[0] receives its size. */
    protected abstract InputStream getInputStream(String fname, long[] length);

    protected abstract boolean resourceExists(String fname);

    /** The root element of the manifest. */
    public Element getManifestRoot() throws ScreenElementLoadException {
        // The existence check comes first, so a missing manifest and an unreadable one give the
        // same error. The size written to length is not used.
        InputStream in = resourceExists(MANIFEST) ? getInputStream(MANIFEST, new long[1]) : null;
        if (in == null) {
            throw new ScreenElementLoadException("no " + MANIFEST);
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement();
        } catch (Exception e) {
            // Any parser failure is wrapped in this exception, with the parser error kept as its
            // cause.
            throw new ScreenElementLoadException("cannot parse " + MANIFEST, e);
        } finally {
            close(in);
        }
    }

    /** The image decoded for a screen of the given density, or null when it is missing or broken. */
    public Bitmap getBitmap(String fname, int density) {
        InputStream in = resourceExists(fname) ? getInputStream(fname, new long[1]) : null;
        if (in == null) {
            return null;
        }
        try {
            // decodeStream returns null for data it cannot decode, and that null is passed on as a
            // missing image.
            Bitmap bmp = BitmapFactory.decodeStream(in);
            if (bmp != null) {
                bmp.setDensity(density);
            }
            return bmp;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            // A failed close is only logged, and the result already read is still returned.
            e.printStackTrace();
        }
    }
}
