import java.io.ByteArrayOutputStream;

// A font in SpriteFont's format: codes 32 to 255, each an outlined box 16 dots high and 6, 8, 10
// or 12 dots wide by code % 4, advancing two dots more.
class TestFont {
  static byte[] bytes() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] header = new byte[154];
    header[7] = 18; // lineHeight
    out.write("\033)s154W".getBytes(), 0, 7);
    out.write(header, 0, header.length);
    for (int code = 32; code < 256; code++) {
      int width = 6 + 2 * (code % 4), row = (width + 7) / 8;
      byte[] glyph = new byte[16 + 16 * row];
      glyph[9] = 16; // top offset
      glyph[11] = (byte) width;
      glyph[13] = 16; // height
      glyph[15] = (byte) ((width + 2) * 4);
      for (int y = 0; y < 16; y++)
        for (int x = 0; x < width; x++)
          if (y == 0 || y == 15 || x == 0 || x == width - 1)
            glyph[16 + y * row + x / 8] |= 0x80 >> (x % 8);
      byte[] command = ("\033*c" + code + "E\033(s" + glyph.length + "W").getBytes();
      out.write(command, 0, command.length);
      out.write(glyph, 0, glyph.length);
    }
    return out.toByteArray();
  }

  static SpriteFont font() {
    byte[] data = bytes();
    return new SpriteFont(data, data.length);
  }
}
