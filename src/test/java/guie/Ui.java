package guie;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import nanoxml.XMLElement;

/** Test helpers: specs, windows and components as the program builds them. */
class Ui {

    static GuieDef parse(String xml) throws Exception {
        XMLElement xe = new XMLElement();
        xe.parseString(xml);
        return new GuieDef(xe);
    }

    /** Builds and shows the main window of a spec, on this thread as Guie.main does. */
    static JFrame open(String xml) throws Exception {
        JFrame frame = new JFrame();
        new Guie(parse(xml), frame);
        frame.setVisible(true);
        edt(() -> {});
        return frame;
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The first component of that type below c that passes the test, or null. */
    static <T> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container)child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A field, found by its tip (the node's name unless the spec gives a tip). */
    static <T extends javax.swing.JComponent> T field(Container c, Class<T> type, String tip) {
        return find(c, type, t -> tip.equals(t.getToolTipText()));
    }

    static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static ButtonsPanel buttons(Container c) {
        return find(c, ButtonsPanel.class, b -> true);
    }

    /** The command line as the pane shows it, white space folded. */
    static String line(Container c) throws Exception {
        javax.swing.text.Document d = buttons(c).cmdline.getDocument();
        return d.getText(0, d.getLength()).trim().replaceAll("\\s+", " ");
    }

    /** Clicks later, so that a modal dialog may open without blocking the test. */
    static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** A showing window of that type. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            return null;
        });
    }

    /** Polls until the call gives something other than null or false; fails after 15 s. */
    static <T> T waitFor(Callable<T> call) throws Exception {
        for (int i = 0; i < 300; i++) {
            T t = call.call();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Standard output (or error) captured until close. */
    static class Capture extends ByteArrayOutputStream implements AutoCloseable {
        final PrintStream saved;
        final boolean err;

        Capture(boolean err) {
            this.err = err;
            saved = err ? System.err : System.out;
            PrintStream ps = new PrintStream(this, true);
            if (err) System.setErr(ps); else System.setOut(ps);
        }

        public synchronized String toString() { return super.toString(); }

        public void close() {
            if (err) System.setErr(saved); else System.setOut(saved);
        }
    }

    static void disposeAll() {
        for (Window w : Window.getWindows()) w.dispose();
    }
}
