/*
 * Robolectric tests that load lock-style manifests from an in-memory package into a screen root.
 * They check scaling, layout and rendering, the messages of refused manifests, and that finish
 * reaches nested elements. load builds a ScreenContext with either the plain factory and root or
 * the lock-screen ones, then calls load(). The rendering test then calls init, tick(0) and render
 * in that order.
 */
package com.b5m.engine.laml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.b5m.engine.laml.elements.ScreenElement;
import com.b5m.engine.laml.elements.ScreenElementFactory;
import com.b5m.engine.laml.util.Utils;
import com.b5m.lockscreen.fancylockscreen.LockScreenElementFactory;
import com.b5m.lockscreen.fancylockscreen.LockScreenRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

/** How a lock style's manifest becomes elements (the screen is 320 x 470 pixels). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenElementRootTest {

    /** A package held in memory: manifest.xml plus two images of the ls101 style. */
    static class Package extends ResourceLoader {
        /**
         * Keyed by file name inside the package. Only keys present here exist for resourceExists.
         */
        final HashMap<String, byte[]> files = new HashMap<String, byte[]>();

        Package(String manifest) throws Exception {
            // A null manifest leaves manifest.xml out, which produces the "no manifest.xml" case.
            if (manifest != null) {
                files.put(MANIFEST, manifest.getBytes("UTF-8"));
            }
            for (String png : new String[] { "bg.png", "handle.png" }) {
                // The path is relative to the working directory, so the tests must run from the
                // project folder.
                files.put(png, Files.readAllBytes(new File("stubs/server/lockstyles/ls101/" + png).toPath()));
            }
        }

        @Override
        protected InputStream getInputStream(String fname, long[] length) {
            // length is an out parameter: its first slot receives the byte count of the file.
            length[0] = files.get(fname).length;
            return new ByteArrayInputStream(files.get(fname));
        }

        @Override
        protected boolean resourceExists(String fname) {
            return files.containsKey(fname);
        }
    }

    private static ScreenElementRoot load(String manifest, boolean lockScreen) throws Exception {
        ScreenContext c = new ScreenContext(RuntimeEnvironment.getApplication(), new Package(manifest),
                lockScreen ? new LockScreenElementFactory() : new ScreenElementFactory());
        // The lock-screen root gets null as its second argument, exactly as in the test.
        ScreenElementRoot root = lockScreen ? new LockScreenRoot(c, null) : new ScreenElementRoot(c);
        root.load();
        return root;
    }

    @Test
    public void manifestIsScaledToTheScreenWithGroupsPlacingTheirChildren() throws Exception {
        ScreenElementRoot root = load("<Lockscreen screenWidth=\"160\">"
                + "<Text text=\"unknown tags are skipped\"/>"
                + "<Image src=\"bg.png\" w=\"160\" h=\"300\"/>"
                + "<Group x=\"20\" y=\"30\"><Image src=\"handle.png\" x=\"10\" y=\"10\"/></Group>"
                + "</Lockscreen>", false);
        // screenWidth 160 on a 320-pixel-wide screen gives a scale of 320 / 160 = 2.
        assertEquals(2f, root.getMatrixScale(), 0);
        assertEquals(160, Utils.getVariableNumber("screen_width", root.getContext().variables), 0);
        // The height in manifest units is the screen's 470 divided by the scale of 2, which is
        // 235.
        assertEquals(235, Utils.getVariableNumber("screen_height", root.getContext().variables), 0);

        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        root.init();
        root.tick(0);
        root.render(new Canvas(screen));
        // handle.png is 40 x 40, so 80 x 80 on screen from (2 * (20 + 10), 2 * (30 + 10))
        assertEquals(0xffeb3b, screen.getPixel(100, 120) & 0xffffff);
        // (150, 120) lies right of the handle's area, x 60 to 139, so bg.png shows there. At 160 x
        // 300 times 2, it covers the whole screen.
        assertEquals(0x2196f3, screen.getPixel(150, 120) & 0xffffff);
        assertEquals(0x2196f3, screen.getPixel(5, 5) & 0xffffff);
    }

    @Test
    public void brokenManifestsAreRefused() throws Exception {
        // Each case pairs a manifest with the exact message ScreenElementLoadException must carry.
        // All cases go through the lock-screen factory and root.
        String[][] cases = {
                { null, "no manifest.xml" },
                { "<Lockscreen><Image src=\"bg.png\"></Lockscreen>", "cannot parse manifest.xml" },
                { "<Lockscreen screenWidth=\"wide\"/>", "screenWidth=\"wide\" is not a width" },
                { "<Lockscreen><Group><Image src=\"sky.png\"/></Group></Lockscreen>",
                        "image sky.png is not in the package" },
                { "<Lockscreen><Image src=\"bg.png\" x=\"left\"/></Lockscreen>",
                        "Image x=\"left\" is not a number" },
                { "<Lockscreen><Unlocker x=\"10\" y=\"10\"/></Lockscreen>", "Unlocker needs w and h" },
        };
        for (String[] c : cases) {
            try {
                load(c[0], true);
                // fail throws an AssertionError, which the catch below does not take, so a
                // manifest that loads ends the test.
                fail("loaded " + c[0]);
            } catch (ScreenElementLoadException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void finishingReachesTheChildrenOfAVirtualScreen() throws Exception {
        // A one-element array lets the anonymous element count calls, because a captured local
        // cannot be reassigned.
        final int[] finished = { 0 };
        ScreenContext c = new ScreenContext(RuntimeEnvironment.getApplication(), new Package(
                "<Lockscreen><VirtualScreen w=\"10\" h=\"10\"><Probe/></VirtualScreen></Lockscreen>"),
                new ScreenElementFactory() {
                    @Override
                    public ScreenElement createInstance(Element ele, ScreenElementRoot root) throws ScreenElementLoadException {
                        // Only the Probe tag gets the counting element. Every other tag, including
                        // VirtualScreen, is built by the normal factory.
                        return !ele.getTagName().equals("Probe") ? super.createInstance(ele, root) : new ScreenElement(ele, root) {
                            @Override
                            public void doRender(Canvas c) {
                            }

                            @Override
                            public void finish() {
                                finished[0]++;
                            }
                        };
                    }
                });
        ScreenElementRoot root = new ScreenElementRoot(c);
        root.load();
        root.init();
        root.finish();
        // Exactly one call shows that finish passed through VirtualScreen to its child, once.
        assertEquals(1, finished[0]);
    }
}
