import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Graphics;
import java.net.URL;

public abstract class TextEditor
{
 private int[] charWidths = {
  0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
  0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
  0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
  0x60,0x83,0xA9,0x92,0xA3,0x8A,0xA9,0x94,0xE8,0x85,0x99,0x92,
  0xE1,0xAB,0xA5,0x8E,0x20,0x21,0x22,0x23,0x24,0x25,0x26,0x27,
  0x28,0x29,0x2A,0x2B,0x2C,0x2D,0x2E,0x2F,0x30,0x31,0x32,0x33,
  0x34,0x35,0x36,0x37,0x38,0x39,0x3A,0x3B,0x3C,0x3D,0x3E,0x3F,
  0x40,0x84,0xA9,0x97,0x9E,0x8B,0xA9,0x94,0xE8,0x86,0x99,0x92,
  0xE2,0x80,0xA0,0x8F,0xA7,0x82,0xAF,0xE7,0x9C,0x88,0xE4,0xE4,
  0x20,0xAD,0xE3,0x5B,0x5C,0x5D,0x81,0xFA,0xA7,0x92,0xAE,0xE7,
  0xA1,0x87,0xE4,0xE4,0x20,0xAC,0xE3,0x7B,0x7C,0x7D,0xF4,0x7F };

 /**
  * Document bytes. Scanners stop at length, and setTextBytes, acceptLoaded and terminateBuffer
  * keep the bytes at length and length + 1 as spaces, so lookahead such as text[pos+1] reads a
  * blank just past the end.
  */
 protected byte[] text;

 // length in bytes of each formatting marker, indexed by marker kind
 protected byte[] markerLengths = new byte[12];

 private int ready;
 private int bufferSize;

 /**
  * Widths for control bytes below 28, read by scanWord, parseLine, measureBack, advanceToColumn
  * and moveCursorRight; all zero until setByteWidths copies in 256 entries.
  */
 private int[] byteWidths = new int[256];

 private int mode;
 private int scanStatus;                // 0 none, 1 line feed, 2 carriage return, 3 end of text
 private int collapsing;                // set when a marker was passed while scanning back
 private int reservedState;
 private int layoutMode;                // 1 inserts, otherwise overwrites

 protected int length;
 /**
  * Saved before and restored after renderView, renderLine and insertText; handleInput overwrites
  * in place only when layoutMode is not 1 and this is zero or less.
  */
 protected int pendingWidth;
 /**
  * Multiplies the horizontal scroll margins in ensureVisible.
  */
 protected int lineHeight;

 private int cursor;
 private int cursorLine, cursorColumn;
 private int viewStart;
 private int savedStart;
 private int leftColumn, rightColumn;
 private int topLine, bottomLine;
 private int visibleColumns, visibleLines;
 private int homeColumn;
 private int wrapWidth, textWidth;
 private int wrapThreshold, maxColumn;
 /**
  * Results of moveTo, seekPosition, advanceToColumn and measureColumn. renderView and renderLine
  * also park the cursor here while drawing, which overwrites any result a caller has not yet
  * copied.
  */
 private int savedColumn, savedLine;
 private int prevTopLine;
 /**
  * Only the latest cut is kept; restoreCut reopens cutLength bytes at cutStart and copies them
  * back.
  */
 private byte[] cutBuffer;
 private int cutSaved;
 private int cutStart, cutLength;
 /**
  * Width and byte count of the character last handled by measureCharAt or stepCharBack; callers
  * read them right after that call, before any other measuring.
  */
 private int lastCharWidth, lastCharCount;

 private byte carriageReturn = 13,
              lineFeed = 10,
              softHyphen = 45;

 protected Canvas canvas;
 protected Graphics graphics;

 /**
  * Written only by skipWordsBack, with the start of the last word it passed.
  */
 private int lastWordStart;
 /**
  * Results of the scan helpers: byte count and width of the run just passed. scanWord and
  * measureBack reset both, while skipBlanks and scanBlanksBack reset only widthAccum.
  */
 private int countAccum;
 private int widthAccum;
 private int reservedCount;

 /**
  * Mode 1 makes setTextBytes append a footer, and any non-zero mode makes handleInput ignore
  * typing. Both buffers are 60000 bytes, so a cut of any length fits into cutBuffer, and cutSaved
  * = 1 makes every cut and delete copy its bytes there first.
  */
 TextEditor(Applet applet, String file1, String file2, int editorMode)
 {
  mode = editorMode;
  loadSource(applet, file1, file2);
  bufferSize = 60000;
  text = new byte[bufferSize];
  cutBuffer = new byte[bufferSize];
  cutSaved = 1;
  ready = (text == null) ? 0 : 1;
  length = 0;
  resetDefaults();
 }

 /**
  * Builds an AppletHostInfo for fileB and queries its code and document hosts; fileA is not read,
  * and -2 is the only value returned.
  */
 int loadSource(Applet applet, String fileA, String fileB)
 {
  AppletHostInfo sourceB = new AppletHostInfo(applet, fileB);

  sourceB.getCodeHost();
  sourceB.getDocumentHost();

  return -2;
 }

 /**
  * Replaces the document with the first len bytes of data, clamped to fit the buffer, and rewraps
  * everything. A len of zero or less returns 0 and leaves the buffer untouched.
  */
 int setTextBytes(byte[] data, int len)
 {
  String rule = "\r\n\r\n--------------------------------------------";

  String signature = "\r\nWorld's First Web-based Tamil Mail";

  String site = "\r\nhttp://www.webmail.example";

  length = len;
  if (length <= 0)
   return 0;

  // In mode 1 the rule, signature and site lines are joined into a footer that is appended after
  // the text.
  byte[] footer = (mode == 1)
   ? new StringBuffer(rule).append(signature).append(site).toString().getBytes()
   : new byte[0];
  // Two bytes stay free for the trailing spaces, plus room for the footer: with 60000 bytes and a
  // 100 byte footer, at most 59898 bytes of data are taken.
  int room = text.length - 2 - footer.length;
  if (length > room)
   length = room;
  if (length > data.length)
   length = data.length;

  System.arraycopy(data, 0, text, 0, length);
  // drop a trailing end-of-file mark (Ctrl-Z)
  if (text[length - 1] == 26)
   text[length - 1] = 0x20;

  if (mode == 1)
  {
   System.arraycopy(footer, 0, text, length, footer.length);
   length += footer.length;
  }

  // Sentinel spaces past the end must be in place before rewrapAll, whose scans look one byte
  // ahead.
  text[length+1] = text[length] = 0x20;
  rewrapAll();
  return 1;
 }

 /**
  * Each pass records the current page start and jumps visibleLines lines ahead. When moveTo
  * reports the end of the text, the last recorded page, whose start moveTo did reach, is restored,
  * so the view shows the final page.
  */
 void showLastPage()
 {
  while (true)
  {
   savedStart = viewStart;
   prevTopLine = topLine;
   topLine += visibleLines;
   viewStart = moveTo(savedStart, prevTopLine, homeColumn, topLine, homeColumn);
   if (scanStatus == 3)
    break;
  }
  viewStart = savedStart;
  topLine = prevTopLine;
  bottomLine = topLine + visibleLines - 1;
  // savedColumn comes from the last moveTo call; if it is not at homeColumn, the page start is
  // pulled back to the start of its line.
  if (savedColumn != homeColumn)
   viewStart = findLineStartOf(viewStart);
  cursor = viewStart;
  cursorLine = topLine;
  cursorColumn = homeColumn;
  redrawView();
 }

 /**
  * Stepping left first lets deleteCharAtCursor do the removal, rewrap and redraw for the character
  * that was before the cursor.
  */
 void backspace()
 {
  moveCursorLeft();
  deleteCharAtCursor();
 }

 void moveCursorLineEnd()
 {
  cursor = findLineEndFrom(cursor);
  measureColumn(cursor);
  cursorColumn = savedColumn;
 }

 /**
  * moveTo keeps the column where the bottom line is long enough and stops at its end otherwise;
  * the cursor takes the line and column reached.
  */
 void moveCursorToBottom()
 {
  cursor = moveTo(cursor, cursorLine, cursorColumn, bottomLine, cursorColumn);
  cursorLine = savedLine;
  cursorColumn = savedColumn;
 }

 void moveCursorToTop()
 {
  cursor = moveTo(cursor, cursorLine, cursorColumn, topLine, cursorColumn);
  cursorLine = savedLine;
  cursorColumn = savedColumn;
 }

 /**
  * findWordEnd stops on the blank after the current word and skipSpaces passes blanks, line breaks
  * and markers, so the cursor lands on the first byte of the next word; seekPosition then recounts
  * the line and column from the old cursor.
  */
 void moveCursorNextWord()
 {
  int newPos = skipSpaces(findWordEnd(cursor));
  cursor = seekPosition(cursor, newPos, cursorLine, cursorColumn);
  cursorLine = savedLine;
  cursorColumn = savedColumn;
 }

 /**
  * findWordStart returns the blank before the current word and skipBlanksBack walks back over
  * blanks and breaks, so the cursor lands on the last byte of the previous word.
  */
 void moveCursorPrevWord()
 {
  int newPos = skipBlanksBack(findWordStart(cursor));
  cursor = seekPosition(cursor, newPos, cursorLine, cursorColumn);
  cursorLine = savedLine;
  cursorColumn = savedColumn;
 }

 void moveCursorLineStart()
 {
  cursor = findLineStartOf(cursor);
  cursorColumn = homeColumn;
 }

 void moveCursorUp()
 {
  if (cursorLine == 1) return;
  int targetLine = cursorLine - 1;
  int targetColumn = cursorColumn;
  // At or past the end the cursor first steps back onto the last character, so the backward line
  // scan in moveTo starts inside the text.
  if (cursor >= length)
   moveCursorLeft();
  cursor = moveTo(cursor, cursorLine, cursorColumn, targetLine, targetColumn);
  cursorLine = savedLine;
  cursorColumn = savedColumn;
 }

 void moveCursorDown()
 {
  int newPos = moveTo(cursor, cursorLine, cursorColumn, cursorLine + 1, cursorColumn);
  // A scanStatus of 3 means moveTo ran into the end of the text, and the cursor then stays where
  // it was.
  if (scanStatus < 3)
  {
   cursor = newPos;
   cursorLine = savedLine;
   cursorColumn = savedColumn;
  }
 }

 void moveCursorLeft()
 {
  cursor = skipMarkerBack(cursor);
  // Inside a line only one character is stepped back; markers just before the cursor are skipped
  // first so stepCharBack measures a real character and lastCharWidth gives the column change.
  if (cursorColumn > homeColumn)
  {
   cursor = stepCharBack(skipMarkerBack(cursor - 1) + 1);
   cursorColumn -= lastCharWidth;
   cursor = skipMarkerBack(cursor);
   return;
  }
  // At the start of a line the cursor moves onto the previous line's terminator, stepping over
  // both bytes of a carriage return and line feed pair, and measureColumn recomputes its column.
  if (cursorLine > 1)
  {
   cursor = stepCharBack(cursor);
   cursor = skipMarkerBack(cursor);
   if (cursor > 0 && text[cursor-1] == carriageReturn)
    cursor = stepCharBack(cursor);
   measureColumn(cursor);
   cursorColumn = savedColumn;
   cursorLine--;

   // A column beyond wrapWidth is not a valid resting place, so one more step left is taken.
   if (cursorColumn > wrapWidth)
    moveCursorLeft();

   cursor = skipMarkerBack(cursor);
  }
 }

 void moveCursorRight()
 {
  // A marker under the cursor is skipped before the byte is classified; the end-of-text check
  // comes after this so a marker at the end is passed too.
  int ch = text[cursor] & 0xFF;
  if (ch == 25)
  {
   cursor = skipMarker(cursor);
   ch = text[cursor] & 0xFF;
  }
  if (cursor >= length)
   return;

  if (ch > 27)
  {
   cursor = measureCharAt(cursor);
   cursorColumn += lastCharWidth;
  }
  else if (ch == lineFeed)
  {
   cursorLine++;
   cursorColumn = homeColumn;
   cursor++;
  }
  else if (ch == carriageReturn)
  {
   cursorLine++;
   cursorColumn = homeColumn;
   cursor++;
   if ((text[cursor] & 0xFF) == lineFeed)
    cursor++;
  }
  else
  {
   cursorColumn += byteWidths[ch];
   cursor++;
  }

  // A column beyond wrapWidth triggers one more step right, so the cursor moves on past the wrap
  // point.
  if (cursorColumn > wrapWidth)
   moveCursorRight();
  cursor = skipMarker(cursor);
 }

 /**
  * Fills info for the line containing pos: its start after any leading markers, its end just past
  * the terminator, the terminator kind (1 line feed, 2 carriage return pair, 3 end of text), the
  * width left of textWidth, the last non-blank byte and the trailing blank width. The parameter
  * mode hides the field of that name, and 1 makes collapseLine move leading blanks to the line's
  * end.
  */
 void parseLine(int pos, LineInfo info, int mode)
 {
  int charWidth = 0;

  info.start = skipMarker(findLineStartOf(pos));
  info.end = info.start;

  while (info.end < length)
  {
   if ((text[info.end] & 0xFF) > 27)
   { // printable characters
    info.end = measureCharAt(info.end);
    charWidth += lastCharWidth;
    continue;
   }
   else
   {
    // The free width is taken from the printable width seen so far, clamped at zero when the text
    // is wider than textWidth, and later control bytes reduce it by their byteWidths entry.
    info.freeWidth = (charWidth > textWidth) ? 0 : textWidth - charWidth;

    if (text[info.end] == carriageReturn)
    {
     info.terminator = 2;
     info.end++;
     if (text[info.end] == lineFeed) info.end++;
     if (mode == 1) collapseLine(info);
     break;
    }
    else if (text[info.end] == lineFeed)
    {
     info.terminator = 1;
     info.end++;
     if (mode == 1) collapseLine(info);
     break;
    }
    else if (text[info.end] == 25) // formatting marker
     info.end = skipMarker(info.end);
    else
    {
     info.freeWidth -= byteWidths[text[info.end] & 0xFF];
     info.end++;
    }
   }
  }

  // A line that runs into the end of the text reports terminator 3 and an end of length + 1, so
  // the byte-before-terminator arithmetic below still lands on the last text byte.
  if (info.end >= length)
  { info.terminator = 3; info.end = length + 1; }

  // The byte before the terminator is end - 3 for a carriage return pair and end - 2 otherwise;
  // trimBlanksBack walks back from there over blanks and leaves their width in widthAccum.
  info.contentEnd = trimBlanksBack((info.terminator == 2) ? info.end - 3 : info.end - 2);

  info.trailingSpaces = widthAccum;
 }

 // collects whole words from pos that fit into width; results are byte count and used width
 void measureWrapped(int pos, int width, int[] results)
 {
  // Each pass takes the blanks before a word plus the word itself, and stops at the first pair
  // wider than the width left. With width 10 and characters one column wide, "ab cdef gh" takes
  // "ab" (2, 8 left), " cdef" (5, 3 left) and " gh" (3, 0 left): 10 bytes, width 10.
  int lastStatus = 0, usedWidth = 0, byteCount = 0;
  int scanPos = pos, prevEnd = pos;
  int wordWidth;

  do
  {
   int wordStart = skipBlanks(scanPos);
   int blankWidth = widthAccum;
   scanPos = scanWord(wordStart);
   wordWidth = blankWidth + widthAccum;
   if (wordWidth > width) break;
   byteCount += scanPos - prevEnd;
   usedWidth += wordWidth;
   prevEnd = scanPos;
   width -= wordWidth;
   lastStatus = scanStatus;
  } while (scanStatus <= 0);

  // When a word was refused, scanStatus is put back to the value from the last word that fitted.
  if (wordWidth > width)
   scanStatus = lastStatus;

  results[0] = byteCount;
  results[1] = usedWidth;
 }

 /**
  * Walks back word by word from pos until the width passed reaches width, adding each word's width
  * and the blanks before it; result[0] holds the blank width of the last step and the returned
  * position is the end of the blanks reached.
  */
 int skipWordsBack(int pos, int width, int[] result)
 {
  int total = 0;

  while (total < width)
  {
   int wordStart = measureBack(pos);
   int next = total + widthAccum;
   lastWordStart = wordStart--;
   pos = trimBlanksBack(wordStart);
   total = next + widthAccum;
   result[0] = widthAccum;
  }
  return pos;
 }

 /**
  * Pads the first n columns of every visible row with spaces, n capped at 120, the padded bytes
  * followed by a zero byte in a 140 byte array.
  */
 void fillIndent(int n)
 {
  byte[] pad = new byte[140];

  if (n > 120) n = 120;
  fillBytes(pad, 0, (byte) 0x20, n);
  pad[n] = 0;

  for (int i = 1; i <= visibleLines; i++)
  {
   setDrawPosition(1, i);
   drawBytes(pad);
  }
 }

 /**
  * Screen coordinates are 1-based relative to the window, so column leftColumn and line topLine
  * map to (1, 1).
  */
 void positionAtCursor()
 {
  setDrawPosition(cursorColumn - leftColumn + 1,
   cursorLine - topLine + 1);
 }

 void drawAt(int column, int line)
 {
  setDrawPosition(column - leftColumn + 1, line - topLine + 1);
 }

 abstract int skipMarker(int pos);

 abstract int drawCharAt(int pos);

 abstract void clearViewFrom(int row, int column);

 abstract void setDrawPosition(int column, int row);

 abstract void flushLine();

 abstract void clearLineFrom(int row, int column);

 /**
  * As used by measureCharAt, fills result[0] with the width and result[1] with the byte count of
  * the character at pos and returns the position after it.
  */
 abstract int measureToken(int pos, int[] result);

 abstract int skipMarkerBack(int pos);

 abstract void drawBytes(byte[] data);

 /**
  * As used by stepCharBack, fills result[0] with width and result[1] with byte count of the
  * character before pos and returns the position moved back to.
  */
 abstract int measureTokenBack(int pos, int[] result);

 abstract void drawChar(int ch);

 abstract void drawComposed(byte[] data);

 // position after the next carriage return and line feed pair
 int nextPosition(int pos)
 {
  while (pos < length)
  {
   // The byte after a carriage return is taken to be its line feed, so pos + 2 is the start of the
   // next paragraph; lone line feeds are soft breaks and are passed over.
   if (text[pos] == carriageReturn)
   {
    scanStatus = 2;
    return pos + 2;
   }
   // Markers are skipped whole through markerLengths so their contents are never read as a
   // carriage return.
   if (text[pos] == 25)
   {
    int kind = text[pos+1] & 0xFF;
    pos += markerLengths[kind];
    continue;
   }
   pos++;
  }
  scanStatus = 3;
  return length;
 }

 /**
  * Returns the position of the next line feed or carriage return itself, not past it, with
  * scanStatus 1 or 2; at the end it returns length with status 3.
  */
 int findLineEndFrom(int pos)
 {
  while (pos < length)
  {
   byte ch = text[pos];
   if ((ch & 0xFF) > 27)
    pos++;
   else if (ch == lineFeed)
   { scanStatus = 1; return pos; }
   else if (ch == carriageReturn)
   { scanStatus = 2; return pos; }
   else if (ch == 25)
    pos = skipMarker(pos);
   else
    pos++;
  }
  scanStatus = 3;
  return length;
 }

 void renderView(int pos, int line, int column)
 {
  int nextColumn, rightEdge;

  // The real cursor is parked in savedLine and savedColumn while cursorLine and cursorColumn track
  // the drawing position, then restored at the end together with pendingWidth.
  int keptWidth = pendingWidth;
  savedLine = cursorLine;
  savedColumn = cursorColumn;
  cursorLine = line;
  cursorColumn = column;
  rightEdge = rightColumn + 1;

  clearViewFrom(line - topLine, column - leftColumn);

  // When the home column lies inside the window, the columns before it are blanked on every row.
  if (homeColumn > leftColumn)
   fillIndent(homeColumn - leftColumn);

  while ((pos < length) && (cursorLine <= bottomLine))
  {
   int ch = text[pos] & 0xFF;

   if (ch < 27)
   {
    if ((ch == lineFeed) || (ch == carriageReturn))
    {
     // A carriage return and line feed pair counts as one break, so only one row is advanced.
     if ((ch==carriageReturn) && (text[pos+1]==lineFeed)) pos++;

     positionAtCursor();
     flushLine();
     cursorLine++;
     cursorColumn = homeColumn;
     pos++;

     continue;
    }
    else if (ch == 0x19)
    {
     pos = skipMarker(pos);
     continue;
    }
   }

   measureCharAt(pos);
   nextColumn = cursorColumn + lastCharWidth;

   // Characters left of the window are measured but not drawn; one that straddles leftColumn is
   // treated as starting there.
   if (cursorColumn < leftColumn)
   {
    if (nextColumn > leftColumn)
    {
     cursorColumn = leftColumn;
     pos = measureCharAt(pos);
     cursorColumn = nextColumn;
     continue;
    }
    cursorColumn = nextColumn;
    pos = measureCharAt(pos);
    continue;
   }

   // A character is drawn only if it ends before rightColumn + 1, so characters never spill past
   // the right edge.
   if (nextColumn < rightEdge)
   {
    positionAtCursor();
    pos = drawCharAt(pos);
    cursorColumn = nextColumn;
    continue;
   }

   // the rest of the line is beyond the right edge
   if (cursorColumn <= rightColumn)
    pos = measureCharAt(pos);
   pos = findLineEndFrom(pos);
   pos++;

   if ((scanStatus == 2) && (text[pos] == lineFeed))
    pos++;
   cursorLine++;
   cursorColumn = homeColumn;
  }

  // Rows below the last text line are flushed so old content on them is replaced.
  if (cursorLine <= bottomLine)
  {
   positionAtCursor(); flushLine();
  }
  cursorColumn = leftColumn;
  cursorLine++;

  while (cursorLine <= bottomLine)
  {
   positionAtCursor(); flushLine();
   cursorLine++;
  }

  cursorLine = savedLine;
  cursorColumn = savedColumn;
  pendingWidth = keptWidth;
 }

 /**
  * Same drawing rules as renderView, but clears and draws only one line and stops after its
  * terminator or at the right edge.
  */
 void renderLine(int pos, int line, int column)
 {
  int nextColumn, rightEdge;

  int keptWidth = pendingWidth;
  savedLine = cursorLine;
  savedColumn = cursorColumn;
  cursorLine = line;
  cursorColumn = column;
  rightEdge = rightColumn + 1;

  clearLineFrom(line - topLine, column - leftColumn);

  if (homeColumn > leftColumn)
   fillIndent(homeColumn - leftColumn);

  while (pos < length)
  {
   int ch = text[pos] & 0xFF;

   if (ch < 27)
   {
    if (ch == lineFeed)
    {
     positionAtCursor();
     flushLine();
     cursorLine++;
     cursorColumn = homeColumn;
     pos++;
     break;
    }
    if (ch == carriageReturn)
    {
     positionAtCursor();
     flushLine();
     cursorLine++;
     cursorColumn = homeColumn;
     pos++;
     if (text[pos] == lineFeed)
      pos++;
     break;
    }
    if (ch == 0x19)
    {
     pos = skipMarker(pos);
     continue;
    }
   }

   measureCharAt(pos);
   nextColumn = cursorColumn + lastCharWidth;

   if (cursorColumn < leftColumn)
   {
    if (nextColumn > leftColumn)
    {
     cursorColumn = leftColumn;
     pos = measureCharAt(pos);
     cursorColumn = nextColumn;
     continue;
    }
    cursorColumn = nextColumn;
    pos = measureCharAt(pos);
    continue;
   }

   if (nextColumn < rightEdge)
   {
    positionAtCursor();
    pos = drawCharAt(pos);
    cursorColumn = nextColumn;
    continue;
   }

   if (cursorColumn <= rightColumn)
    measureCharAt(pos);
   break;
  }

  cursorLine = savedLine;
  cursorColumn = savedColumn;
  pendingWidth = keptWidth;
 }

 void redrawView()
 {
  // viewStart is kept as the first byte of topLine, so the whole window can be drawn from there at
  // homeColumn.
  renderView(viewStart, topLine, homeColumn);
 }

 /**
  * Copies the buffer reference, length, cursor and window fields into state and always returns 1.
  */
 int saveState(ScanState state)
 {
  state.text = text;
  state.length = length;
  state.cursor = cursor;
  state.cursorLine = cursorLine;
  state.cursorColumn = cursorColumn;
  state.viewStart = viewStart;
  state.topLine = topLine;
  state.bottomLine = bottomLine;
  state.leftColumn = leftColumn;
  state.rightColumn = rightColumn;

  return 1;
 }

 int acceptState(int textLen, ScanState state)
 {
  return 1;
 }

 void resetView()
 {
  // Puts the view and cursor at the top of the text; the cursor column is set to 1 rather than
  // homeColumn.
  viewStart = 0;
  topLine = 1;
  bottomLine = 1 + visibleLines - 1;
  cursor = 0;
  cursorLine = 1;
  cursorColumn = 1;
  redrawView();
 }

 /**
  * Moves from pos, known to be at fromLine and fromColumn, to toLine and then right towards
  * toColumn, counting line breaks on the way. It returns the position and leaves the line and
  * column reached in savedLine and savedColumn; scanStatus is 1 or 2 when a line break stopped the
  * column walk and 3 when the end was reached.
  */
 int moveTo(int pos, int fromLine, int fromColumn, int toLine, int toColumn)
 {
  scanStatus = 0;
  savedLine = fromLine;
  savedColumn = fromColumn;

  // The byte at length is reset to a space so scans that read text[pos] at the end see a blank.
  text[length] = 0x20;
  if (pos > length)
  {
   scanStatus = 3;
   return measureColumn(pos);
  }

  // On the same line the walk restarts from the line start at homeColumn, since fromColumn may not
  // match pos exactly.
  if (savedLine == toLine)
  {
   pos = findLineStartOf(pos);
   savedColumn = homeColumn;
  }

  if (savedLine < toLine)
  {
   while (savedLine < toLine)
   {
    while ((pos < length) && ((text[pos] & 0xFF) > 27)) pos++;

    if (pos >= length)
    {
     scanStatus = 3;
     return pos;
    }

    int ch = text[pos] & 0xFF;

    if (ch == carriageReturn)
    {
     pos++;
     if ((text[pos] & 0xFF) == lineFeed) pos++;
     savedLine++;
    }
    else if (ch == lineFeed)
    {
     pos++;
     savedLine++;
    }
    else if (ch == 0x19)
     pos = skipMarker(pos);
    else
     pos++;
   }
   savedColumn = homeColumn;
  }

  if (savedLine > toLine)
  {
   // Starting on a terminator, the position first steps back before it, so that terminator is not
   // counted as a line passed.
   int ch = text[pos] & 0xFF;
   if (ch < 27)
   {
    if (ch == lineFeed) pos--;
    if ((text[pos] & 0xFF) == carriageReturn) pos--;
   }

   while (savedLine > toLine)
   {
    while ((pos > 0) && ((text[pos] & 0xFF) > 27)) pos--;

    ch = text[pos] & 0xFF;

    if ((ch == lineFeed) && (pos > 0))
    {
     pos--; savedLine--;
     if (((text[pos] & 0xFF) == carriageReturn) && (pos > 0))
      pos--;
    }
    else if ((ch == carriageReturn) && (pos > 0))
    {
     pos--; savedLine--;
    }
    else if (ch == 0x19)
     pos = skipMarkerBack(pos);
    else
     pos--;
   }

   // The backward loop stops just before a line break, so a line feed there is stepped over and
   // findLineStartOf settles on the start of the target line.
   if ((text[pos] & 0xFF) == lineFeed) pos++;
   if (pos < 0) pos = 0;
   pos = findLineStartOf(pos);
   savedColumn = homeColumn;
  }

  // The column walk stops at a line break, so a short line leaves the position at its terminator
  // with savedColumn less than toColumn.
  while ((savedColumn < toColumn) && (pos < length))
  {
   int ch = text[pos] & 0xFF;
   if (ch > 27)
   {
    pos = measureCharAt(pos);
    savedColumn += lastCharWidth;
   }
   else if (ch == carriageReturn)
   { scanStatus = 2; return pos; }
   else if (ch == lineFeed)
   { scanStatus = 1; return pos; }
   else if (ch == 0x19)
    pos = skipMarker(pos);
   else
    pos++;
  }

  if (pos >= length)
  {
   pos = length;
   scanStatus = 3;
  }

  // If the last character overshot toColumn, the position steps back onto its start so savedColumn
  // never exceeds the target.
  if (savedColumn > toColumn)
  {
   pos = stepCharBack(pos);
   savedColumn -= lastCharWidth;
  }

  return pos;
 }

 /**
  * Walks back from pos over one word and returns its first byte, the one after the blank or line
  * break before it, with its width in widthAccum and byte count in countAccum. Control bytes add
  * their byteWidths entry, and reaching the start of the text returns 0.
  */
 int measureBack(int pos)
 {
  widthAccum = 0;
  countAccum = 0;

  while (pos > 0)
  {
   int ch = text[pos] & 0xFF;
   if (ch > 32)
   {
    pos = stepCharBack(pos);
    countAccum += lastCharCount;
    widthAccum += lastCharWidth;
   }
   else if ((ch == 0x20) ||
             (ch == carriageReturn) ||
             (ch == lineFeed))
   { pos++; return pos; }

   else if (ch == 0x19)
    pos = skipMarkerBack(pos);

   else
   {
    widthAccum += byteWidths[ch];
    countAccum++;
    pos--;
   }
  }
  return 0;
 }

 /**
  * Walks forward over one word and returns the blank, line break or end that follows it, with
  * width in widthAccum and byte count in countAccum; scanStatus is 2 or 1 for a carriage return or
  * line feed and 3 at the end.
  */
 int scanWord(int pos)
 {
  widthAccum = 0; countAccum = 0;
  scanStatus = 0;

  while (pos < length)
  {
   int ch = text[pos] & 0xFF;
   if (ch > 32)
   {
    pos = measureCharAt(pos);
    countAccum += lastCharCount;
    widthAccum += lastCharWidth;
   }
   else if (ch == 0x20)
    return pos;
   else if (ch == carriageReturn)
   { scanStatus = 2; return pos; }
   else if (ch == lineFeed)
   { scanStatus = 1; return pos; }
   else if (ch > 27)
   { pos++; countAccum++; }
   else if (ch == 0x19)
    pos = skipMarker(pos);
   else
   {
    widthAccum += byteWidths[ch];
    countAccum++;
    pos++;
   }
  }
  scanStatus = 3;
  return length;
 }

 /**
  * Walks back over blanks like scanBlanksBack; if markers were passed, gatherMarkers is run over a
  * range starting at the original position with the length of the span walked.
  */
 int trimBlanksBack(int pos)
 {
  int start = pos;

  pos = scanBlanksBack(pos);
  if (collapsing == 1)
   gatherMarkers(start, start - pos + 1);
  return pos;
 }

 /**
  * Walks back from pos over spaces, byte 7, markers and other control bytes, stopping at a
  * printable byte or line break and returning the position after it. Spaces and byte 7 each add
  * one to widthAccum, and passing a marker sets collapsing.
  */
 int scanBlanksBack(int pos)
 {
  widthAccum = 0;
  collapsing = 0;
  while (pos > 0)
  {
   byte ch = text[pos];

   if (ch == 0x20)
   {
    widthAccum++;
    pos--;
   }
   else if (((ch & 0xFF) <= 27) &&
            (ch != carriageReturn) &&
            (ch != lineFeed))
   {
    if (ch == 0x19)
    {
     collapsing = 1;
     pos = skipMarkerBack(pos);
    }
    else if (ch == 7)
    {
     widthAccum++;
     pos--;
    }
    else
     pos--;
   }
   else
   { pos++; return pos; }
  }
  return 0;
 }

 // moves every marker in the range to its front, keeping their order
 int gatherMarkers(int pos, int len)
 {
  int dest, end;

  byte size;
  end = pos + len;
  dest = pos;

  while (pos < end)
  {
   if (text[pos] != 0x19)
   { pos++; continue; }
   size = markerLengths[text[pos+1]];
   // The marker is rotated in front of the non-marker bytes between dest and pos: "ab" followed by
   // a 3 byte marker becomes the marker followed by "ab", and dest moves past it.
   rotateBytes(text, dest, pos-dest, size);
   pos += size;
   dest += size;
  }

  return dest;
 }

 /**
  * Swaps the len bytes at pos with the gap bytes after them; gap must fit the 240 byte scratch
  * array. System.arraycopy copies overlapping ranges as if through a temporary array, so the
  * middle shift is exact.
  */
 void rotateBytes(byte[] data, int pos, int len, int gap)
 {
  byte[] tmp = new byte[240];

  System.arraycopy(data, pos+len, tmp, 0, gap);
  System.arraycopy(data, pos, data, pos+gap, len);
  System.arraycopy(tmp, 0, data, pos, gap);
 }

 /**
  * Returns 1 for bytes 28 to 126 and for carriage return, line feed and tab, 0 for everything
  * else.
  */
 int isTextByte(int ch)
 {
  if (ch > 27 && ch < 127)
   return 1;
  return (ch != carriageReturn && ch != lineFeed && ch != 9) ? 0 : 1;
 }

 /**
  * Counts spaces into widthAccum, one each, and returns the first byte that is not a space or
  * marker, with scanStatus telling whether it is a line break or the end.
  */
 int skipBlanks(int pos)
 {
  widthAccum = 0; scanStatus = 0;

  while (pos < length)
  {
   int ch = text[pos] & 0xFF;
   if (ch == 32)
   { widthAccum++; pos++; }
   else if (ch > 27)
    return pos;
   else if (ch == carriageReturn)
   { scanStatus = 2; return pos; }
   else if (ch == lineFeed)
   { scanStatus = 1; return pos; }
   else if (ch == 0x19)
    pos = skipMarker(pos);
   else
    return pos;
  }
  scanStatus = 3;
  return length;
 }

 /**
  * Unlike skipBlanks this also passes line breaks, so it can cross onto later lines.
  */
 int skipSpaces(int pos)
 {
  scanStatus = 0;

  while (pos < length)
  {
   byte ch = text[pos];
   if (((ch & 0xFF) == 32) ||
       (ch == carriageReturn) ||
       (ch == lineFeed))
    pos++;
   else if (ch == 0x19)
    pos = skipMarker(pos);
   else
    return pos;
  }

  scanStatus = 3;
  return length;
 }

 /**
  * Walks back over spaces, line breaks and markers and returns the first other byte, or 0 at the
  * start of the text.
  */
 int skipBlanksBack(int pos)
 {
  while (pos > 0)
  {
   int ch = text[pos] & 0xFF;
   if ((ch != 32) && (ch != lineFeed) && (ch != carriageReturn))
   {
    if (ch == 0x19)
    {
     pos = skipMarkerBack(pos);
     continue;
    }
    return pos;
   }
   pos--;
  }
  return 0;
 }

 int stepCharBack(int pos)
 {
  int[] results = new int[2];

  int newPos = measureTokenBack(pos, results);
  lastCharWidth = results[0];
  lastCharCount = results[1];
  return newPos;
 }

 int measureCharAt(int pos)
 {
  int[] results = new int[2];

  int newPos = measureToken(pos, results);
  lastCharWidth = results[0];
  lastCharCount = results[1];
  return newPos;
 }

 /**
  * A position on a line feed or carriage return belongs to the line that break ends, so it steps
  * back before the terminator first; then it scans back to the previous break and returns the byte
  * after it. Byte 0 is never examined, and the start of the text returns 0.
  */
 int findLineStartOf(int pos)
 {
  if (pos <= 0)
   return 0;
  byte ch = text[pos];

  if ((ch & 0xFF) < 27)
  {
   if (ch == lineFeed)
    if (pos > 0) pos--;
   if ((text[pos] & 0xFF) == carriageReturn)
    if (pos > 0) pos--;
  }

  while (pos > 0)
  {
   ch = text[pos];
   if ((ch & 0xFF) > 27)
    pos--;
   else if ((ch == carriageReturn) ||
             (ch == lineFeed))
   { return pos + 1; }
   else if (ch == 0x19)
    pos = skipMarkerBack(pos);
   else
    pos--;
  }
  return 0;
 }

 // puts the column of pos into savedColumn and returns the start of the character there
 int measureColumn(int pos)
 {
  int lastStart = pos;
  int target = pos;

  int pos2 = findLineStartOf(pos);
  savedColumn = homeColumn;

  while (pos2 < target)
  {
   int ch = text[pos2] & 0xFF;
   if (ch > 27)
   {
    lastStart = pos2;
    pos2 = measureCharAt(pos2);
    savedColumn += lastCharWidth;
    continue;
   }
   else if ((ch == carriageReturn) || (ch == lineFeed))
   { return pos2; }
   else if (ch == 0x19)
    pos2 = skipMarker(pos2);
   else
   { savedColumn++; pos2++; }
  }
  // If target falls inside a multi-byte character the walk overshoots; the character's width is
  // taken back and its start returned, so savedColumn is the column where that character begins.
  if (pos2 > target)
  {
   savedColumn -= lastCharWidth;
   return lastStart;
  }

  return pos2;
 }

 /**
  * Sums column widths from posA up to posB, stopping early at a line break; control bytes count
  * one column each.
  */
 int countWidth(int posA, int posB)
 {
  int width;

  width = 0;
  int pos = posA;

  while (pos < posB)
  {
   int ch = text[pos] & 0xFF;
   if (ch > 27)
   {
    pos = measureCharAt(pos);
    width += lastCharWidth;
   }
   else if ((ch == carriageReturn) || (ch == lineFeed))
    return width;
   else if (ch == 0x19)
    pos = skipMarker(pos);
   else
   {
    width++;
    pos++;
   }
  }
  return width;
 }

 /**
  * Starts from KeyCode's validate result and, while it is negative, replaces it with verifyEntry
  * for the same key until a non-negative value comes back.
  */
 int validateKey(String key)
 {
  int result;

  for (result = new KeyCode(key).validate(); result < 0; result = verifyEntry(key)) {}
  return result;
 }

 /**
  * Returns the key's base value, plus its bonus value only when two bytes of the hashed digest
  * input and then two bytes of a StringHash of the key all match the four checksum bytes; any
  * mismatch returns the base alone.
  */
 int verifyEntry(String key)
 {
  KeyCode code = new KeyCode(key);
  int base = code.getBaseValue();
  byte[] input = code.getDigestInput();
  byte[] digest = new byte[20];
  key.getBytes();
  new HashFunction().compute(input, digest);
  byte[] check = code.getChecksum();

  if (digest[4] == check[0] && digest[16] == check[1])
  {
   byte[] second = new StringHash(key).toBytes();
   if (second[9] == check[2] && second[17] == check[3])
    return base + code.getBonusValue();
   return base;
  }
  return base;
 }

 // joins soft-wrapped lines back together; returns the new end of the range
 int unwrapRange(int pos, int limit)
 {
  // Rewrites in place with dest never ahead of pos, since every step writes no more bytes than it
  // reads.
  int dest = pos;

  while (pos < limit)
  {
   if (text[pos] == carriageReturn)
   {
    // A carriage return is taken to be followed by its line feed, and the pair is copied as a hard
    // break.
    text[dest++] = carriageReturn;
    text[dest++] = lineFeed;
    pos += 2;
   }
   else if (text[pos] == lineFeed)
   {
    // A lone line feed is a soft break from wrapping, so it becomes a space; a hyphen directly
    // before a line feed marks a hyphen break and both bytes are dropped.
    text[dest++] = 0x20;
    pos++;
   }
   else if ((text[pos] == softHyphen) && (text[pos+1] == lineFeed))
    pos += 2;
   else if (text[pos] == 25)
   {
    int kind = text[pos+1] & 0xFF;
    System.arraycopy(text, pos, text, dest, markerLengths[kind]);
    pos += markerLengths[kind]; dest += markerLengths[kind];
   }
   else
    text[dest++] = text[pos++];
  }
  return dest;
 }

 /**
  * Joins the soft breaks of pos..limit, wraps the result again into textWidth, then resizes that
  * stretch of the buffer to the new byte count and copies the wrapped bytes over it. Returns the
  * new byte count of the stretch.
  */
 int wrapRange(int pos, int limit)
 {
  int[] results = new int[2];

  int end = unwrapRange(pos, limit);
  if (limit >= length) length = end; // the last paragraph: scan no bytes left past its end
  byte[] disposableText = new byte[(end - pos) * 2]; // safety margin
  if (disposableText == null) return -1;

  int posSrc = pos;
  int posDest = 0;

  while (posSrc < end)
  {
   // Hard breaks are copied unchanged, so each paragraph is wrapped on its own.
   if (text[posSrc] == carriageReturn)
   {
    disposableText[posDest++] = carriageReturn;
    disposableText[posDest++] = lineFeed;
    posSrc += 2;
    continue;
   }

   measureWrapped(posSrc, textWidth, results);
   int phraseLen = results[0];
   if (phraseLen > 0)
   {
    System.arraycopy(text, posSrc, disposableText, posDest, phraseLen);
    posSrc += phraseLen;
    posDest += phraseLen;
    // After a phrase, unless it ends the range or a hard break follows, a line feed goes in and
    // the blanks that separated the words are dropped.
    if (posSrc < end && text[posSrc] != carriageReturn)
    {
     disposableText[posDest++] = lineFeed;
     posSrc = skipBlanks(posSrc);
    }
   }
   else
   {
    // a single word wider than the line is broken with a hyphen
    phraseLen = measureLineWidth(posSrc, textWidth, results);
    System.arraycopy(text, posSrc, disposableText, posDest, phraseLen);
    posSrc += phraseLen; posDest += phraseLen;
    disposableText[posDest++] = softHyphen;
    disposableText[posDest++] = lineFeed;
   }
  }

  // The unwrapped bytes between end and limit are stale, so the stretch is measured from limit:
  // for pos 0 and limit 10 and 12 wrapped bytes, openGap(10, 2) makes room before the copy.
  int oldLen = limit - pos;
  int newLen = posDest;
  if (newLen != oldLen && limit < length)
  {
   int delta = newLen - oldLen;
   if (delta > 0) openGap(limit, delta);
   else deleteRange(limit+delta, -delta);
  }
  else if (limit >= length)
  { length = pos + newLen; terminateBuffer(); }

  System.arraycopy(disposableText, 0, text, pos, newLen);

  return newLen;
 }

 /**
  * Walks forward adding widths until at least width is reached or a line break appears and returns
  * the bytes passed, with the width in results[0]; the last character may push the total past
  * width.
  */
 int measureLineWidth(int pos, int width, int[] results)
 {
  int start, totalWidth;

  start = pos; totalWidth = 0;

  while (totalWidth < width)
  {
   int ch = text[pos] & 0xFF;
   if (ch > 27)
   {
    pos = measureCharAt(pos);
    totalWidth += lastCharWidth;
   }
   else if ((ch == carriageReturn) || (ch == lineFeed))
    break;
   else if (ch == 0x19)
    pos = skipMarker(pos);
   else
   { totalWidth++; pos++; }
  }

  results[0] = totalWidth;

  return (pos - start);
 }

 /**
  * Rewraps from the start of the line holding pos up to the end of its paragraph, as found by
  * nextPosition; bytes before that line start are not moved.
  */
 int rewrapParagraph(int pos)
 {
  pos = findLineStartOf(pos);
  wrapRange(pos, nextPosition(pos));
  return length;
 }

 /**
  * wrapRange returns the byte count of the wrapped range, which here starts at 0 and is therefore
  * the whole text.
  */
 int rewrapAll()
 {
  length = wrapRange(0, length);
  return length;
 }

 void insertBytes(int pos, byte[] data, int len)
 {
  openGap(pos, len);
  System.arraycopy(data, 0, text, pos, len);
 }

 /**
  * Moves length - pos + 1 bytes so the byte at length, one of the sentinels, moves with the text.
  */
 void openGap(int pos, int gap)
 {
  System.arraycopy(text, pos, text, pos+gap, length - pos + 1);

  length += gap;
 }

 /**
  * Closes the gap the same way, carrying the byte at length along.
  */
 void deleteRange(int pos, int len)
 {
  System.arraycopy(text,pos+len, text,pos,length-pos-len+1);
  length -= len;
 }

 void deleteMarker(int pos)
 {
  if (text[pos] != 25)
   return;
  // A marker's kind byte selects its length, so the whole marker is removed at once.
  deleteRange(pos, markerLengths[text[pos+1]]);
 }

 void terminateBuffer()
 {
  text[length+1] = text[length] = 0x20;
 }

 /**
  * visibleColumns is still zero when the constructor calls this, so rightColumn is left at
  * leftColumn - 1 until configure supplies it.
  */
 void resetDefaults()
 {
  cursorLine = cursorColumn = 1;
  visibleLines = 8;
  topLine = 1;
  bottomLine = topLine + visibleLines - 1;
  homeColumn = 1;
  wrapWidth = 400;
  textWidth = wrapWidth;
  leftColumn = 1;
  rightColumn = leftColumn + visibleColumns - 1;
  maxColumn = wrapWidth;
  wrapThreshold = 80;
  cursor = viewStart = 0;
  layoutMode = 1;
  cutLength = 0;
 }

 void setByteWidths(int[] widths)
 {
  System.arraycopy(widths, 0, byteWidths, 0, 256);
 }

 int getLength()
 { return length; }

 int getCursor()
 { return cursor; }

 byte[] getBuffer()
 { return text; }

 void resetLayout()
 {
  leftColumn = 1;
  maxColumn = 76;
  rightColumn = 80;
  redrawView();
 }

 /**
  * textWidth is the width available after the home column: home 1 and wrap 76 give 76, home 5
  * gives 72.
  */
 void setWrapWidth(int width)
 {
  wrapWidth = width;
  maxColumn = wrapWidth;
  textWidth = wrapWidth - homeColumn + 1;
 }

 /**
  * Sets the layout and derives the dependent limits: textWidth from wrapWidth and homeColumn,
  * rightColumn from leftColumn and visibleColumns, bottomLine from topLine and visibleLines.
  */
 void configure(int homeColumn, int wrapWidth,
                int visibleColumns, int wrapThreshold, int visibleLines)
 {
  this.homeColumn = homeColumn;
  this.wrapWidth = wrapWidth;
  this.visibleColumns = visibleColumns;
  this.wrapThreshold = wrapThreshold;
  this.visibleLines = visibleLines;
  maxColumn = this.wrapWidth;
  textWidth = this.wrapWidth - this.homeColumn + 1;
  rightColumn = leftColumn + this.visibleColumns - 1;
  bottomLine = topLine + this.visibleLines - 1;
 }

 /**
  * Fills position with the cursor's 1-based column and row inside the window.
  */
 void getCursorPosition(int[] position)
 {
  position[0] = cursorColumn - leftColumn + 1;
  position[1] = cursorLine - topLine + 1;
 }

 /**
  * Cuts the cursor's line with its terminator, one or two bytes, capped at the end of the text;
  * the cursor keeps its column on whatever line moves up into place, through advanceToColumn.
  */
 void cutCurrentLine()
 {
  int posA = findLineStartOf(cursor);
  int posB = findLineEndFrom(cursor);
  if (text[posB] == carriageReturn)
   posB++;
  posB++;
  if (posB > length)
   posB = length;
  int len = posB - posA;

  if (cutSaved == 1)
  {
   cutStart = posA; cutLength = len;
   System.arraycopy(text, cutStart, cutBuffer, 0, cutLength);
  }
  deleteRange(posA, len);
  cursor = advanceToColumn(posA, homeColumn, cursorColumn);
  cursorColumn = savedColumn;
  renderView(posA, cursorLine, homeColumn);
 }

 /**
  * Removes from the cursor over blanks, the next word and the blanks after it, then rewraps that
  * line and redraws from its start.
  */
 void deleteWord()
 {
  int len = skipBlanks(findWordEnd(skipBlanks(cursor))) - cursor;

  if (cutSaved == 1)
  {
   cutStart = cursor; cutLength = len;
   System.arraycopy(text, cutStart, cutBuffer, 0, cutLength);
  }
  deleteAndFix(cursor, len);
  measureColumn(cursor);
  cursorColumn = savedColumn;
  renderView(findLineStartOf(cursor), cursorLine, homeColumn);
 }

 void restoreCut()
 {
  if (cutSaved != 0 && cutLength != 0)
  {
   openGap(cutStart, cutLength);
   System.arraycopy(cutBuffer, 0, text, cutStart, cutLength);
   // Positions after the reinserted bytes have moved, so viewStart is found again by counting
   // lines from the start of the text, and the cursor from that new viewStart.
   viewStart = moveTo(0, 1, homeColumn, topLine, homeColumn);
   topLine = savedLine;
   cursor = moveTo(viewStart, topLine, homeColumn, cursorLine, cursorColumn);
   cursorLine = savedLine;
   cursorColumn = savedColumn;
   redrawView();
  }
 }

 /**
  * Puts a hyphen and a line feed at the cursor, or, when the cursor is past wrapWidth, before the
  * character ahead of the cursor, moving it and the byte after it two places on. Bytes are written
  * over what lies beyond, not inserted with openGap, so this serves the append path where the
  * cursor is at the end.
  */
 void insertLineBreak()
 {
  int posB;

  if (cursorColumn <= wrapWidth)
  {
   text[cursor] = softHyphen;
   text[cursor+1] = lineFeed;
  }
  else
  {
   posB = stepCharBack(skipMarkerBack(cursor - 1) + 1);
   System.arraycopy(text, posB, text, posB+2,
                    cursor - posB + 1);
   text[posB] = softHyphen; text[posB+1] = lineFeed;
  }
  cursor += 2; length += 2;
 }

 /**
  * Handles a character that does not fit on the current line while appending. A space or carriage
  * return just ends the line, with a carriage return pair or a line feed.
  */
 void typeLineText(int len, byte[] data)
 {
  byte ch = data[0];
  if ((ch == 0x20) || (ch == carriageReturn))
  {
   if (ch == carriageReturn)
   {
    text[cursor] = ch; cursor++; length++;
   }
   text[cursor] = lineFeed; cursor++; length++;
   drawChar(lineFeed);
   cursorLine++;
   cursorColumn = homeColumn;
   return;
  }

  // Finds the start of the word being typed and its width. A word no wider than wrapThreshold
  // moves whole to a new line, with the blank before it, past any markers, turned into a line
  // feed; a wider word is broken with a hyphen.
  int posA = measureBack(cursor - 1);

  if (widthAccum <= wrapThreshold)
  {
   posA--;
   posA = skipMarkerBack(posA);
   text[posA] = lineFeed;
  }
  else
   insertLineBreak();

  System.arraycopy(data, 0, text, cursor, len);
  cursor += len; length += len;
  renderView(findLineStartOf(posA), cursorLine, homeColumn);
  cursorLine++;
  measureColumn(cursor);
  cursorColumn = savedColumn;
  if (leftColumn > 1)
   resetLayout();
 }

 /**
  * Typing is accepted only in mode 0. At the end of the text input is appended, otherwise it
  * overwrites when layoutMode is not 1 and pendingWidth is zero or less, and in every other case
  * it is inserted with a rewrap.
  */
 void handleInput(int kind, int len, byte[] data, int width, int prefixLen, int backShift)
 {
  if (mode != 0)
   return;
  if (cursor >= length)
  {
   appendInput(kind, len, data, width, prefixLen, backShift);
   return;
  }
  if (layoutMode != 1 && pendingWidth <= 0)
  {
   overwriteChar(len, data, width);
   return;
  }
  insertText(len, data, width);
 }

 void appendInput(int kind, int len, byte[] data, int width, int prefixLen, int backShift)
 {
  // The character fits when its last column is within wrapWidth: column 399, width 2 and wrapWidth
  // 400 give 400, which fits.
  if (cursorColumn + width - 1 <= wrapWidth)
  {
   insertCharInLine(kind, len, data, width, prefixLen, backShift);
   return;
  }
  typeLineText(len, data);
 }

 /**
  * Replaces the byte under the cursor in place only when neither byte is 128 or above and the
  * cursor is not on a line break; otherwise falls back to insertText. A carriage return is
  * ignored.
  */
 void overwriteChar(int len, byte[] data, int width)
 {
  byte ch = data[0];
  if (ch == carriageReturn)
   return;
  if (text[cursor] != lineFeed && text[cursor] != carriageReturn)
  {
   if ((ch & 0xFF) < 128 && (text[cursor] & 0xFF) < 128)
   {
    text[cursor] = ch;
    drawChar(ch);
    moveCursorRight();
    return;
   }
   insertText(len, data, width);
   return;
  }
  insertText(len, data, width);
 }

 void insertText(int len, byte[] data, int width)
 {
  int[] outcome = new int[2];

  // A carriage return opens two bytes for a hard break, redraws from the cursor and moves it to
  // the start of the next line.
  if (data[0] == carriageReturn)
  {
   openGap(cursor, 2);
   text[cursor] = carriageReturn;
   text[cursor+1] = lineFeed;
   renderView(cursor, cursorLine, cursorColumn);
   cursor += 2;
   cursorLine++;
   cursorColumn = homeColumn;
   return;
  }

  int keptWidth = pendingWidth;
  int line = cursorLine;
  int posB = findLineStartOf(cursor);

  // insertAndRewrap leaves the cursor's new line and column in savedLine and savedColumn through
  // seekPosition; they must be copied before rendering, which reuses those fields.
  cursor = insertAndRewrap(cursor, len, data, outcome);
  int lineChange = outcome[0];

  cursorLine = savedLine;
  cursorColumn = savedColumn;

  pendingWidth = keptWidth;

  // insertAndRewrap sets outcome[0] to 1, so the whole view below the line is redrawn.
  if (lineChange == 0)
   renderLine(posB, line, homeColumn);
  else
   renderView(posB, line, homeColumn);
 }

 /**
  * Inserts data at pos, rewraps, and finds where the cursor belongs afterwards. Rewrapping moves
  * line breaks, so the cursor is tracked by the count of visible characters from the line start,
  * which a rewrap does not change.
  */
 int insertAndRewrap(int pos, int len, byte[] data, int[] outcome)
 {
  int lineStart, visible, target;

  lineStart = findLineStartOf(pos);
  openGap(pos, len);

  System.arraycopy(data, 0, text, pos, len);

  if (data[0] != 0x20)
   pos += len;

  // Example: in "ab cd" with 'x' typed after "ab ", the count covers a, b and x, giving 3; after
  // rewrapping skipVisible(lineStart, 3) lands just after x.
  visible = countVisibleChars(lineStart, pos);

  rewrapParagraph(pos);

  target = skipVisible(lineStart, visible);
  // Spaces are not counted as visible, so a typed space is added back as len bytes after the
  // counted position.
  if (data[0] == 0x20)
   target += len;

  int newPos = seekPosition(lineStart, target, cursorLine, homeColumn);

  outcome[0] = 1;
  return newPos;
 }

 // position after the given number of visible characters, ignoring soft breaks
 int skipVisible(int posA, int len)
 {
  int offset;
  int count;

  int ch;
  offset = posA;
  count = 0;

  while (offset < length)
  {
   if (count >= len) return offset;

   ch = text[offset] & 0xFF;

   if ((ch == softHyphen) && (text[offset+1] == lineFeed))
    offset += 2;
   else if (ch > 32)
   { offset++; count++; }
   else if (ch == 0x19)
    offset = skipMarker(offset);
   else
    offset++;
  }
  return length;
 }

 /**
  * Counts bytes above 32 from posA to posB, passing markers, blanks and hyphen plus line feed soft
  * breaks without counting them.
  */
 int countVisibleChars(int posA, int posB)
 {
  int count;
  int offset;

  int ch;
  offset = posA;
  count = 0;

  while (offset < posB)
  {
   ch = text[offset] & 0xFF;

   if ((ch == softHyphen) && (text[offset+1] == lineFeed))
    offset += 2;
   else if (ch > 32)
   { offset++; count++; }
   else if (ch == 0x19)
    offset = skipMarker(offset);
   else
    offset++;
  }
  return count;
 }

 void deleteCharAtCursor()
 {
  // lastCharCount from measureCharAt gives how many bytes the character at the cursor uses, and
  // that many are removed.
  if (!(cursor < length)) return;
  measureCharAt(cursor);
  int posCount = lastCharCount;
  if (cutSaved == 1)
  {
   cutStart = cursor; cutLength = posCount;
   System.arraycopy(text, cutStart, cutBuffer, 0, cutLength);
  }
  deleteAndFix(cursor, posCount);
  measureColumn(cursor);
  cursorColumn = savedColumn;
  renderView(findLineStartOf(cursor), cursorLine, homeColumn);
 }

 int deleteAndFix(int posA, int len)
 {
  deleteRange(posA, len);
  rewrapParagraph(posA);
  return posA;
 }

 /**
  * Draws and appends typed bytes at the cursor. Kind 2 redraws the prefixLen bytes before the
  * cursor together with the new bytes, starting backShift columns to the left, so a combining form
  * is shown with what precedes it. The bytes are written at the cursor without opening a gap, so
  * this is for the end of the text.
  */
 void insertComposed(int kind, int len, byte[] data,
                     int width, int prefixLen, int backShift)
 {
  byte[] composed = new byte[20];
  int shift = 0;

  if (kind == 1)
  {
   System.arraycopy(data, 0, composed, 0, len);
   composed[len] = 0;
  }
  else if (kind == 2)
  {
   System.arraycopy(text, cursor - prefixLen, composed, 0, prefixLen);
   System.arraycopy(data, 0, composed, prefixLen, len);
   composed[prefixLen + len] = 0;
   shift -= backShift;
  }

  drawAt(cursorColumn + shift, cursorLine);
  drawComposed(composed);
  System.arraycopy(data, 0, text, cursor, len);
  cursor += len;
  length += len;
  cursorColumn += width;
 }

 void insertCharInLine(int kind, int len, byte[] data,
                       int width, int prefixLen, int backShift)
 {
  byte ch = data[0];

  if (ch == carriageReturn)
  {
   text[cursor] = carriageReturn;
   cursor++;
   length++;
   text[cursor] = lineFeed;
   cursor++;
   length++;
   cursorColumn = homeColumn;
   cursorLine++;
   return;
  }

  insertComposed(kind, len, data, width, prefixLen, backShift);

  // A space typed beyond wrapWidth becomes a line feed, a soft break, and the cursor moves to the
  // next line.
  if ((cursorColumn > wrapWidth) && (ch == 0x20))
  {
   text[cursor-1] = lineFeed;
   cursorLine++;
   cursorColumn = homeColumn;
  }
 }

 /**
  * Writes a 3 byte marker: 25, tag, 25.
  */
 void insertMarker(int posA, byte tag)
 {
  openGap(posA, 3);
  text[posA] = text[posA+2] = 25;
  text[posA+1] = tag;
 }

 /**
  * Writes a 5 byte marker: 25, tag, side, tag, 25.
  */
 void insertEscape(int posA, byte tag, byte side)
 {
  openGap(posA, 5);
  text[posA] = text[posA+4] = 25;
  text[posA+1] = text[posA+3] = tag;
  text[posA+2] = side;
 }

 /**
  * Writes a 6 byte marker: 25, tag, side, value, tag, 25.
  */
 void insertEscapeWide(int posA, byte tag, byte side, byte value)
 {
  openGap(posA, 6);
  text[posA] = text[posA+5] = 25;
  text[posA+1] = text[posA+4] = tag;
  text[posA+2] = side;
  text[posA+3] = value;
 }

 /**
  * Walks back over printable bytes and markers and returns the blank or line break before the
  * word, or 0 at the start.
  */
 int findWordStart(int pos)
 {
  while (pos > 0)
  {
   byte ch = text[pos];
   if ((ch & 0xFF) > 32)
    pos--;
   else if (ch == 0x20
       || (ch==lineFeed)
       || ch==carriageReturn)
    return pos;
   else if (ch == 0x19)
    pos = skipMarkerBack(pos);
   else
    pos--;
  }
  return 0;
 }

 /**
  * Walks forward and returns the blank or line break after the word, or length.
  */
 int findWordEnd(int pos)
 {
  while (pos < length)
  {
   byte ch = text[pos];
   if ((ch & 0xFF) > 32)
    pos++;
   else if (ch == 0x20
       || (ch==lineFeed)
       || ch==carriageReturn)
    return pos;
   else if (ch == 0x19)
    pos = skipMarker(pos);
   else
    pos++;
  }
  return length;
 }

 void fillBytes(byte[] data, int pos, byte ch, int size)
 {
  int i;
  int end = pos + size;

  for (i = pos; i < end; i++)
  {
   data[i] = ch;
  }
 }

 void fillSpaces(int pos, int size)
 {
  int end = pos + size;

  for (; pos < end; pos++)
   text[pos] = 0x20;
 }

 // moves the line content over its leading blanks and pads the end with spaces
 void collapseLine(LineInfo info)
 {
  int posA, posB;

  posA = skipBlanks(info.start);
  if (widthAccum > 0)
  {
   // posB is the terminator's first byte. For "  ab" and a line feed from 0, posA is 2 and posB is
   // 4; "ab" is copied to 0 and bytes 2 and 3 become spaces, so the line keeps its byte length.
   posB = (info.terminator == 2) ? info.end - 2 : info.end - 1;
   System.arraycopy(text, posA, text, info.start, posB - posA);
   fillSpaces(posB - widthAccum, widthAccum);
  }
 }

 /**
  * Walks right from pos, known to be at column, until targetColumn, a line break or the end;
  * unlike moveTo it does not step back when the last character overshoots, so savedColumn may
  * exceed targetColumn.
  */
 int advanceToColumn(int pos, int column, int targetColumn)
 {
  scanStatus = 0;
  savedColumn = column;

  while (savedColumn < targetColumn && pos < length)
  {
   int ch = text[pos] & 0xFF;
   if (ch > 27)
   {
    pos = measureCharAt(pos);
    savedColumn += lastCharWidth;
    continue;
   }
   if (ch == lineFeed)
   { scanStatus = 1; return pos; }
   if (ch == carriageReturn)
   { scanStatus = 2; return pos; }
   if (ch == 0x19)
   {
    pos = skipMarker(pos);
    continue;
   }
   savedColumn += byteWidths[ch];
   pos++;
  }

  if (pos == length)
   scanStatus = 3;
  return pos;
 }

 // moves from pos at the given line and column to target, tracking the line in savedLine
 int seekPosition(int pos, int target, int line, int column)
 {
  savedLine = line;
  savedColumn = column;
  int scan = pos;

  // Out-of-range targets return 0 or length at once, with savedLine still holding the starting
  // line.
  if (target <= 0)
   return 0;
  if (target >= length)
   return length;

  // Forward, each line feed or carriage return pair passed adds one to savedLine, and
  // measureColumn gives the column once target is reached.
  if (scan < target)
  {
   while (scan < target)
   {
    for (; scan < target && (text[scan] & 0xFF) > 27; scan++) {}
    if (scan >= target)
     return measureColumn(scan);

    int ch = text[scan] & 0xFF;
    if (ch == lineFeed)
    {
     savedLine++;
     scan++;
    }
    else if (ch == carriageReturn)
    {
     savedLine++;
     scan++;
     if (text[scan] == lineFeed)
      scan++;
    }
    else if (ch == 0x19)
     scan = skipMarker(scan);
    else
     scan++;
   }
  }
  else if (scan > target)
  {
   // Starting on a terminator, the scan steps back before it; if the start was also at the home
   // column of a line after the first, savedLine is reduced by one.
   int ch = text[scan] & 0xFF;
   if (ch == carriageReturn || ch == lineFeed)
   {
    scan--;
    if (savedColumn == homeColumn && savedLine > 1)
     savedLine--;
   }

   while (scan > target)
   {
    for (; scan > target && (text[scan] & 0xFF) > 27; scan--) {}
    if (scan <= target)
     return measureColumn(scan);

    int prev = text[scan] & 0xFF;
    if (prev == lineFeed && scan > 0)
    {
     savedLine--;
     scan--;
     if (text[scan] == carriageReturn && scan > 0)
      scan--;
    }
    else if (prev == carriageReturn && scan > 0)
    {
     savedLine--;
     scan--;
    }
    else if (prev == 0x19)
     scan = skipMarkerBack(scan);
    else
     scan--;
   }
  }
  return measureColumn(scan);
 }

 void gotoPosition(int target)
 {
  cursor = seekPosition(viewStart, target, topLine, homeColumn);
  cursorLine = savedLine;
  cursorColumn = savedColumn;
  savedLine = savedLine - (savedLine - 1) % visibleLines;
  viewStart = moveTo(cursor, cursorLine, cursorColumn, savedLine, homeColumn);
  topLine = savedLine;
  redrawView();
 }

 /**
  * Returns 0 when the cursor is already inside the window; otherwise scrolls and redraws and
  * returns 1.
  */
 int ensureVisible()
 {
  if ((cursorColumn >= leftColumn) &&
      (cursorColumn <= rightColumn) &&
      (cursorLine >= topLine) &&
      (cursorLine <= bottomLine))
   return 0;

  // Scrolling horizontally puts the window's left edge at the cursor, or its right edge a margin
  // of 14 times lineHeight past the cursor. With textWidth 60, lineHeight 2 and the cursor at
  // column 70, rightColumn becomes 98, leftColumn 39 and maxColumn 90.
  if (cursorColumn < leftColumn)
  {
   leftColumn = cursorColumn;
   rightColumn = leftColumn + textWidth - 1;
   maxColumn = rightColumn - 4 * lineHeight;
  }
  if (cursorColumn > maxColumn)
  {
   rightColumn = cursorColumn + 14 * lineHeight;
   leftColumn = rightColumn - textWidth + 1;
   maxColumn = rightColumn - 4 * lineHeight;
  }
  // Vertical scrolling makes the cursor line the top or bottom line, and viewStart is found by
  // moving from the old top line.
  if (cursorLine < topLine)
  {
   prevTopLine = topLine;
   topLine = cursorLine;
   bottomLine = topLine + visibleLines - 1;
   viewStart = moveTo(viewStart, prevTopLine, homeColumn, topLine, homeColumn);
  }
  if (cursorLine > bottomLine)
  {
   prevTopLine = topLine;
   bottomLine = cursorLine;
   topLine = bottomLine - visibleLines + 1;
   viewStart = moveTo(viewStart, prevTopLine, homeColumn, topLine, homeColumn);
  }

  redrawView();
  return 1;
 }

 void pageUp()
 {
  if (topLine == 1) return;
  prevTopLine = topLine;
  topLine = (topLine <= visibleLines) ? 1 : topLine - visibleLines;
  bottomLine = topLine + visibleLines - 1;
  cursorLine -= prevTopLine - topLine;
  cursor = moveTo(viewStart, prevTopLine, homeColumn, cursorLine, cursorColumn);
  cursorLine = savedLine;
  cursorColumn = savedColumn;
  viewStart = moveTo(cursor, cursorLine, cursorColumn, topLine, homeColumn);
  redrawView();
 }

 void pageDown()
 {
  savedStart = viewStart;
  prevTopLine = topLine;
  topLine += visibleLines;
  // The cursor is the starting point because its line and column are known; if the scan hits the
  // end, nothing changes.
  viewStart = moveTo(cursor, cursorLine, cursorColumn, topLine, homeColumn);
  if (scanStatus == 3)
  {
   viewStart = savedStart;
   topLine = prevTopLine;
   return;
  }
  topLine = savedLine;
  bottomLine = topLine + visibleLines - 1;
  // If moveTo stopped mid-line, the page start is pulled back to the start of that line.
  if (savedColumn != homeColumn)
   viewStart = findLineStartOf(viewStart);
  cursorLine += visibleLines;
  cursor = moveTo(viewStart, topLine, homeColumn, cursorLine, cursorColumn);
  cursorLine = savedLine;
  cursorColumn = savedColumn;
  redrawView();
 }

 void scrollForward()
 {
  savedStart = viewStart;
  prevTopLine = topLine;
  if (!(viewStart < length)) return;

  viewStart = moveTo(viewStart, topLine, homeColumn, topLine + 1, homeColumn);
  topLine = savedLine;
  // An unchanged top line means no line follows, so the old view is kept.
  if (topLine == prevTopLine)
  { viewStart = savedStart; return; }

  bottomLine = topLine + visibleLines - 1;
  redrawView();

  // A cursor that scrolled off the top moves to the new top line, as near its old column as that
  // line allows.
  if (cursorLine < topLine)
  {
   cursorLine = topLine;
   cursor = advanceToColumn(viewStart, homeColumn, cursorColumn);
   cursorColumn = savedColumn;
  }
 }

 void scrollBackward()
 {
  if (!(topLine > 1)) return;
  viewStart = moveTo(viewStart, topLine, homeColumn, topLine - 1, homeColumn);

  topLine = savedLine;
  bottomLine = topLine + visibleLines - 1;
  redrawView();

  // A cursor that scrolled off the bottom moves up one line.
  if (cursorLine > bottomLine)
  {
   cursor = moveTo(cursor, cursorLine, cursorColumn, cursorLine - 1, cursorColumn);
   cursorLine = savedLine;
   cursorColumn = savedColumn;
  }
 }

 int saveText(String name)
 {
  // Hands the first length bytes to TextStore under name and returns 1.
  TextStore.writeText(name, text, length);
  return 1;
 }

 int setText(String s)
 {
  // The string is encoded with the platform default charset before being loaded.
  byte[] bytes = s.getBytes();
  return setTextBytes(bytes, bytes.length);
 }

 int loadText(String name)
 {
  int[] size = new int[1];
  // The count TextStore leaves in size[0] becomes the new length.
  TextStore.readText(name, text, 0, size);
  return acceptLoaded(size[0]);
 }

 int loadFromUrl(URL url, String name)
 {
  return acceptLoaded(new TextStore().readUrl(url, name, text));
 }

 // takes the len bytes just read into text as the whole text
 int acceptLoaded(int len)
 {
  length = len;
  // The length is clamped so two bytes remain for the trailing spaces; a final byte 26 becomes a
  // space before rewrapping.
  if (length > text.length - 2)
   length = text.length - 2;
  if (length > 0 && text[length - 1] == 26)
   text[length - 1] = 0x20;
  terminateBuffer();
  rewrapAll();
  return 1;
 }

}
