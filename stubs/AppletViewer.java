// A plain stand-in for the applet host (a browser's Java plug-in or appletviewer), none of which runs
// here: it reads an HTML page, starts the applet that its <applet> tag names in a window, and no more.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer
{
    public static void main(String[] args) throws Exception { start(args[0]); }

    /** Reads the page, then loads, sizes, inits, shows and starts its applet, as a host does. */
    public static Applet start(String page) throws Exception
    {
        File file=new File(page).getAbsoluteFile();
        Matcher tag=Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(Files.readString(file.toPath()));
        if(!tag.find()) throw new IllegalArgumentException("No <applet> tag in "+page);
        Map<String,String> applet=attributes(tag.group(1));
        Map<String,String> params=new HashMap<>();
        Matcher param=Pattern.compile("(?is)<param\\b([^>]*)>").matcher(tag.group(2));
        while(param.find())
        {
            Map<String,String> a=attributes(param.group(1));
            params.put(a.get("name").toLowerCase(),a.get("value"));
        }

        URL base=file.getParentFile().toURI().toURL();
        AppletContext context=new AppletContext()
        {
            public Image getImage(URL url) { return(Toolkit.getDefaultToolkit().getImage(url)); }
            public AudioClip getAudioClip(URL url) { return(null); }
            public Applet getApplet(String name) { return(null); }
            // Returns null here, whereas AppletContext describes an enumeration of the page's
            // applets.
            public Enumeration<Applet> getApplets() { return(null); }
            public void showDocument(URL url) { }
            public void showDocument(URL url,String target) { }
            public void showStatus(String status) { }
            public void setStream(String key,InputStream stream) { }
            public InputStream getStream(String key) { return(null); }
            public Iterator<String> getStreamKeys() { return(null); }
        };
        String code=applet.get("code").replaceFirst("\\.class$","");
        Applet a=(Applet)Class.forName(code).getDeclaredConstructor().newInstance();
        a.setStub(new AppletStub()
        {
            // Always returns true in this stub, unlike Applet, which is active only from just
            // before start until just before stop.
            public boolean isActive() { return(true); }
            public URL getDocumentBase() { return(base); }
            public URL getCodeBase() { return(base); }
            public String getParameter(String name) { return(params.get(name.toLowerCase())); }
            public AppletContext getAppletContext() { return(context); }
            // Resize requests are ignored here, whereas a real host resizes the applet.
            public void appletResize(int width,int height) { }
        });

        Frame frame=new Frame(code);
        a.setPreferredSize(new Dimension(Integer.parseInt(applet.get("width")),Integer.parseInt(applet.get("height"))));
        frame.add(a);
        frame.pack();
        a.init();
        frame.setVisible(true);
        a.start();
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e) { a.stop(); a.destroy(); System.exit(0); }
        });
        return(a);
    }

    // name=value pairs of a tag, the value quoted or not, names in lower case
    private static Map<String,String> attributes(String tag)
    {
        Map<String,String> res=new HashMap<>();
        Matcher m=Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^\\s>]*))").matcher(tag);
        while(m.find()) res.put(m.group(1).toLowerCase(),m.group(2)!=null ? m.group(2) : m.group(3));
        return(res);
    }
}
