/*
 * Exercises TextDisplay on an off-screen 402 by 202 image with TestFont, without showing a window.
 * Keys go through TextEncoder to drawBytes as in the applet, and each result is read back from the
 * display's buffer up to its length. The tests cover encoding and wrapping, backspace, deleting
 * across a hyphen break, saving and loading empty and full inputs, key validation, markers, cut
 * and restore, left moves and going to a position.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class TextDisplayTest {
  static TextDisplay display(int mode) {
    TextDisplay display = new TextDisplay(new Canvas(), null, "TextDisplayTest", "", mode);
    // Swapping in an image's graphics lets drawing run with no window on screen.
    display.graphics = new BufferedImage(402, 202, BufferedImage.TYPE_INT_RGB).createGraphics();
    display.attachSource(TestFont.font());
    return display;
  }

  static void type(TextDisplay display, String keys) {
    TextEncoder encoder = new TextEncoder();
    int[] codes = new int[6];
    for (char key : keys.toCharArray()) {
      int count = encoder.translate(key, codes);
      // A key the encoder maps to nothing gives count 0 and is skipped.
      if (count > 0)
        display.drawBytes(count, codes, 1);
    }
  }

  static byte[] text(TextDisplay display) {
    // Only the first getLength bytes of the buffer hold text.
    return Arrays.copyOf(display.getBuffer(), display.getLength());
  }

  @Test
  public void typedKeysBecomeWrappedFontCodes() throws Exception {
    TextDisplay display = display(0);
    // Each of the two key pairs gives two codes, and '\r' gives 13 and 10.
    type(display, "pa\r;f");
    assertArrayEquals(new byte[] {(byte) 0xe1, (byte) 0xa8, 13, 10, (byte) 0xe6, (byte) 0xd0},
        text(display));
    type(display, "\b\b");
    // Each backspace removes one byte here, so the length drops from 6 to 4.
    assertEquals(4, display.getLength());
    // A word wider than the line is broken with a hyphen; a word that overflows moves down.
    type(display, " aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa aaaaa aaaaa aaaaa aaaaa aaaaa aaaaa");
    // Soft breaks are a bare line feed, unlike the 13 and 10 of Enter; the long word is cut with a
    // hyphen and its last two letters start the next line, and the sixth five-letter word wraps
    // whole to a third line.
    assertEquals("ab\r\n aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa-\naa aaaaa aaaaa aaaaa aaaaa aaaaa\naaaaa",
        new String(text(display), "ISO-8859-1").replace('\u00e1', 'a').replace('\u00a8', 'b'));
    // A backspace that follows typed codes still removes the character before them.
    display.drawBytes(3, new int[] {'c', 'd', 8}, 1);
    assertTrue(new String(text(display), "ISO-8859-1").endsWith("\u00e1\u00e1cd"));

    // Deleting in the last paragraph until the hyphen break goes leaves no stale bytes.
    TextDisplay last = display(0);
    // Forty letters are wider than one line, so they are broken with a hyphen; after ten deletes
    // the thirty left fit, and no hyphen or break byte may stay behind.
    last.setText("x\r\naaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
    last.moveCursorDown();
    for (int i = 0; i < 10; i++)
      last.deleteCharAtCursor();
    assertEquals("x\r\naaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", new String(text(last)));
  }

  @Test
  public void savedTextLoadsBack() throws Exception {
    TextDisplay display = display(0);
    display.setText("one two\r\nthree");
    File file = File.createTempFile("draft", ".txt");
    file.deleteOnExit();
    display.saveText(file.getPath());
    byte[] saved = Files.readAllBytes(file.toPath());
    // Saving writes exactly the text bytes, no more.
    assertArrayEquals(text(display), saved);
    TextDisplay other = display(0);
    other.loadText(file.getPath());
    assertEquals("one two\r\nthree", new String(text(other)));
    // An empty file, an empty URL and a file that fills the buffer load without a fault.
    File empty = File.createTempFile("empty", ".txt");
    empty.deleteOnExit();
    other.loadText(empty.getPath());
    assertEquals(0, other.getLength());
    // The URL is the file's folder, and the name is resolved against it.
    other.loadFromUrl(empty.getParentFile().toURI().toURL(), empty.getName());
    assertEquals(0, other.getLength());
    byte[] full = new byte[other.getBuffer().length];
    for (int i = 0; i < full.length; i += 4)
      System.arraycopy("ab\r\n".getBytes(), 0, full, i, 4);
    Files.write(file.toPath(), full);
    other.loadText(file.getPath());
    // A file as long as the whole buffer loads as two bytes fewer than that.
    assertEquals(full.length - 2, other.getLength());
  }

  @Test
  public void madeUpKeyEarnsOnlyItsBaseValue() {
    TextDisplay display = display(0);
    // The key parts are base 30, bonus 365, a holder and eight hex digits; only the base value 30
    // comes back, and text that does not parse gives 0.
    assertEquals(30, display.validateKey("30-365-someone-0123abcd"));
    assertEquals(0, display.validateKey("not a key"));
  }

  @Test
  public void markersCutsAndLeftMovesKeepTheirPlaces() {
    TextDisplay marked = display(0);
    marked.setText("Hello \031\004\031bold\031\005\031 world");
    assertTrue(new String(text(marked)).startsWith("Hello \031\004\031bold\031\005\031 world"));
    int[] stepped = new int[2];
    int[] leftOverMarker = new int[2];
    for (int i = 0; i < 5; i++)
      marked.moveCursorRight();
    // Five right moves from 0 stop after "Hello", at index 5.
    marked.getCursorPosition(stepped);
    marked.moveCursorNextWord();
    marked.moveCursorLeft();
    marked.getCursorPosition(leftOverMarker);
    assertEquals(5, marked.getCursor());
    // Moving to the next word and one step back must step over the marker bytes to the same index
    // and the same drawn place.
    assertArrayEquals(stepped, leftOverMarker);

    TextDisplay cut = display(0);
    cut.setText("one\r\ntwo\r\n");
    cut.cutCurrentLine();
    assertTrue(new String(text(cut)).startsWith("two\r\n"));
    cut.restoreCut();
    assertTrue(new String(text(cut)).startsWith("one\r\ntwo\r\n"));

    TextDisplay moved = display(0);
    moved.setText("abcdefghij");
    for (int i = 0; i < 8; i++)
      moved.moveCursorRight();
    for (int i = 0; i < 6; i++)
      moved.moveCursorLeft();
    int[] position = new int[2];
    moved.getCursorPosition(position);
    // Eight rights and six lefts leave the cursor at index 2, after a and b.
    assertEquals(2, moved.getCursor());
    // The x starts at 1, then adds a's advance of 10 and b's of 12, giving 23.
    assertEquals(1 + 10 + 12, position[0]); // a advances 10, b 12

    // Going to the eighth line of eight-line pages keeps the cursor on the first page.
    moved.setText("1\r\n2\r\n3\r\n4\r\n5\r\n6\r\n7\r\n8\r\n9\r\n");
    // Index 21 is where "8" starts, after seven lines of 3 bytes each.
    moved.gotoPosition(21);
    moved.getCursorPosition(position);
    assertEquals(8, position[1]);
  }
}
