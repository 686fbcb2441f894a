/*
 * Starts the program through Guie.main from a spec file or from standard input, then inspects the
 * resulting main frame and splash and drives its control-alt keys. spec() writes the spec and
 * image() writes its pictures. The resulting Guie is read from the static Guie.currentGuie; a
 * reload replaces it but keeps the same frame.
 */
package guie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/** The program's start on a spec: the main window, stdin, the keys (jobs 4, 5, 14). */
public class MainTest {

    @After
    public void tearDown() {
        Ui.disposeAll();
    }

    /**
     * Writes a blank square PNG with the given side, creating any parent directories, so sizes can
     * be checked by width.
     */
    static File image(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Always writes spec.xml in dir, so a second call overwrites the first spec.
     */
    static File spec(File dir, String frame) throws Exception {
        File f = new File(dir, "spec.xml");
        Files.writeString(f.toPath(), "<guie><gui><frame " + frame + "/></gui>"
            + "<cldef><sequence prefix='prog'><string name='word'><gui value='w'/></string></sequence></cldef></guie>");
        return f;
    }

    @Test
    public void mainWindowFromSpecFile() throws Exception {
        File dir = Files.createTempDirectory("guie").toFile();
        image(dir, "icon.png", 16);
        image(dir, "splash.png", 50);
        // The icon and splash are given as bare names and are found next to the spec file.
        File spec = spec(dir, "title='Main' icon='icon.png' splash='splash.png' x='30' y='40' width='420' height='300'");
        Guie.main(new String[] { spec.getPath() });
        Window splash = Ui.window(Guie.Splash.class);
        assertEquals(50, Ui.find(splash, JLabel.class, l -> true).getIcon().getIconWidth());
        JFrame f = Guie.currentGuie.getFrame();
        assertEquals("Main", f.getTitle());
        assertEquals(16, f.getIconImage().getWidth(null));
        assertEquals(new Point(30, 40), f.getLocation());
        assertEquals(420, f.getWidth());
        assertEquals(300, f.getHeight());
        assertEquals("prog w", Ui.line(f));
        // The splash closes by itself once the main window is up.
        Ui.waitFor(() -> !splash.isShowing());
    }

    @Test
    public void specFromStdinTakesPathsFromWorkingDirectory() throws Exception {
        // The icon is placed under the working directory, because a spec read from standard input
        // is resolved from there.
        File icon = image(new File("target/stdin"), "icon.png", 24);
        String xml = Files.readString(spec(icon.getParentFile(), "title='Stdin' icon='target/stdin/icon.png'").toPath());
        InputStream in = System.in;
        // System.in is swapped so that "-" reads the spec from these bytes; the finally block
        // restores it even if main throws.
        System.setIn(new ByteArrayInputStream(xml.getBytes()));
        try (Ui.Capture out = new Ui.Capture(false)) {
            Guie.main(new String[] { "-" });
        } finally {
            System.setIn(in);
        }
        JFrame f = Guie.currentGuie.getFrame();
        assertEquals("Stdin", f.getTitle());
        assertEquals(24, f.getIconImage().getWidth(null));
    }

    @Test
    public void keysReloadAndPrint() throws Exception {
        File dir = Files.createTempDirectory("guie").toFile();
        File spec = spec(dir, "title='Before'");
        Guie.main(new String[] { spec.getPath() });
        Guie first = Guie.currentGuie;
        JFrame f = first.getFrame();
        // The spec is rewritten before the keys are pressed, so the reload reads the new title.
        spec(dir, "title='After'");
        try (Ui.Capture out = new Ui.Capture(false)) {
            // The output must start with the free-memory line and then contain the command line
            // and the reload notice.
            press(f, KeyEvent.VK_M);
            press(f, KeyEvent.VK_H);
            press(f, KeyEvent.VK_R);
            Ui.waitFor(() -> Guie.currentGuie != first);
            assertTrue(out.toString().startsWith("freeMemory="));
            assertTrue(out.toString().contains("\ncmdLine.getHtml=[prog w]\nReloading...\n"));
        }
        Ui.waitFor(() -> "After".equals(f.getTitle()));
        // The reload creates a new Guie but reuses the same frame.
        assertEquals(f, Guie.currentGuie.getFrame());
    }

    /** CTRL+ALT+key, handed to the key listener that Guie.main registered. */
    private static void press(JFrame f, int key) {
        // The last key listener is assumed to be the one Guie.main registered; any listener added
        // after it would receive the event instead.
        AWTEventListener[] ls = Toolkit.getDefaultToolkit().getAWTEventListeners(AWTEvent.KEY_EVENT_MASK);
        KeyEvent ke = new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
            KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK, key, KeyEvent.CHAR_UNDEFINED);
        ls[ls.length - 1].eventDispatched(ke);
    }
}
