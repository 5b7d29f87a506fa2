/*
 * Draws through the normal Canvas backend into a 20 by 20 offscreen image and checks single pixels
 * read back with getRGB. A fresh image reads as opaque white.
 */
package engineBase.graphics.normal;

import static org.junit.Assert.assertEquals;

import engineBase.graphics.Graphics;
import engineBase.graphics.GraphicsManager;
import engineBase.graphics.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Canvas backend draws into an offscreen image whose pixels are read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Graphics_NMTest {

	Image img;
	Graphics g;

	@Before
	public void setUp() {
		GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
		img = Image.createImage(20, 20, false);
		g = img.getGraphics();
	}

	int pixel(int x, int y) {
		int[] px = new int[1];
		img.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0];
	}

	@Test
	public void fillRectIsClipped() {
		g.setColor(0, 0, 255);
		// The clip covers x and y from 10 to 14, so pixel 12 is inside and pixels 8 and 16 lie on
		// either side of it.
		g.setClip(10, 10, 5, 5);
		g.fillRect(0, 0, 20, 20);
		assertEquals(0xff0000ff, pixel(12, 12));
		assertEquals(0xffffffff, pixel(8, 8));
		assertEquals(0xffffffff, pixel(16, 16));
	}

	@Test
	public void mirroredRegionAtAnchor() {
		Image src = Image.createRGBImage(new int[] { 0xff0000, 0x00ff00 }, 2, 1, false);
		// RIGHT puts the right edge at x 10, so the two pixels fill x 8 and 9, and mirroring puts
		// green first.
		g.drawImg(src, 10, 5, Graphics.TRANS_MIRROR, Graphics.RIGHT | Graphics.TOP);
		assertEquals(0xff00ff00, pixel(8, 5));
		assertEquals(0xffff0000, pixel(9, 5));
		assertEquals(0xffffffff, pixel(10, 5));
	}
}
