/*
 * Drives EditorApplet end to end without a browser: a stub supplies the code base, a font name and
 * a temporary file, and key events go straight to the canvas's listeners. Typing p, a, Enter, ;
 * and f, then Ctrl+S, must leave the encoded font codes on disk, with Enter stored as 13 and 10.
 */
import static org.junit.Assert.assertArrayEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;

public class EditorAppletTest {
  /**
   * Calling the listeners directly, rather than posting to the event queue, handles each key
   * before the next line runs.
   */
  static void key(Component canvas, int id, int modifiers, int code, char typed) {
    KeyEvent event = new KeyEvent(canvas, id, 0, modifiers, code, typed);
    for (KeyListener listener : canvas.getKeyListeners())
      if (id == KeyEvent.KEY_TYPED) listener.keyTyped(event); else listener.keyPressed(event);
  }

  @Test
  public void typedKeysAreSavedAsFontCodes() throws Exception {
    final File file = File.createTempFile("draft", ".txt");
    file.deleteOnExit();
    final URL codeBase = EditorApplet.class.getProtectionDomain().getCodeSource().getLocation();
    EditorApplet applet = new EditorApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String name) {
        // All other parameters are null, so mode falls back to 0 and no message or text is loaded.
        return name.equals("font") ? "placeholder.font" : name.equals("file") ? file.getPath() : null;
      }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });
    Frame frame = new Frame();
    frame.add(applet);
    applet.init();
    frame.pack();
    Component canvas = applet.getComponent(0);
    // The '\n' stands for Enter, which keyTyped turns into 13.
    for (char typed : "pa\n;f".toCharArray())
      key(canvas, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, typed);
    // Ctrl+S arrives as a pressed key, so it reaches command and saves to the file parameter.
    key(canvas, KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_S, KeyEvent.CHAR_UNDEFINED);
    frame.dispose();
    assertArrayEquals(new byte[] {(byte) 0xe1, (byte) 0xa8, 13, 10, (byte) 0xe6, (byte) 0xd0},
        Files.readAllBytes(file.toPath()));
  }
}
