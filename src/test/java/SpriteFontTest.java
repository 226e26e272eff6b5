/*
 * Checks SpriteFont against TestFont's outlined boxes: line height, glyph size, offset and
 * advance, text width and decoded dots. A second test serves the font through a made-up URL scheme
 * whose stream gives one byte per read, so reading must not count on a single read filling its
 * buffer; it then loads a packed image from such a stream.
 */
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import org.junit.Test;

public class SpriteFontTest {
  @Test
  public void parsesGlyphImagesAndMetrics() {
    SpriteFont font = TestFont.font();
    assertEquals(18, font.getHeader().lineHeight);
    // 'a' is 97: 97 % 4 = 1, so 8 wide, advancing 10.
    assertEquals(8, font.getGlyphWidth(97));
    assertEquals(16, font.getGlyphHeights()[97]);
    assertEquals(16, font.getGlyphOffsetsY()[97]);
    assertEquals(10, font.getGlyphAdvance(97));
    // 0xe6 is 230, and 230 % 4 = 2 makes it 10 wide with an advance of 12, so 10 + 12 = 22.
    assertEquals(22, font.measureText(new byte[] {97, (byte) 0xe6}, 0, 2)); // 0xe6 advances 12
    BufferedImage image = (BufferedImage) font.getGlyphImage(97);
    assertEquals(8, image.getWidth());
    // Row 5 lies inside the box, so only outline columns 0 and 7 are black while column 3 stays
    // transparent.
    assertEquals(0xff000000, image.getRGB(0, 5));
    assertEquals(0xff000000, image.getRGB(7, 5));
    assertEquals(0, image.getRGB(3, 5));
    // The space advances as far as the digit 0.
    assertEquals(font.getGlyphAdvance(48), font.getGlyphAdvance(32));
  }

  // Gives at most one byte a read, as a slow network may.
  static InputStream trickle(byte[] data) {
    return new FilterInputStream(new ByteArrayInputStream(data)) {
      public int read(byte[] buffer, int offset, int length) throws java.io.IOException {
        // Caps each read at one byte, so a reader that stops after a single read gets only the
        // first byte.
        return super.read(buffer, offset, Math.min(length, 1));
      }
    };
  }

  @Test
  public void streamsThatArriveInPiecesAreReadWhole() throws Exception {
    final byte[] data = TestFont.bytes();
    // Passing a URLStreamHandler to the URL constructor lets the made-up scheme open without
    // registering it.
    URL url = new URL(null, "trickle:font", new URLStreamHandler() {
      protected URLConnection openConnection(URL u) {
        return new URLConnection(u) {
          public void connect() {}
          public InputStream getInputStream() { return trickle(data); }
        };
      }
    });
    SpriteFont font = new SpriteFont(url, data.length);
    assertEquals(10, font.getGlyphAdvance(97));
    // Code 255 is the last glyph in the data: 255 % 4 = 3 makes it 12 wide, and row 15 is the
    // box's bottom edge, so dot (0, 15) is black only if the whole stream was read.
    assertEquals(0xff000000, ((BufferedImage) font.getGlyphImage(255)).getRGB(0, 15));
    // A packed image: width 8 and height 2 (each stored less one), then a row byte each.
    font.loadPackedImage(trickle(new byte[] {0, 7, 0, 1, 0, (byte) 0x81}));
    // Row byte 0x81 sets the first and last of eight dots, so dot (7, 1) on the second row is
    // black.
    assertEquals(0xff000000, ((BufferedImage) font.image).getRGB(7, 1));
  }
}
