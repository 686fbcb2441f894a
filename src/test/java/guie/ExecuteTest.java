/*
 * Runs a shell command through the form's Execute button and through Util.plotFunction, and checks
 * where standard output, standard error and the exit status go. By default they go to a separate
 * output window; with Guie.stdouts set they go to the console. The FAILING spec writes one line to
 * each stream and exits with 3, so the failure report and both streams can be checked.
 */
package guie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import guie.util.OutErrStatusWindow;
import guie.util.Util;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

/** Running the command line: in its own window, on the console, and plotFunction (jobs 8, 9, 16). */
public class ExecuteTest {

    /**
     * The script stays one argument after -c; &amp; decodes to &, so 1>&2 sends the second echo to
     * standard error.
     */
    static final String FAILING = "<guie><cldef><sequence prefix='sh'><literal prefix='-c'/>"
        + "<string name='script'><gui value='echo out; echo err 1>&amp;2; exit 3'/></string>"
        + "</sequence></cldef></guie>";

    @After
    public void tearDown() {
        // Guie.stdouts is static and shared by every test, so it is reset before the next one
        // runs.
        Guie.stdouts = false;
        Ui.disposeAll();
    }

    @Test
    public void executeShowsOutputWindow() throws Exception {
        JFrame f = Ui.open(FAILING);
        ButtonsPanel bp = Ui.buttons(f);
        Ui.edt(() -> bp.execute_b.doClick());
        OutErrStatusWindow oe = Ui.window(OutErrStatusWindow.class);
        Ui.waitFor(() -> oe.status_textArea.getText().contains("Execution has failed"));
        assertTrue(oe.status_textArea.getText().startsWith("Command line: sh -c echo out;"));
        assertEquals("out\n", oe.out_textArea.getText());
        assertEquals("err\n", oe.err_textArea.getText());
        // After the failure, the tabbed pane is left on index 1 rather than the first tab.
        assertEquals(1, Ui.find(oe, JTabbedPane.class, t -> true).getSelectedIndex());
        Ui.waitFor(() -> bp.execute_b.isEnabled());
        assertEquals("Execute", bp.execute_b.getText());
    }

    @Test
    public void executeOnConsoleWithStdouts() throws Exception {
        Guie.stdouts = true;
        JFrame f = Ui.open(FAILING);
        ButtonsPanel bp = Ui.buttons(f);
        try (Ui.Capture out = new Ui.Capture(false); Ui.Capture err = new Ui.Capture(true)) {
            Ui.edt(() -> bp.execute_b.doClick());
            // Both captures are polled because the command's streams are copied by separate
            // threads and may arrive in any order.
            Ui.waitFor(() -> out.toString().contains("exitValue = 3") && err.toString().contains("err"));
            Ui.waitFor(() -> out.toString().contains("out\n"));
            assertTrue(out.toString().startsWith("GuiE: Command line: sh -c echo out; echo err 1>&2; exit 3\n"));
            assertTrue(out.toString().contains("GuiE: Execution has failed. exitValue = 3"));
        }
        Ui.waitFor(() -> bp.execute_b.isEnabled());
    }

    @Test
    public void plotFunctionRunsPlotfunction() throws Exception {
        // stubs/plotfunction is on the tests' PATH (pom.xml)
        try (Ui.Capture out = new Ui.Capture(false)) {
            Util.plotFunction("sin(x) 0 6.28");
            Ui.waitFor(() -> out.toString().contains("plotfunction: sin(x) 0 6.28"));
        }
    }
}
