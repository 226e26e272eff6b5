import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

// Does a browser's part for EditorApplet: a frame, a stub with the code base (the folder that
// holds the classes and the font) and the name=value arguments as parameters, then init and start.
public class AppletHost {
  public static void main(String[] args) throws Exception {
    Map<String, String> parameters = new HashMap<>();
    for (String arg : args)
      parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
    URL codeBase = EditorApplet.class.getProtectionDomain().getCodeSource().getLocation();
    EditorApplet applet = new EditorApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String name) { return parameters.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });
    Frame frame = new Frame("Tamil mail editor");
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) { System.exit(0); }
    });
    frame.add(applet);
    applet.init();
    frame.setSize(420, 240);
    frame.setVisible(true);
    applet.start();
  }
}
