/*
 * Builds a sprite resource in memory, parses it with Res.getRes, draws it mirrored with Sprite,
 * and reads the pixels back to check placement. The byte layout matches the one HttpResChannelTest
 * writes, except that one PNG image is embedded where that test has none.
 */
package engineBase.gameUnit;

import static org.junit.Assert.assertEquals;

import engineBase.graphics.Graphics;
import engineBase.graphics.GraphicsManager;
import engineBase.graphics.Image;
import engineBase.res.Res;
import engineBase.res.SpriteInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {

	/** A sprite read from its .dat bytes (one 1x1 png, one frame with the png at 0,0 and a red block right of it) draws mirrored around its position. */
	@Test
	public void mirroredSpriteFrameDrawsFromResBytes() throws Exception {
		GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		// The image is a single opaque blue pixel, so it can be told apart from the red block.
		bm.eraseColor(0xff0000ff);
		bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(Res.TYPE_SPRITE);
		dos.writeByte(1);
		dos.writeByte(1);
		// After the image count come each image's byte length and then its PNG bytes.
		dos.writeInt(png.size());
		dos.write(png.toByteArray());
		dos.writeShort(100);
		dos.writeByte(1);
		dos.writeShort(0);
		dos.writeShort(0);
		dos.writeShort(3);
		dos.writeShort(1);
		dos.writeByte(1);
		dos.writeByte(2);
		dos.writeByte(0);
		for (int v : new int[] { 0, 0, 1, 1, 0, 0 })
			dos.writeShort(v);
		dos.writeByte(0);
		// As in HttpResChannelTest, -1 starts a solid block: an RGB colour, then x 1, y 0, width 2
		// and height 1, just right of the one-pixel image.
		dos.writeByte(-1);
		dos.writeInt(0xff0000);
		dos.writeShort(1);
		dos.writeShort(0);
		dos.writeShort(2);
		dos.writeShort(1);
		SpriteInfo si = (SpriteInfo) Res.getRes(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));

		Image img = Image.createImage(8, 2, false);
		Sprite s = new Sprite(si, 5, 0);
		// Mirroring flips around x 5. The image at offset 0 lands on pixel 4, the block at offsets
		// 1..2 lands on pixels 2..3, and pixels 1 and 5 stay white.
		s.draw(img.getGraphics(), Graphics.TRANS_MIRROR);
		int[] px = new int[8];
		img.getRGB(px, 0, 8, 0, 0, 8, 1);
		assertEquals(0xffffffff, px[1]);
		assertEquals(0xffff0000, px[2]);
		assertEquals(0xffff0000, px[3]);
		assertEquals(0xff0000ff, px[4]);
		assertEquals(0xffffffff, px[5]);
	}
}
