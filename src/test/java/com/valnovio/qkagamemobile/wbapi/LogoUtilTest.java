/*
 * Robolectric tests for where LogoUtil loads its bitmaps from. Each test image is a one-pixel-high
 * PNG of a distinct width, so the returned bitmap's width shows which source was used. getPic is
 * checked for the order: copy under files/upd, then the listed asset, then the default. getBigPic
 * is checked for preferring a path that already exists over its upd copy.
 */
package com.valnovio.qkagamemobile.wbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LogoUtilTest {
    /**
     * Width of the default logo, which the last two asserts expect.
     */
    private static final int DEFAULT_LOGO_WIDTH = 64;
    private Activity game;

    @Before
    public void setUp() {
        // Files and cache directories come from an AppActivity built through its full lifecycle.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static File image(File file, int width) throws IOException {
        file.getParentFile().mkdirs();
        // The images are written as PNG even under .jpg names; BitmapFactory decodes by content.
        ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void getPicTakesTheUpdCopyThenTheListedAssetThenTheDefault() throws Exception {
        image(new File(game.getFilesDir(), "upd/share/logo_qka.jpg"), 3);
        // The width 3 shows that the copy under files/upd was taken.
        assertEquals(3, LogoUtil.getPic(game, "share/logo_qka.jpg").getWidth());
        // A listed name opens the path given, so one under another folder opens nothing: Robolectric's
        // BitmapFactory then throws where a device returns null.
        assertThrows(IllegalArgumentException.class, () -> LogoUtil.getPic(game, "other/logo_qka.jpg"));
        // Both this name and an unknown one fall through to the 64-pixel default.
        assertEquals(DEFAULT_LOGO_WIDTH, LogoUtil.getPic(game, "res/sharelogo/logo_qka.jpg").getWidth());
        assertEquals(DEFAULT_LOGO_WIDTH, LogoUtil.getPic(game, "unknown.jpg").getWidth());
    }

    @Test
    public void getBigPicTakesAnExistingPathFirst() throws Exception {
        File big = image(new File(game.getCacheDir(), "big.png"), 5);
        // big.getPath() is absolute, so this writes files/upd/<that path>, a width-3 rival to the
        // width-5 original.
        image(new File(game.getFilesDir(), "upd/" + big.getPath()), 3);
        // Width 5 shows that the existing path won over the upd copy.
        assertEquals(5, LogoUtil.getBigPic(game, big.getPath()).getWidth());
    }
}
