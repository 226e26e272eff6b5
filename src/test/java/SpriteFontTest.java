import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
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
    assertEquals(22, font.measureText(new byte[] {97, (byte) 0xe6}, 0, 2)); // 0xe6 advances 12
    BufferedImage image = (BufferedImage) font.getGlyphImage(97);
    assertEquals(8, image.getWidth());
    assertEquals(0xff000000, image.getRGB(0, 5));
    assertEquals(0xff000000, image.getRGB(7, 5));
    assertEquals(0, image.getRGB(3, 5));
    // The space advances as far as the digit 0.
    assertEquals(font.getGlyphAdvance(48), font.getGlyphAdvance(32));
  }
}
