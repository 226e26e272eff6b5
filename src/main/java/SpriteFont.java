/*
 * Loads a bitmap font from a URL, file or byte array, parses it into per-code glyph images and
 * metrics, then draws single characters and measures byte text. parse walks records that each
 * start with byte 27 and a kind byte: ')' carries a FontHeader, '*' picks the code slot, and '('
 * carries one glyph image stored into that slot. The readers share the parse cursor fields data,
 * position and length, plus currentIndex and imageHeader, so a '*' record must come before the '('
 * record it targets. Two extra loaders put a fallback glyph into slot 66 and a packed image into
 * image.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

class SpriteFont {
    /**
     * Indexed by a 7-bit character code and filled with the same values in each constructor.
     */
    private int[] charIndexTable;
    /**
     * Glyph arrays are indexed by an unsigned byte code 0 to 255; glyphImages entries stay null
     * for codes with no '(' record.
     */
    int[] glyphWidths;
    int[] glyphHeights;
    int[] glyphOffsetsX;
    int[] glyphOffsetsY;
    int[] glyphAdvances;
    int[] glyphDataPositions;
    int[] glyphDataLengths;
    /**
     * Parse cursor: data is the buffer, position the current index and length the clamped count of
     * bytes to parse.
     */
    byte[] data;
    int position;
    int length;
    /**
     * Slot chosen by the last '*' record; it starts at 0 and is not reset after a glyph, so two
     * '(' records in a row write the same slot.
     */
    int currentIndex;
    /**
     * Holds whichever stream was opened or passed in most recently.
     */
    InputStream stream;
    Image[] glyphImages;
    Image image;
    FontHeader header;
    /**
     * Header of the image decoded last; readGlyph reads the glyph metrics from it right after
     * decodeImage sets it.
     */
    ImageHeader imageHeader;

    SpriteFont(URL url, int length) {
        this.charIndexTable = new int[128];
        this.charIndexTable[32] = 96;
        this.charIndexTable[33] = 131;
        this.charIndexTable[34] = 169;
        this.charIndexTable[35] = 146;
        this.charIndexTable[36] = 163;
        this.charIndexTable[37] = 138;
        this.charIndexTable[38] = 169;
        this.charIndexTable[39] = 148;
        this.charIndexTable[40] = 232;
        this.charIndexTable[41] = 133;
        this.charIndexTable[42] = 153;
        this.charIndexTable[43] = 146;
        this.charIndexTable[44] = 225;
        this.charIndexTable[45] = 171;
        this.charIndexTable[46] = 165;
        this.charIndexTable[47] = 142;
        this.charIndexTable[48] = 167;
        this.charIndexTable[49] = 146;
        this.charIndexTable[50] = 174;
        this.charIndexTable[51] = 231;
        this.charIndexTable[52] = 161;
        this.charIndexTable[53] = 135;
        this.charIndexTable[54] = 228;
        this.charIndexTable[55] = 228;
        this.charIndexTable[56] = 32;
        this.charIndexTable[57] = 172;
        this.charIndexTable[58] = 227;
        this.charIndexTable[59] = 123;
        this.charIndexTable[60] = 124;
        this.charIndexTable[61] = 125;
        this.charIndexTable[62] = 244;
        this.charIndexTable[63] = 127;
        this.charIndexTable[64] = 32;
        this.charIndexTable[65] = 33;
        this.charIndexTable[66] = 34;
        this.charIndexTable[67] = 35;
        this.charIndexTable[68] = 36;
        this.charIndexTable[69] = 37;
        this.charIndexTable[70] = 38;
        this.charIndexTable[71] = 39;
        this.charIndexTable[72] = 40;
        this.charIndexTable[73] = 41;
        this.charIndexTable[74] = 42;
        this.charIndexTable[75] = 43;
        this.charIndexTable[76] = 44;
        this.charIndexTable[77] = 45;
        this.charIndexTable[78] = 46;
        this.charIndexTable[79] = 47;
        this.charIndexTable[80] = 48;
        this.charIndexTable[81] = 49;
        this.charIndexTable[82] = 50;
        this.charIndexTable[83] = 51;
        this.charIndexTable[84] = 52;
        this.charIndexTable[85] = 53;
        this.charIndexTable[86] = 54;
        this.charIndexTable[87] = 55;
        this.charIndexTable[88] = 56;
        this.charIndexTable[89] = 57;
        this.charIndexTable[90] = 58;
        this.charIndexTable[91] = 59;
        this.charIndexTable[92] = 60;
        this.charIndexTable[93] = 61;
        this.charIndexTable[94] = 62;
        this.charIndexTable[95] = 63;
        this.charIndexTable[96] = 64;
        this.charIndexTable[97] = 132;
        this.charIndexTable[98] = 169;
        this.charIndexTable[99] = 151;
        this.charIndexTable[100] = 158;
        this.charIndexTable[101] = 139;
        this.charIndexTable[102] = 169;
        this.charIndexTable[103] = 148;
        this.charIndexTable[104] = 232;
        this.charIndexTable[105] = 134;
        this.charIndexTable[106] = 153;
        this.charIndexTable[107] = 146;
        this.charIndexTable[108] = 226;
        this.charIndexTable[109] = 128;
        this.charIndexTable[110] = 160;
        this.charIndexTable[111] = 143;
        this.charIndexTable[112] = 167;
        this.charIndexTable[113] = 130;
        this.charIndexTable[114] = 175;
        this.charIndexTable[115] = 231;
        this.charIndexTable[116] = 156;
        this.charIndexTable[117] = 136;
        this.charIndexTable[118] = 228;
        this.charIndexTable[119] = 228;
        this.charIndexTable[120] = 32;
        this.charIndexTable[121] = 173;
        this.charIndexTable[122] = 227;
        this.charIndexTable[123] = 91;
        this.charIndexTable[124] = 92;
        this.charIndexTable[125] = 93;
        this.charIndexTable[126] = 129;
        this.charIndexTable[127] = 250;
        this.glyphWidths = new int[256];
        this.glyphHeights = new int[256];
        this.glyphOffsetsX = new int[256];
        this.glyphOffsetsY = new int[256];
        this.glyphAdvances = new int[256];
        this.glyphDataPositions = new int[256];
        this.glyphDataLengths = new int[256];
        this.glyphImages = new Image[256];
        // If opening fails, stream stays null, the read in readStream throws and is swallowed, and
        // the zero-filled buffer fails parse at its first byte, leaving every glyph image null.
        try {
            this.stream = url.openStream();
        } catch (Exception exception) {
        }
        // The parse result is ignored here, so a bad stream still yields a font object, just with
        // no glyphs loaded.
        this.readStream(this.stream, length);
    }

    SpriteFont(String path, int length) {
        this.charIndexTable = new int[128];
        this.charIndexTable[32] = 96;
        this.charIndexTable[33] = 131;
        this.charIndexTable[34] = 169;
        this.charIndexTable[35] = 146;
        this.charIndexTable[36] = 163;
        this.charIndexTable[37] = 138;
        this.charIndexTable[38] = 169;
        this.charIndexTable[39] = 148;
        this.charIndexTable[40] = 232;
        this.charIndexTable[41] = 133;
        this.charIndexTable[42] = 153;
        this.charIndexTable[43] = 146;
        this.charIndexTable[44] = 225;
        this.charIndexTable[45] = 171;
        this.charIndexTable[46] = 165;
        this.charIndexTable[47] = 142;
        this.charIndexTable[48] = 167;
        this.charIndexTable[49] = 146;
        this.charIndexTable[50] = 174;
        this.charIndexTable[51] = 231;
        this.charIndexTable[52] = 161;
        this.charIndexTable[53] = 135;
        this.charIndexTable[54] = 228;
        this.charIndexTable[55] = 228;
        this.charIndexTable[56] = 32;
        this.charIndexTable[57] = 172;
        this.charIndexTable[58] = 227;
        this.charIndexTable[59] = 123;
        this.charIndexTable[60] = 124;
        this.charIndexTable[61] = 125;
        this.charIndexTable[62] = 244;
        this.charIndexTable[63] = 127;
        this.charIndexTable[64] = 32;
        this.charIndexTable[65] = 33;
        this.charIndexTable[66] = 34;
        this.charIndexTable[67] = 35;
        this.charIndexTable[68] = 36;
        this.charIndexTable[69] = 37;
        this.charIndexTable[70] = 38;
        this.charIndexTable[71] = 39;
        this.charIndexTable[72] = 40;
        this.charIndexTable[73] = 41;
        this.charIndexTable[74] = 42;
        this.charIndexTable[75] = 43;
        this.charIndexTable[76] = 44;
        this.charIndexTable[77] = 45;
        this.charIndexTable[78] = 46;
        this.charIndexTable[79] = 47;
        this.charIndexTable[80] = 48;
        this.charIndexTable[81] = 49;
        this.charIndexTable[82] = 50;
        this.charIndexTable[83] = 51;
        this.charIndexTable[84] = 52;
        this.charIndexTable[85] = 53;
        this.charIndexTable[86] = 54;
        this.charIndexTable[87] = 55;
        this.charIndexTable[88] = 56;
        this.charIndexTable[89] = 57;
        this.charIndexTable[90] = 58;
        this.charIndexTable[91] = 59;
        this.charIndexTable[92] = 60;
        this.charIndexTable[93] = 61;
        this.charIndexTable[94] = 62;
        this.charIndexTable[95] = 63;
        this.charIndexTable[96] = 64;
        this.charIndexTable[97] = 132;
        this.charIndexTable[98] = 169;
        this.charIndexTable[99] = 151;
        this.charIndexTable[100] = 158;
        this.charIndexTable[101] = 139;
        this.charIndexTable[102] = 169;
        this.charIndexTable[103] = 148;
        this.charIndexTable[104] = 232;
        this.charIndexTable[105] = 134;
        this.charIndexTable[106] = 153;
        this.charIndexTable[107] = 146;
        this.charIndexTable[108] = 226;
        this.charIndexTable[109] = 128;
        this.charIndexTable[110] = 160;
        this.charIndexTable[111] = 143;
        this.charIndexTable[112] = 167;
        this.charIndexTable[113] = 130;
        this.charIndexTable[114] = 175;
        this.charIndexTable[115] = 231;
        this.charIndexTable[116] = 156;
        this.charIndexTable[117] = 136;
        this.charIndexTable[118] = 228;
        this.charIndexTable[119] = 228;
        this.charIndexTable[120] = 32;
        this.charIndexTable[121] = 173;
        this.charIndexTable[122] = 227;
        this.charIndexTable[123] = 91;
        this.charIndexTable[124] = 92;
        this.charIndexTable[125] = 93;
        this.charIndexTable[126] = 129;
        this.charIndexTable[127] = 250;
        this.glyphWidths = new int[256];
        this.glyphHeights = new int[256];
        this.glyphOffsetsX = new int[256];
        this.glyphOffsetsY = new int[256];
        this.glyphAdvances = new int[256];
        this.glyphDataPositions = new int[256];
        this.glyphDataLengths = new int[256];
        this.glyphImages = new Image[256];
        try {
            // A missing file is handled as in the URL constructor: the font comes out empty
            // instead of throwing.
            this.stream = new FileInputStream(new File(path));
        } catch (Exception exception) {
        }
        this.readStream(this.stream, length);
    }

    SpriteFont(byte[] data, int length) {
        this.charIndexTable = new int[128];
        this.charIndexTable[32] = 96;
        this.charIndexTable[33] = 131;
        this.charIndexTable[34] = 169;
        this.charIndexTable[35] = 146;
        this.charIndexTable[36] = 163;
        this.charIndexTable[37] = 138;
        this.charIndexTable[38] = 169;
        this.charIndexTable[39] = 148;
        this.charIndexTable[40] = 232;
        this.charIndexTable[41] = 133;
        this.charIndexTable[42] = 153;
        this.charIndexTable[43] = 146;
        this.charIndexTable[44] = 225;
        this.charIndexTable[45] = 171;
        this.charIndexTable[46] = 165;
        this.charIndexTable[47] = 142;
        this.charIndexTable[48] = 167;
        this.charIndexTable[49] = 146;
        this.charIndexTable[50] = 174;
        this.charIndexTable[51] = 231;
        this.charIndexTable[52] = 161;
        this.charIndexTable[53] = 135;
        this.charIndexTable[54] = 228;
        this.charIndexTable[55] = 228;
        this.charIndexTable[56] = 32;
        this.charIndexTable[57] = 172;
        this.charIndexTable[58] = 227;
        this.charIndexTable[59] = 123;
        this.charIndexTable[60] = 124;
        this.charIndexTable[61] = 125;
        this.charIndexTable[62] = 244;
        this.charIndexTable[63] = 127;
        this.charIndexTable[64] = 32;
        this.charIndexTable[65] = 33;
        this.charIndexTable[66] = 34;
        this.charIndexTable[67] = 35;
        this.charIndexTable[68] = 36;
        this.charIndexTable[69] = 37;
        this.charIndexTable[70] = 38;
        this.charIndexTable[71] = 39;
        this.charIndexTable[72] = 40;
        this.charIndexTable[73] = 41;
        this.charIndexTable[74] = 42;
        this.charIndexTable[75] = 43;
        this.charIndexTable[76] = 44;
        this.charIndexTable[77] = 45;
        this.charIndexTable[78] = 46;
        this.charIndexTable[79] = 47;
        this.charIndexTable[80] = 48;
        this.charIndexTable[81] = 49;
        this.charIndexTable[82] = 50;
        this.charIndexTable[83] = 51;
        this.charIndexTable[84] = 52;
        this.charIndexTable[85] = 53;
        this.charIndexTable[86] = 54;
        this.charIndexTable[87] = 55;
        this.charIndexTable[88] = 56;
        this.charIndexTable[89] = 57;
        this.charIndexTable[90] = 58;
        this.charIndexTable[91] = 59;
        this.charIndexTable[92] = 60;
        this.charIndexTable[93] = 61;
        this.charIndexTable[94] = 62;
        this.charIndexTable[95] = 63;
        this.charIndexTable[96] = 64;
        this.charIndexTable[97] = 132;
        this.charIndexTable[98] = 169;
        this.charIndexTable[99] = 151;
        this.charIndexTable[100] = 158;
        this.charIndexTable[101] = 139;
        this.charIndexTable[102] = 169;
        this.charIndexTable[103] = 148;
        this.charIndexTable[104] = 232;
        this.charIndexTable[105] = 134;
        this.charIndexTable[106] = 153;
        this.charIndexTable[107] = 146;
        this.charIndexTable[108] = 226;
        this.charIndexTable[109] = 128;
        this.charIndexTable[110] = 160;
        this.charIndexTable[111] = 143;
        this.charIndexTable[112] = 167;
        this.charIndexTable[113] = 130;
        this.charIndexTable[114] = 175;
        this.charIndexTable[115] = 231;
        this.charIndexTable[116] = 156;
        this.charIndexTable[117] = 136;
        this.charIndexTable[118] = 228;
        this.charIndexTable[119] = 228;
        this.charIndexTable[120] = 32;
        this.charIndexTable[121] = 173;
        this.charIndexTable[122] = 227;
        this.charIndexTable[123] = 91;
        this.charIndexTable[124] = 92;
        this.charIndexTable[125] = 93;
        this.charIndexTable[126] = 129;
        this.charIndexTable[127] = 250;
        this.glyphWidths = new int[256];
        this.glyphHeights = new int[256];
        this.glyphOffsetsX = new int[256];
        this.glyphOffsetsY = new int[256];
        this.glyphAdvances = new int[256];
        this.glyphDataPositions = new int[256];
        this.glyphDataLengths = new int[256];
        this.glyphImages = new Image[256];
        // Parses the caller's array directly with no copy into a 100000-byte buffer; length is
        // clamped to data.length inside parse.
        this.parse(data, length);
    }

    int readSizeHeader() {
        // Record layout: ESC ')' 's' size 'W' then size bytes; on entry position is at ')', and
        // each increment walks one byte of that layout.
        ++this.position;
        if (this.data[this.position] != 's') {
            return 0;
        }
        ++this.position;
        int digits = NumberParser.scanNumberLength(this.data, this.position);
        int size = NumberParser.parseInt(this.data, this.position, digits);
        this.position += digits;
        if (this.data[this.position] != 'W') {
            return 0;
        }
        // Rejects a negative size or one larger than length minus the index of the 'W'.
        if (size < 0 || size > this.length - this.position) {
            return 0;
        }
        this.header = new FontHeader(this.data, this.position + 1);
        // Empty here; a subclass may override it to act once the header is read.
        this.onHeaderRead();
        // Leaves position on the record's last byte so parse's own increment lands on the next
        // escape byte.
        this.position += size;
        return 1;
    }

    FontHeader getHeader() {
        return this.header;
    }

    Image decodeImage(byte[] data, int start, int end) {
        // If no 'W' lies in range, indexOfByte returns end and the header is read from end + 1.
        int offset = this.indexOfByte(data, start, end, (byte) 'W') + 1;
        this.imageHeader = new ImageHeader(data, offset);
        // The header occupies 16 bytes after the 'W', and the pixel data starts right after it.
        return new ImageDecoder(data, offset + 16, this.imageHeader.width, this.imageHeader.height).decode();
    }

    int[] getGlyphHeights() {
        return this.glyphHeights;
    }

    int[] getGlyphOffsetsX() {
        return this.glyphOffsetsX;
    }

    void drawChar(Graphics graphics, int code, int x, int y, ImageObserver imageObserver) {
        // Carriage return, line feed and NUL draw nothing.
        if (code == 13 || code == 10 || code == 0) {
            return;
        }
        Image image = this.getGlyphImage(code);
        if (image != null) {
            // offsetX shifts right from x, while offsetY is subtracted, so it lifts the glyph
            // above the baseline y; code must be 0 to 255 or the array index fails.
            graphics.drawImage(image, x + this.glyphOffsetsX[code], y - this.glyphOffsetsY[code], imageObserver);
        }
    }

    void drawChar(Graphics graphics, byte code, int x, int y, ImageObserver imageObserver) {
        // Masking makes the byte unsigned, so -61 becomes 195 instead of a negative index.
        this.drawChar(graphics, code & 255, x, y, imageObserver);
    }

    void release() {
    }

    int[] getGlyphAdvances() {
        return this.glyphAdvances;
    }

    void loadFallbackGlyph(InputStream inputStream) {
        byte[] glyph = new byte[10000];
        try {
            this.stream = inputStream;
            // Reads exactly 173 bytes; if the stream ends early the exception is swallowed, close
            // is skipped, and the partly filled buffer is still decoded below.
            new DataInputStream(this.stream).readFully(glyph, 0, 173);
            this.stream.close();
        } catch (Exception exception) {
        }
        // Slot 66 is overwritten whatever the read outcome.
        this.glyphImages[66] = this.decodeImage(glyph, 0, 173);
    }

    int[] getGlyphOffsetsY() {
        return this.glyphOffsetsY;
    }

    /**
     * Sums advances over the half-open range [start, end) using unsigned codes; offsets are
     * ignored and control codes are not skipped, so advances of 7 and 8 give 15.
     */
    int measureText(byte[] text, int start, int end) {
        int width = 0;
        for (int i = start; i < end; ++i) {
            width += this.glyphAdvances[text[i] & 255];
        }
        return width;
    }

    int readGlyph() {
        // Same layout as readSizeHeader, but the body is a glyph image stored into currentIndex.
        ++this.position;
        if (this.data[this.position] != 's') {
            return 0;
        }
        ++this.position;
        int digits = NumberParser.scanNumberLength(this.data, this.position);
        int size = NumberParser.parseInt(this.data, this.position, digits);
        this.position += digits;
        if (this.data[this.position] != 'W') {
            return 0;
        }
        if (size < 0 || size > this.length - this.position) {
            return 0;
        }
        if (this.currentIndex < 0 || this.currentIndex >= this.glyphImages.length) {
            return 0;
        }
        // Decoding starts at the 'W', so the header lands at position + 1 and pixels at position +
        // 17, matching the stored data position.
        this.glyphImages[this.currentIndex] = this.decodeImage(this.data, this.position, this.length);
        this.glyphWidths[this.currentIndex] = this.imageHeader.width;
        this.glyphHeights[this.currentIndex] = this.imageHeader.height;
        this.glyphOffsetsX[this.currentIndex] = this.imageHeader.offsetX;
        this.glyphOffsetsY[this.currentIndex] = this.imageHeader.offsetY;
        // Integer division truncates, so a stored advance of 37 becomes 9.
        this.glyphAdvances[this.currentIndex] = this.imageHeader.advance / 4;
        this.glyphDataPositions[this.currentIndex] = this.position + 17;
        // size counts the 16 header bytes, so only the pixel bytes are recorded here.
        this.glyphDataLengths[this.currentIndex] = size - 16;
        // With the 'W' at 10 and size 20 the body spans 11 to 30; position becomes 30 and parse
        // moves it to 31.
        this.position += size;
        return 1;
    }

    int getGlyphWidth(int code) {
        return this.glyphWidths[code];
    }

    int readMetricsHeader() {
        ++this.position;
        // Record layout: ESC '*' 'c' code 'E' with no body; position is left on the 'E' for parse
        // to step past.
        if (this.data[this.position] != 'c') {
            return 0;
        }
        ++this.position;
        int digits = NumberParser.scanNumberLength(this.data, this.position);
        int code = NumberParser.parseInt(this.data, this.position, digits);
        this.position += digits;
        if (this.data[this.position] != 'E') {
            return 0;
        }
        // Bounds the code to the 256 glyph slots, so later writes by readGlyph stay in range.
        if (code < 0 || code >= this.glyphImages.length) {
            return 0;
        }
        this.currentIndex = code;
        return 1;
    }

    int indexOfByte(byte[] data, int start, int end, byte value) {
        int index;
        // Returns end when value does not occur in [start, end).
        for (index = start; index < end && data[index] != value; ++index) {
        }
        return index;
    }

    int getGlyphAdvance(int code) {
        return this.glyphAdvances[code];
    }

    int[] getGlyphWidths() {
        return this.glyphWidths;
    }

    /**
     * Reads a 4-byte size block, each 16-bit value stored minus one, then the rows and decodes
     * them into image.
     */
    void loadPackedImage(InputStream inputStream) {
        int width = 0;
        int height = 0;
        byte[] rows = null;
        try {
            byte[] size = new byte[4];
            this.stream = inputStream;
            new DataInputStream(this.stream).readFully(size, 0, 4);
            width = ByteUtils.readShort(size, 0) + 1;
            height = ByteUtils.readShort(size, 2) + 1;
            // Each row is rounded up to whole bytes, as for one bit per pixel: width 10 and height
            // 3 give 2 * 3 = 6 bytes.
            int rowsLength = (width + 7) / 8 * height;
            // The buffer holds 100 bytes more than the rows need.
            rows = new byte[rowsLength + 100];
            new DataInputStream(this.stream).readFully(rows, 0, rowsLength);
            this.stream.close();
        } catch (Exception exception) {
        }
        // Runs even after a failed read, with width and height 0 and rows null if the size block
        // was never read.
        this.image = new ImageDecoder(rows, 0, width, height).decode();
    }

    int readStream(InputStream inputStream, int length) {
        // Input is capped at 100000 bytes; a larger length makes readFully throw before reading,
        // leaving zeros that parse rejects.
        byte[] data = new byte[100000];
        // The stream is closed whether or not the read succeeds, and a short stream leaves
        // trailing zeros that stop parse at the first missing escape byte.
        try (InputStream in = inputStream) {
            new DataInputStream(in).readFully(data, 0, length);
        } catch (Exception exception) {
        }
        return this.parse(data, length);
    }

    void onHeaderRead() {
    }

    Image getGlyphImage(int code) {
        return this.glyphImages[code];
    }

    /**
     * Returns 1 when every record parses, 0 at the first bad escape, unknown kind or failing
     * reader; glyphs read before a failure stay loaded.
     */
    int parse(byte[] data, int length) {
        this.data = data;
        // Never reads past the end of data, even when the caller's length is larger.
        this.length = Math.min(length, data.length);
        for (int i = 0; i < 256; ++i) {
            // Only images are cleared; metric arrays keep values from any earlier parse until
            // their slot is read again.
            this.glyphImages[i] = null;
        }
        this.position = 0;
        while (this.position < this.length) {
            if (this.data[this.position] != 27) {
                return 0;
            }
            ++this.position;
            switch (this.data[this.position]) {
                case '(':
                    if (this.readGlyph() == 0) {
                        return 0;
                    }
                    break;
                case ')':
                    if (this.readSizeHeader() == 0) {
                        return 0;
                    }
                    break;
                case '*':
                    if (this.readMetricsHeader() == 0) {
                        return 0;
                    }
                    break;
                default:
                    return 0;
            }
            // Each reader leaves position on its record's last byte, so this step moves to the
            // next escape byte.
            ++this.position;
        }
        // Runs only after a full parse: the space character takes the advance of '0', and an empty
        // input gives both 0.
        this.glyphAdvances[32] = this.glyphAdvances[48];
        return 1;
    }
}
