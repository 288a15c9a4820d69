/*
 * Checks LuBanFactory's evaluate, which works out a photo's target width, height, size and sample
 * factor, and its output, which writes the compressed file. Test photos are real JPEGs written by
 * ImageIO into the app cache. Flat ones hold a single colour and encode to small files, while
 * noisy ones hold random colours and encode to large ones.
 */
package huawei.wisecamera.foundation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import huawei.wisecamera.foundation.env.FoundEnvironment;

import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LuBanFactory's size branches and its output. */
@RunWith(RobolectricTestRunner.class)
public class LuBanFactoryTest {

    /** A real JPEG file (written by the JDK), flat or noisy. */
    private static File jpeg(String name, int w, int h, boolean noisy) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 1 makes the noisy pixels, and so each file's size, the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, noisy ? random.nextInt(0xffffff) : 0x5a8cc8);
            }
        }
        File file = new File(FoundEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(img, "jpg", file);
        return file;
    }

    @Test
    public void smallPhotoIsLeftAloneLargeOneIsHalvedNearItsTarget() throws Exception {
        LuBanFactory factory = new LuBanFactory();
        File dst = new File(FoundEnvironment.getApplication().getCacheDir(), "out.jpg");

        // 3:4 under 1664 px and under 150 KB: no compression, nothing written
        LuBanFactory.Factors small = factory.evaluate(jpeg("small.jpg", 1080, 1440, false));
        // A size of 0 means no compression: output then returns false and dst is never created.
        assertEquals(0, small.size);
        assertFalse(factory.output(jpeg("small.jpg", 1080, 1440, false), dst, small));
        assertFalse(dst.exists());

        // 3:4 from 1664 px: half size, target 60 KB at least
        File large = jpeg("large.jpg", 1248, 1664, true);
        LuBanFactory.Factors f = factory.evaluate(large);
        // 1248x1664 sampled with inSampleSize 2 gives 624x832, and the target size is 60.
        assertEquals(624, f.width);
        assertEquals(832, f.height);
        assertEquals(60, f.size);
        assertEquals(2, f.inSampleSize);
        assertTrue(factory.output(large, dst, f));
        assertTrue(dst.length() > 0);

        // long and thin (1:2.5): its own target from the area
        LuBanFactory.Factors thin = factory.evaluate(jpeg("thin.jpg", 600, 1500, false));
        // For this long, thin shape the width and height stay as they are and only a target size,
        // 109, is set.
        assertEquals(600, thin.width);
        assertEquals(1500, thin.height);
        assertEquals(109, thin.size);

        // narrow (1:5.2), its decoded size (101 KB) already near its 100 KB target: still written
        File narrow = jpeg("narrow.jpg", 100, 520, true);
        LuBanFactory.Factors n = factory.evaluate(narrow);
        assertEquals(100, n.size);
        // Though the file is already near its target, output still writes it and returns true.
        assertTrue(factory.output(narrow, dst, n));
        assertTrue(dst.length() > 0);
    }

    @Test
    public void landscapePhotoIsSampledLikePortrait() throws Exception {
        // The landscape 1664x1248 gets the same 624x832 as its portrait twin, so targets come out
        // with the short side as width.
        LuBanFactory.Factors f = new LuBanFactory().evaluate(jpeg("wide.jpg", 1664, 1248, true));
        assertEquals(624, f.width);
        assertEquals(832, f.height);
        assertEquals(2, f.inSampleSize);
    }
}
