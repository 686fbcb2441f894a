/*
 * Parses inline and file specs into GuieDef and checks several results: the global GUI properties,
 * the tree dump printed by GuieDef.main, the validator's verdict on a selected multi node, and the
 * exact messages for malformed specs.
 */
package guie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import guie.node.Node;
import guie.node.SequenceNode;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** Parsing a spec: values of <gui>, the dump, rejections (jobs 12, 15). */
public class GuieDefTest {

    @Test
    public void specValuesRunCommandsAndCollect() throws Exception {
        File notes = File.createTempFile("notes", ".txt");
        // The notes file itself holds a back-quoted command, which shows that substituted output
        // is not substituted again.
        Files.writeString(notes.toPath(), "Run `date` to see the time.");
        Properties p = Ui.parse("<guie><gui>"
            + "<frame title='Hello `echo world`' tip='`cat " + notes.getPath() + "` Done'/>"
            + "<about text='@aboutGuiE'/>"
            + "<note text='@'><b>bold</b><system escape='true'>echo a&lt;b</system></note>"
            + "</gui><cldef><string name='s'/></cldef></guie>").getGlobalGuiProperties();
        // Back-quoted text is replaced by the command's output, including its trailing newline.
        assertEquals("Hello world\n", p.getProperty("frame.title"));
        assertEquals("Run `date` to see the time.\n Done", p.getProperty("frame.tip")); // output is not run again
        // @aboutGuiE is replaced by the program's about text, which is HTML.
        assertEquals(Guie.info.getAboutGuiE(), p.getProperty("about.text"));
        assertTrue(p.getProperty("about.text").startsWith("<html>"));
        // text='@' takes the value from the element's children: tags are kept, with newlines
        // around their content, and the escaped system child gives a&lt;b.
        assertEquals("<b>\nbold\n\n</b>\na&lt;b\n\n", p.getProperty("note.text"));
    }

    @Test
    public void dumpListsTreeAndProperties() throws Exception {
        File spec = File.createTempFile("spec", ".xml");
        Files.writeString(spec.toPath(), "<guie><gui><frame title='T'/></gui><cldef>"
            + "<sequence prefix='prog'><multi id='m'/><integer name='n' prefix='-n'/></sequence>"
            + "</cldef></guie>");
        try (Ui.Capture out = new Ui.Capture(false)) {
            GuieDef.main(new String[] { spec.getPath() });
            // Each node line is indented two spaces per depth and gives prefix, id and name. An
            // unset id takes the prefix, and only the integer line shows a value.
            assertEquals("\nsequence: prefix='prog' id='prog' name=''"
                + "\n  multi: prefix='' id='m' name=''"
                + "\n  integer: prefix='-n' id='-n' name='n' value=''\n"
                + "Global GUI properties:\n-- listing properties --\n",
                out.toString().substring(0, out.toString().indexOf("--\n") + 3));
            // Property order after the header is not fixed, so frame.title is only searched for.
            assertTrue(out.toString().contains("\nframe.title=T\n"));
        }
    }

    @Test
    public void selectedMultiNodeIsMissing() throws Exception {
        GuieDef def = Ui.parse("<guie><cldef><sequence prefix='p'><multi id='m'/></sequence></cldef></guie>");
        SequenceNode seq = (SequenceNode)def.getCmdLineDef();
        // An unselected multi node leaves the line valid.
        CmdLineValidatorVisitor.CmdLine ok = (CmdLineValidatorVisitor.CmdLine)seq.accept(new CmdLineValidatorVisitor(), null);
        assertTrue(ok.isOK());
        // Once selected without a value, the line becomes invalid and ends with a marker built
        // from the node id.
        def.findNode("m").setSelected(true);
        CmdLineValidatorVisitor.CmdLine cl = (CmdLineValidatorVisitor.CmdLine)seq.accept(new CmdLineValidatorVisitor(), null);
        assertFalse(cl.isOK());
        assertTrue(cl.toString().endsWith("(NODE-id=m?)"));
    }

    @Test
    public void badSpecsAreRejected() throws Exception {
        rejected("<guie><gui/></guie>", "Expecting <cldef>");
        rejected("<guie><gui/><gui/><cldef><string/></cldef></guie>", "<gui> repeated");
        rejected("<guie><cldef><string/></cldef><what/></guie>", "<what> unrecognized tag");
        rejected("<guie><cldef><string/><string/></cldef></guie>", "one child in cldef expected");
        rejected("<guie><cldef><sequence><nodekind/></sequence></cldef></guie>", "createTree: type= nodekind  not recognized!");
    }

    /**
     * Parsing must throw with exactly this message; if it returns instead, the test fails and
     * shows the node.
     */
    private static void rejected(String xml, String message) {
        try {
            Node n = Ui.parse(xml).getCmdLineDef();
            fail("accepted: " + n);
        } catch (Exception ex) {
            assertEquals(message, ex.getMessage());
        }
    }
}
