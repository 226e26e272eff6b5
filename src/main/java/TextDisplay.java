import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;

public class TextDisplay extends TextEditor {
  private int[] glyphMap;
  private int left;
  private int top;
  private int right;
  private int bottom;
  private int textStyle;
  private int rowHeight;
  private int cursorX;
  private int cursorY;
  private int tickIndex;
  private int startOffset;
  private int graphicsState;
  private Font font;
  private int ascent;
  private int[] glyphWidths;
  private int[] tickLengths;
  private int[] glyphOffsetsX;
  private int[] glyphOffsetsY;
  private int[] charWidths;
  private ScanState selection;
  SpriteFont fontSource;
  FontHeader header;
  int[] skipLengths;

  TextDisplay(Canvas canvas, Applet applet, String appletName, String messages,
      int mode) {
    super(applet, appletName, messages, mode);
    glyphMap = new int[127 + 1];
    glyphMap[32] = 0x20;
    glyphMap[33] = 0x21;
    glyphMap[34] = 0x22;
    glyphMap[35] = 0x23;
    glyphMap[36] = 0x24;
    glyphMap[37] = 0x25;
    glyphMap[38] = 0x26;
    glyphMap[39] = 0x27;
    glyphMap[40] = 0x28;
    glyphMap[41] = 0x29;
    glyphMap[42] = 0x2a;
    glyphMap[43] = 0x2b;
    glyphMap[44] = 0x2c;
    glyphMap[45] = 0x2d;
    glyphMap[46] = 0x2e;
    glyphMap[47] = 0x2f;
    glyphMap[48] = 0x30;
    glyphMap[49] = 0x31;
    glyphMap[50] = 0x32;
    glyphMap[51] = 0x33;
    glyphMap[52] = 0x34;
    glyphMap[53] = 0x35;
    glyphMap[54] = 0x36;
    glyphMap[55] = 0x37;
    glyphMap[56] = 0x38;
    glyphMap[57] = 0x39;
    glyphMap[58] = 0x3a;
    glyphMap[59] = 0x3b;
    glyphMap[60] = 0x3c;
    glyphMap[61] = 0x3d;
    glyphMap[62] = 0x3e;
    glyphMap[63] = 0x3f;
    glyphMap[64] = 0x40;
    glyphMap[65] = 0x84;
    glyphMap[66] = 0xa9;
    glyphMap[67] = 0x97;
    glyphMap[68] = 0x9e;
    glyphMap[69] = 0x8b;
    glyphMap[70] = 0xa9;
    glyphMap[71] = 0x94;
    glyphMap[72] = 0xe8;
    glyphMap[73] = 0x86;
    glyphMap[74] = 0x99;
    glyphMap[75] = 0x92;
    glyphMap[76] = 0xe2;
    glyphMap[77] = 0x80;
    glyphMap[78] = 0xa0;
    glyphMap[79] = 0x8f;
    glyphMap[80] = 0xa7;
    glyphMap[81] = 0x82;
    glyphMap[82] = 0xaf;
    glyphMap[83] = 0xe7;
    glyphMap[84] = 0x9c;
    glyphMap[85] = 0x88;
    glyphMap[86] = 0xe4;
    glyphMap[87] = 0xe4;
    glyphMap[88] = 0x20;
    glyphMap[89] = 0xad;
    glyphMap[90] = 0xe3;
    glyphMap[91] = 0x5b;
    glyphMap[92] = 0x5c;
    glyphMap[93] = 0x5d;
    glyphMap[94] = 0x81;
    glyphMap[95] = 0xfa;
    glyphMap[96] = 0x60;
    glyphMap[97] = 0x83;
    glyphMap[98] = 0xa9;
    glyphMap[99] = 0x92;
    glyphMap[100] = 0xa3;
    glyphMap[101] = 0x8a;
    glyphMap[102] = 0xa9;
    glyphMap[103] = 0x94;
    glyphMap[104] = 0xe8;
    glyphMap[105] = 0x85;
    glyphMap[106] = 0x99;
    glyphMap[107] = 0x92;
    glyphMap[108] = 0xe1;
    glyphMap[109] = 0xab;
    glyphMap[110] = 0xa5;
    glyphMap[111] = 0x8e;
    glyphMap[112] = 0xa7;
    glyphMap[113] = 0x92;
    glyphMap[114] = 0xae;
    glyphMap[115] = 0xe7;
    glyphMap[116] = 0xa1;
    glyphMap[117] = 0x87;
    glyphMap[118] = 0xe4;
    glyphMap[119] = 0xe4;
    glyphMap[120] = 0x20;
    glyphMap[121] = 0xac;
    glyphMap[122] = 0xe3;
    glyphMap[123] = 0x7b;
    glyphMap[124] = 0x7c;
    glyphMap[125] = 0x7d;
    glyphMap[126] = 0xf4;
    this.glyphMap[127] = 0x7f;
    // Indexed by the command byte after a 25, so a command outside 0 to 8 throws. Command 3, for
    // example, skips 5 bytes.
    this.skipLengths = new int[] {3, 3, 3, 5, 3, 3, 3, 3, 6}; // Length of each escape sequence by command
    for (int kind = 0; kind < this.skipLengths.length; kind++)
      this.markerLengths[kind] = (byte) this.skipLengths[kind];
    this.selection = new ScanState();
    this.graphicsState = 0;
    this.canvas = canvas;
    this.font = this.canvas.getFont();
    init();
  } // of TextDisplay(Canvas, Applet, String, String, int)

  // Skips forward over escape sequences (code 25), tracking the text style they set.
  int skipMarker(int offset) {
    while (this.text[offset] == 25 && offset < this.length) {
      byte command = this.text[offset + 1];
      // The byte after each 25 is the command. 4 and 6 set style 1 and 2, and 5 and 7 return to
      // style 0.
      switch (command) {
      case 4:
        this.textStyle = 1;
        break;
      case 5:
        this.textStyle = 0;
        break;
      case 6:
        this.textStyle = 2;
        break;
      case 7:
        this.textStyle = 0;
        break;
      } // of switch (command)
      if (offset >= this.length)
        break;
      offset += this.skipLengths[command];
    }
    // The last sequence may extend past the end, so the result is clamped to length.
    if (offset > this.length)
      offset = this.length;
    return offset;
  } // of skipMarker(int)

  int drawCharAt(int offset) {
    int code = this.text[offset] & 0xff;
    // Only codes of 32 and above are drawn, and cursorX is not moved here.
    if (code >= 32)
      drawChar(code);
    return offset + 1;
  }

  // Clears the given row from the x offset on, and every row below it.
  void clearViewFrom(int row, int x) {
    // With top 1, row 2 and height 24, rowTop is 49 and rowBottom is 73. The +1 makes right and
    // bottom inclusive.
    int rowTop = top + row * rowHeight;
    int rowBottom = rowTop + rowHeight;
    graphics.clearRect(left + x, rowTop, right - left - x + 1, rowHeight);
    graphics.clearRect(left, rowBottom, right - left + 1, bottom - rowBottom + 1);
  } // of clearViewFrom(int, int)

  void setDrawPosition(int column, int row) {
    cursorX = column;
    // row counts from 1, so cursorY is a baseline. Row 3 gives 2 * 24 + 24 = 72.
    cursorY = (row - 1) * rowHeight + ascent;
  } // of setDrawPosition

  void initGraphics() {
    if (this.graphicsState == 1)
      return;
    this.graphics = this.canvas.getGraphics();
    // A null Graphics leaves graphicsState at 0, so the next call tries again.
    if (this.graphics == null) {
      this.graphicsState = 0;
      return;
    }
    this.graphics.setColor(Color.black);
    // In XOR mode, drawing the cursor a second time at the same spot erases it.
    this.graphics.setXORMode(Color.white);
    this.graphicsState = 1;
  } // of initGraphics()

  void flushLine() {
  }

  int getLineHeight() {
    return rowHeight;
  }

  void setBounds(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    // rowHeight must already be set. Bounds 1, 1, 400, 200 with height 24 give 200 / 24 = 8
    // lines, so configure receives 1, 320, 400, 80, 8.
    int linesBetween = (this.bottom - this.top + 1) / rowHeight;
    configure(this.left, this.right - 80, this.right, 80, linesBetween);
  } // of setBounds(int, int, int, int)

  void showCursor(int x, int y) {
    drawCursor(x, y);
  } // of showCursor()

  // Clears the given row from the x position to the right edge.
  void clearLineFrom(int row, int x) {
    int rowTop = top + row * rowHeight;
    this.graphics.clearRect(left + x, rowTop, right - left - x + 1, rowHeight);
  } // of clearLineFrom(int, int)

  void drawSelection() {
    saveState(selection);
    int indent = (selection.cursorLine - selection.topLine) * rowHeight + ascent;
    drawCursor(selection.cursorColumn - selection.leftColumn + 1, indent);
  } // of drawSelection()

  int getCharWidth(byte code) {
    // The mask makes bytes 128 to 255 index the table instead of going negative.
    return this.charWidths[code & 0xff];
  } // of getCharWidth(byte)

  void fillIndent(int width) {
    this.graphics.clearRect(this.left, this.top, width, this.bottom - this.top + 1);
  }

  int drawBytes(int count, int[] codes, int drawMode) {
    // count must not exceed 10.
    byte[] bytes = new byte[10];
    for (int index = 0; index < count; index++) {
      bytes[index] = (byte) codes[index];
    }
    drawText(count, bytes, drawMode);
    return 1;
  }

  int measureToken(int offset, int[] result) {
    int code = this.text[offset] & 0xff;
    result[0] = this.charWidths[code];
    // result[1] is the number of bytes consumed, one per character.
    result[1] = 1;
    return offset + 1;
  } // of measureToken(int, int[])

  // Skips backward over escape sequences (code 25), tracking the text style they set.
  int skipMarkerBack(int offset) {
    while (this.text[offset] == 25 && offset > 0) {
      // Going backward, the command is the byte before the 25, and its effect is undone. 5
      // restores style 1, 7 restores style 2, and 4 or 6 return to 0.
      byte command = this.text[offset - 1];
      switch (command) {
      case 4:
        this.textStyle = 0;
        break;
      case 5:
        this.textStyle = 1;
        break;
      case 6:
        this.textStyle = 0;
        break;
      case 7:
        this.textStyle = 2;
        break;
      } // of switch (command)
      if (offset <= 0)
        break;
      offset -= this.skipLengths[command];
    } // of while (this.text[..])
    // Backward steps can pass the start, so the result is clamped to 0.
    if (offset < 0)
      offset = 0;
    return offset;
  } // of skipMarkerBack(int)

  void refreshSelection() {
    drawSelection();
  } // of refreshSelection()

  void init() {
    this.pendingWidth = 1;
    this.textStyle = 0;
    initGraphics();
    // This must be set before setBounds, which divides by it.
    this.rowHeight = 24;
    this.ascent = 24;
    this.lineHeight = 20;
    this.startOffset = 0;
    this.tickIndex = 50;
    setBounds(1, 1, 400, 200);
  } // of init()

  void attachSource(SpriteFont fontSource) {
    this.fontSource = fontSource;
    this.header = this.fontSource.getHeader();
    this.glyphWidths = this.fontSource.getGlyphWidths();
    this.tickLengths = this.fontSource.getGlyphHeights();
    this.glyphOffsetsX = this.fontSource.getGlyphOffsetsX();
    this.glyphOffsetsY = this.fontSource.getGlyphOffsetsY();
    this.charWidths = this.fontSource.getGlyphAdvances();
    // The font's line height replaces the ascent of 24 that init set.
    this.ascent = header.lineHeight;
    this.canvas.repaint();
  }

  // In mode 1 each backspace (8) in the input first removes a character; the
  //   remaining bytes are then typed through the base class.
  int drawText(int count, byte[] buffer, int drawMode) {
    // typed needs room for a terminating 0, so at most 19 bytes may remain after backspaces.
    byte[] typed = new byte[20];
    int typedCount = 0;
    // Backspaces are carried out wherever they stand in the buffer; the other bytes are kept.
    for (int index = 0; index < count; index++)
      if (drawMode == 1 && buffer[index] == 8)
        backspace();
      else
        typed[typedCount++] = buffer[index];
    typed[typedCount] = 0;
    handleInput(1, typedCount, typed, fontSource.measureText(typed, 0, typedCount), 0, 0);
    return 1;
  }

  void drawBytes(byte[] buffer) {}

  void setTickIndex(int value) {
    this.tickIndex = value;
  }

  int measureTokenBack(int offset, int[] result) {
    int code = this.text[offset - 1] & 0xff;
    result[0] = this.charWidths[code];
    result[1] = 1;
    // This mirrors measureToken for the byte before offset, and returns that byte's offset.
    return offset - 1;
  } // of measureTokenBack(int, int[])

  void onMessage(String message) {}

  // Draws the insertion mark in XOR mode at the cursor position.
  void drawCursor(int x, int y) {
    this.graphics.setXORMode(Color.white);
    positionAtCursor();
    // tickLengths is filled by attachSource, which must run first, and tickIndex defaults to 50. A
    // length of 20 draws from 20 above the baseline to 5 below it.
    int tickLength = this.tickLengths[this.tickIndex];
    int tickBelow = tickLength / 4;
    this.graphics.drawLine(cursorX, cursorY - tickLength, cursorX, cursorY + tickBelow);
  } // of drawCursor(int, int)

  void drawChar(int code) {
    this.fontSource.drawChar(this.graphics, code, cursorX, cursorY, this.canvas);
  } // of drawChar(int)

  void drawComposed(byte[] buffer) { // Returns the cursor to its original position.
    int startX = cursorX;
    // buffer must contain a 0 terminator. Control codes are not drawn, but their widths still
    // advance cursorX.
    for (int index = 0; buffer[index] != 0; index++) {
      int code = buffer[index] & 0xff;
      if (code >= 32)
        drawChar(code);
      cursorX += getCharWidth(buffer[index]);
    } // of for (int..)
    cursorX = startX;
  }
} // of TextDisplay
