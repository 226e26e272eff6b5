/*
 * Builds a TextDisplay on a canvas from the applet parameters, attaches a font fetched from the
 * code base, and sends key events to it. Printable typed keys go through a TextEncoder into font
 * codes that the display draws, while pressed keys go through command for moves and edits. Each
 * key handler calls showCursor before and after its change, and a paint redraws the whole view.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;

// The applet a browser's Java plug-in starts: it makes the editor, its font and its encoder, and
// hands them the canvas's paints and keys.
public class EditorApplet extends Applet {
  TextDisplay display;
  TextEncoder encoder;
  /**
   * Path that Ctrl+S saves to; it is null when the file parameter is absent, and then Ctrl+S is no
   * command.
   */
  String file;

  public void init() {
    Canvas canvas = new Canvas() {
      public void paint(Graphics graphics) {
        display.initGraphics();
        display.redrawView();
        display.showCursor(0, 0);
      }
    };
    String mode = getParameter("mode");
    // A missing mode parameter gives 0, and a value that is not a number makes parseInt throw out
    // of init.
    this.display = new TextDisplay(canvas, this, "EditorApplet", "",
        mode == null ? 0 : Integer.parseInt(mode));
    // Any failure to build the URL, connect or load the font is swallowed, which leaves no font
    // attached.
    try {
      URL font = new URL(getCodeBase(), getParameter("font"));
      this.display.attachSource(new SpriteFont(font, (int) font.openConnection().getContentLengthLong()));
    } catch (Exception error) {}
    this.encoder = new TextEncoder();
    if (getParameter("message") != null)
      this.display.setText(getParameter("message"));
    if (getParameter("text") != null)
      this.display.loadFromUrl(getCodeBase(), getParameter("text"));
    this.file = getParameter("file");
    // Only an existing, non-empty file is loaded, since File.length gives 0 for a missing file.
    if (this.file != null && new File(this.file).length() > 0)
      this.display.loadText(this.file);
    canvas.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent event) {
        // Enter arrives as '\n' and becomes carriage return 13 before the range check; keys with
        // Control held or outside 1..126 are left to keyPressed.
        int key = event.getKeyChar() == '\n' ? 13 : event.getKeyChar();
        int[] codes = new int[6];
        if (event.isControlDown() || key < 1 || key > 126)
          return;
        int count = encoder.translate(key, codes);
        // Nothing is drawn when the encoder gives no codes or a leading 0.
        if (count == 0 || codes[0] == 0)
          return;
        display.initGraphics();
        display.showCursor(0, 0);
        display.drawBytes(count, codes, 1);
        display.ensureVisible();
        display.showCursor(0, 0);
      }

      public void keyPressed(KeyEvent event) {
        display.initGraphics();
        display.showCursor(0, 0);
        if (command(event.getKeyCode(), event.isControlDown()) == 1)
          display.ensureVisible();
        display.showCursor(0, 0);
      }
    });
    setLayout(new BorderLayout());
    add(canvas, BorderLayout.CENTER);
  } // of init()

  // Runs the editing or moving operation of a key; returns 0 for a key that is none.
  int command(int key, boolean control) {
    switch (key) {
    case KeyEvent.VK_LEFT:
      if (control) display.moveCursorPrevWord(); else display.moveCursorLeft();
      break;
    case KeyEvent.VK_RIGHT:
      if (control) display.moveCursorNextWord(); else display.moveCursorRight();
      break;
    case KeyEvent.VK_UP:
      if (control) display.scrollBackward(); else display.moveCursorUp();
      break;
    case KeyEvent.VK_DOWN:
      if (control) display.scrollForward(); else display.moveCursorDown();
      break;
    case KeyEvent.VK_HOME:
      if (control) display.resetView(); else display.moveCursorLineStart();
      break;
    case KeyEvent.VK_END:
      if (control) display.showLastPage(); else display.moveCursorLineEnd();
      break;
    case KeyEvent.VK_PAGE_UP:
      if (control) display.moveCursorToTop(); else display.pageUp();
      break;
    case KeyEvent.VK_PAGE_DOWN:
      if (control) display.moveCursorToBottom(); else display.pageDown();
      break;
    case KeyEvent.VK_DELETE:
      display.deleteCharAtCursor();
      break;
    default:
      // Without Control any other key is no command; with it, T deletes a word, Y cuts the line, U
      // restores the cut, and S saves only when a file was given.
      if (!control)
        return 0;
      if (key == KeyEvent.VK_T)
        display.deleteWord();
      else if (key == KeyEvent.VK_Y)
        display.cutCurrentLine();
      else if (key == KeyEvent.VK_U)
        display.restoreCut();
      else if (key == KeyEvent.VK_S && this.file != null)
        display.saveText(this.file);
      else
        return 0;
    } // of switch (key)
    return 1;
  } // of command(int, boolean)

  public void start() {
    // The canvas is the first child added in init, and it must have focus to receive key events.
    getComponent(0).requestFocus();
  }
}
