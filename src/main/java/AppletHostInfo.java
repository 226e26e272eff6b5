/*
 * Keeps the host names of an applet's code base and document base, seeded with a fallback name,
 * along with two fixed byte tables built once at construction. The constructor stores the applet
 * and gives both host fields the fallback, so either getter can be called any time afterwards.
 * getCodeHost and getDocumentHost each try to read the live host through the applet, store it in
 * their field on success, and return that field. A failed read therefore yields the last good
 * value or, before any success, the fallback.
 */
import java.applet.Applet;

class AppletHostInfo {
  byte[] keyTableA;
  byte[] keyTableB;
  String defaultHost;
  String codeHost;
  String documentHost;
  Applet applet;

  AppletHostInfo(Applet applet, String defaultName) {
    int loader = 0;
    // Filled one slot at a time with loader as the running index; the 24 assignments below end
    // with loader at 24, so every slot is written.
    this.keyTableA = new byte[24];
    this.keyTableA[loader++] = 0;
    this.keyTableA[loader++] = 0;
    this.keyTableA[loader++] = 0;
    this.keyTableA[loader++] = (byte) '\u00a2';
    this.keyTableA[loader++] = (byte) '\u00ea';
    this.keyTableA[loader++] = (byte) '\u0084';
    this.keyTableA[loader++] = (byte) '\u00a9';
    this.keyTableA[loader++] = (byte) '\u0097';
    this.keyTableA[loader++] = (byte) '\u009e';
    this.keyTableA[loader++] = (byte) '\u00dd';
    this.keyTableA[loader++] = (byte) '\u00a9';
    this.keyTableA[loader++] = (byte) '\u0094';
    this.keyTableA[loader++] = (byte) '\u00e8';
    this.keyTableA[loader++] = (byte) '\u0086';
    this.keyTableA[loader++] = (byte) '\u0099';
    this.keyTableA[loader++] = (byte) '\u0092';
    this.keyTableA[loader++] = (byte) '\u00c7';
    this.keyTableA[loader++] = (byte) '\u00d0';
    this.keyTableA[loader++] = (byte) '\u00a0';
    this.keyTableA[loader++] = (byte) '\u008f';
    this.keyTableA[loader++] = (byte) '\u00a7';
    this.keyTableA[loader++] = (byte) '\u0082';
    this.keyTableA[loader++] = (byte) '\u00af';
    this.keyTableA[loader++] = (byte) '\u00e7';

    this.keyTableB = new byte[20];
    // loader is reset to 0 so the 20 assignments for this table start at its first slot.
    loader = 0;
    this.keyTableB[loader++] = 0;
    this.keyTableB[loader++] = 0;
    this.keyTableB[loader++] = 0;
    this.keyTableB[loader++] = (byte) '\u00fa';
    this.keyTableB[loader++] = (byte) '\u0048';
    this.keyTableB[loader++] = (byte) '\u0092';
    this.keyTableB[loader++] = (byte) '\u00ae';
    this.keyTableB[loader++] = (byte) '\u00e7';
    this.keyTableB[loader++] = (byte) '\u00a1';
    this.keyTableB[loader++] = (byte) '\u0087';
    this.keyTableB[loader++] = (byte) '\u00e4';
    this.keyTableB[loader++] = (byte) '\u00e4';
    this.keyTableB[loader++] = (byte) ' ';
    this.keyTableB[loader++] = (byte) '\u00ac';
    this.keyTableB[loader++] = (byte) '\u00e3';
    this.keyTableB[loader++] = (byte) '{';
    this.keyTableB[loader++] = (byte) '|';
    this.keyTableB[loader++] = (byte) '}';
    this.keyTableB[loader++] = (byte) '\u00f4';
    this.keyTableB[loader++] = (byte) '\u007f';
    this.defaultHost = defaultName;
    // The chained assignments give all three host fields the fallback name, which is what the
    // getters return if their first read throws.
    this.codeHost = this.defaultHost;
    this.documentHost = this.codeHost;
    this.applet = applet;
  }

  // Falls back to the previous value when the host cannot be read.
  String getCodeHost() {
    try {
      this.codeHost = this.applet.getCodeBase().getHost().toString();
    }
    catch (Exception error) {}
    return this.codeHost;
  }

  String getDocumentHost() {
    try {
      this.documentHost = this.applet.getDocumentBase().getHost().toString();
    }
    catch (Exception error) {}
    return this.documentHost;
  } // getDocumentHost()
} // of AppletHostInfo
