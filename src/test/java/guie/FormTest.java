/*
 * Builds forms from inline specs and checks how edits to fields, combo boxes, check boxes, the
 * select and view buttons and the file browser change the command line pane, the status label and
 * the Execute button. Components are driven on the event dispatch thread through Ui.edt before the
 * line is read. tearDown disposes every window so that no dialog carries over into the next test.
 */
package guie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** The form built from a spec, and the live command line (jobs 6, 7, 10, 11, 13). */
public class FormTest {

    @After
    public void tearDown() {
        Ui.disposeAll();
    }

    @Test
    public void commandLineFollowsTheForm() throws Exception {
        // The spec mixes an info string that never reaches the line, a two-way choice, a bounded
        // integer, a real with a default, a file, and a required sequence around a multi-select
        // choice.
        JFrame f = Ui.open("<guie><cldef><sequence prefix='prog'>"
            + "<string name='note' info='true'><gui value='not on the line'/></string>"
            + "<choice name='mode'><literal prefix='-v'/><literal prefix='-q'/></choice>"
            + "<integer name='count' prefix='-n' min='1' max='9'/>"
            + "<real name='ratio' prefix='-r' max='1.5'><gui value='0.5'/></real>"
            + "<file name='input'/>"
            + "<sequence name='extra' required='yes'><choice name='flags' numsel='*'>"
            + "<literal prefix='-x'/><literal prefix='-y'/></choice></sequence>"
            + "</sequence></cldef></guie>");
        ButtonsPanel bp = Ui.buttons(f);
        // Unfilled, the choice shows its first literal -v and the real shows its default 0.5. Each
        // empty required slot shows its name with a question mark, and the info string is absent.
        assertEquals("prog -v -n (count?) -r 0.5 (input?) (extra?)", Ui.line(f));
        assertEquals("Command line is incomplete", bp.status_l.getText());
        assertFalse(bp.execute_b.isEnabled());

        JTextField count = Ui.field(f, JTextField.class, "count");
        JTextField ratio = Ui.field(f, JTextField.class, "ratio");
        // 12 is a valid integer but exceeds max 9, so the line reports the range rather than
        // invalid input.
        Ui.edt(() -> count.setText("12"));
        assertTrue(Ui.line(f).contains("-n (out of range!)"));
        // half does not parse as a number, so the line shows the Invalid marker instead.
        Ui.edt(() -> ratio.setText("half"));
        assertTrue(Ui.line(f).contains("-r (Invalid!)"));

        Ui.edt(() -> {
            count.setText("3");
            // 1.5 equals max, so it is accepted because the bound is inclusive.
            ratio.setText("1.5");
            Ui.field(f, JTextField.class, "input").setText("a.txt");
            Ui.find(f, JComboBox.class, c -> true).setSelectedIndex(1);
            // The -x check box is found by its tip, its literal prefix; ticking it satisfies the
            // required extra sequence.
            Ui.find(f, javax.swing.JCheckBox.class, c -> "-x".equals(c.getToolTipText())).doClick();
        });
        assertEquals("prog -q -n 3 -r 1.5 a.txt -x", Ui.line(f));
        assertEquals("Command line is OK", bp.status_l.getText());
        assertTrue(bp.execute_b.isEnabled());
    }

    @Test
    public void preselectedChildIsOnTheLine() throws Exception {
        // The frame is built but never shown, so only the preselect attributes decide the initial
        // selection.
        GuieDef def = Ui.parse("<guie><cldef><sequence prefix='ls'>"
            + "<choice name='format' preselect='-l'><literal prefix='-1'/><literal prefix='-l'/></choice>"
            + "<choice name='sort' preselect='-t'><gui><panel axis='tabbed'/></gui>"
            + "<sequence name='size' prefix='-S'/><sequence name='time' prefix='-t'/></choice>"
            + "</sequence></cldef></guie>");
        JFrame f = new JFrame();
        new Guie(def, f);
        assertEquals("-l", Ui.find(f, JComboBox.class, c -> true).getSelectedItem());
        // preselect='-t' picks the second child, so the tabbed panel opens on index 1 and its
        // sibling -S stays unselected.
        assertEquals(1, Ui.find(f, JTabbedPane.class, t -> true).getSelectedIndex());
        assertTrue(def.findNode("-t").getSelected());
        assertFalse(def.findNode("-S").getSelected());
        assertEquals("ls -l -t", Ui.line(f));
    }

    @Test
    public void statusShowsWithoutFrameSize() throws Exception {
        JFrame f = new JFrame();
        new Guie(Ui.parse("<guie><cldef><string name='word'/></cldef></guie>"), f); // packs f
        ButtonsPanel bp = Ui.buttons(f);
        assertEquals("Command line is incomplete", bp.status_l.getText());
        // The label has a positive width from that pack alone, with no explicit frame size.
        assertTrue(bp.status_l.getWidth() > 0);
    }

    static final String SELECT = "<guie><cldef><sequence prefix='prog'><string name='key'><gui>"
        + "<button name='Pick' action='select'><select list='a,b,c'/></button>"
        + "</gui></string></sequence></cldef></guie>";

    @Test
    public void selectWritesChoiceAndCancelRestores() throws Exception {
        JFrame f = Ui.open(SELECT);
        JTextField key = Ui.field(f, JTextField.class, "key");
        pick(f, 1, "OK");
        assertEquals("b", key.getText().trim());
        assertEquals("prog b", Ui.line(f));
        // Choosing c and then pressing Cancel must leave b in both the field and the line.
        pick(f, 2, "Cancel");
        assertEquals("b", key.getText().trim());
        assertEquals("prog b", Ui.line(f));
    }

    /**
     * Clicks Pick, selects the entry at index in the modal dialog, presses the named button and
     * waits until the dialog is gone.
     */
    private static void pick(JFrame f, int index, String button) throws Exception {
        // The modal dialog would block an invokeAndWait click, so the click is queued instead.
        Ui.clickLater(Ui.button(f, "Pick"));
        BaseDialog d = Ui.window(BaseDialog.class);
        assertTrue(d.isModal());
        Ui.edt(() -> Ui.find(d, JList.class, l -> true).setSelectedIndex(index));
        Ui.edt(() -> Ui.button(d, button).doClick());
        Ui.waitFor(() -> !d.isShowing());
        Ui.edt(() -> {}); // the select action ends after its dialog closes
    }

    @Test
    public void viewShowsContentsWithCommandAndValue() throws Exception {
        // The back-quoted command runs with ${who} replaced by the field value world, so the text
        // area reads hello world.
        JFrame f = Ui.open("<guie><cldef><string name='who' id='who'><gui value='world'>"
            + "<button name='Show' action='view'><view contents='hello `echo ${who}`' rows='3' cols='20'/>"
            + "</button></gui></string></cldef></guie>");
        Ui.edt(() -> Ui.button(f, "Show").doClick());
        BaseDialog d = Ui.window(BaseDialog.class);
        // Unlike the select dialog, the view dialog is not modal.
        assertFalse(d.isModal());
        assertEquals("hello world", Ui.find(d, JTextArea.class, t -> true).getText().trim());
    }

    @Test
    public void browseFillsFieldAndRemembersDirectory() throws Exception {
        File dir = Files.createTempDirectory("guie").toFile();
        File a = new File(dir, "a.txt"), b = new File(dir, "b.txt");
        a.createNewFile();
        b.createNewFile();
        JFrame f = Ui.open("<guie><cldef><file name='in' id='in'>"
            + "<gui ext='.txt' description='Text files' multi='yes' separator=';'/>"
            + "</file></cldef></guie>");
        // The chooser opens in a modal dialog, so the click is queued rather than awaited.
        Ui.clickLater(Ui.button(f, "..."));
        JFileChooser fc = Ui.waitFor(() -> {
            javax.swing.JDialog d = Ui.window(javax.swing.JDialog.class);
            return Ui.find(d, JFileChooser.class, c -> true);
        });
        assertEquals("Text files", fc.getFileFilter().getDescription());
        assertTrue(fc.isMultiSelectionEnabled());
        Ui.edt(() -> {
            fc.setSelectedFiles(new File[] { a, b });
            fc.approveSelection();
        });
        JTextField in = Ui.field(f, JTextField.class, "in");
        Ui.waitFor(() -> in.getText().length() > 0);
        Ui.edt(() -> {}); // the browse action ends after its chooser closes
        // With multi-selection, the paths are joined by the spec's separator ';' in the order they
        // were selected.
        assertEquals(a.getPath() + ";" + b.getPath(), in.getText());
        assertTrue(Ui.line(f).endsWith(b.getPath()));
        // The chooser's directory is stored under indirectory in the user preferences node of
        // CmdLinePanelCreatorVisitor's package.
        String remembered = Preferences.userNodeForPackage(CmdLinePanelCreatorVisitor.class).get("indirectory", null);
        assertEquals(dir.getAbsolutePath(), remembered);
    }
}
