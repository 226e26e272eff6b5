/**
 * Decodes a fixed-layout record of 154 bytes starting at offset: a 26-byte header of single-byte
 * fields and two-byte fields read with ByteUtils.readShort, followed by 128 bytes copied into
 * glyphData. source must hold at least offset + 154 bytes, or the array reads or System.arraycopy
 * throw ArrayIndexOutOfBoundsException.
 */
class FontHeader {
  byte firstChar;
  byte lastChar;
  byte defaultChar;
  byte spacing;
  short widthOffset;
  short lineHeight;
  short ascent;
  short descent;
  byte boxWidth;
  byte boxHeight;
  short bitmapOffset;
  short widthTableOffset;
  short glyphCount;
  short glyphOffset;
  byte flagsA;
  byte flagsB;
  byte baseline;
  byte padding;

  FontHeader(byte[] source, int offset) {
    this.firstChar = source[offset];
    this.lastChar = source[offset + 1];
    this.defaultChar = source[offset + 2];
    this.spacing = source[offset + 3];
    this.widthOffset = ByteUtils.readShort(source, offset + 4);
    this.lineHeight = ByteUtils.readShort(source, offset + 6);
    this.ascent = ByteUtils.readShort(source, offset + 8);
    this.descent = ByteUtils.readShort(source, offset + 10);
    this.boxWidth = source[offset + 12];
    this.boxHeight = source[offset + 13];
    this.bitmapOffset = ByteUtils.readShort(source, offset + 14);
    this.widthTableOffset = ByteUtils.readShort(source, offset + 16);
    this.glyphCount = ByteUtils.readShort(source, offset + 18);
    this.glyphOffset = ByteUtils.readShort(source, offset + 20);
    this.flagsA = source[offset + 22];
    this.flagsB = source[offset + 23];
    this.baseline = source[offset + 24];
    this.padding = source[offset + 25];
    // The 26-byte header is followed by a 128-byte table.
    System.arraycopy(source, offset + 26, this.glyphData, 0, 128);
  } // of constructor

  /**
   * Field initializers run before the constructor body, so this array already exists when the
   * constructor copies into it.
   */
  byte[] glyphData = new byte[128];
} // of FontHeader
