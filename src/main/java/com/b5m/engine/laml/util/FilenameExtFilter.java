/*
 * Accepts every directory, and any file whose text after the last dot matches a set of extensions
 * with case ignored, for use with File.list or File.listFiles.
 */
package com.b5m.engine.laml.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class FilenameExtFilter implements FilenameFilter {

    private HashSet<String> extensions = new HashSet<String>();

    public FilenameExtFilter(String[] exts) {
        if (exts != null) {
            extensions.addAll(Arrays.asList(exts));
        }
    }

    @Override
    public boolean accept(File dir, String filename) {
        boolean result = false;
        // Directories always pass so that a listing can still descend into them.
        if (new File(dir + File.separator + filename).isDirectory()) {
            result = true;
        } else {
            // For example, "Photo.JPG" yields "jpg", and a name with no dot is rejected.
            int lastIndex = filename.lastIndexOf('.');
            if (lastIndex != -1) {
                result = contains(((String) filename.subSequence(lastIndex + 1, filename
                        .length())).toLowerCase(Locale.US));
            }
        }
        return result;
    }

    /**
     * Only the query is lower-cased, not the stored set, so the constructor must be given
     * lower-case extensions to match.
     */
    public boolean contains(String ext) {
        return extensions.contains(ext.toLowerCase(Locale.US));
    }
}
