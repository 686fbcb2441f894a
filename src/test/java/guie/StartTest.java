/*
 * Runs the program as a separate java process, with the guie and nanoxml classes on its class
 * path. It then checks exit codes, standard output and standard error for help, version, bad
 * options and debug levels.
 */
package guie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nanoxml.XMLElement;

import org.junit.Test;

/** The program started as a command: help, version, debug (jobs 1, 2, 3). */
public class StartTest {

    static String path(Class<?> c) throws Exception {
        // The directory or jar the class was loaded from, so the child process runs the same
        // build.
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    static Process start(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("java", "-cp",
            path(Guie.class) + File.pathSeparator + path(XMLElement.class), "guie.Guie"));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(false).start();
    }

    static String[] run(int exit, String... args) throws Exception {
        Process p = start(args);
        String out = new String(p.getInputStream().readAllBytes());
        String err = new String(p.getErrorStream().readAllBytes());
        // The error text serves as the assertion message, so a wrong exit code shows what the
        // program reported.
        assertEquals(err, exit, p.waitFor());
        return new String[] { out, err };
    }

    @Test
    public void helpAndBadOptions() throws Exception {
        String[] r = run(0, "--help");
        assertTrue(r[0].contains("USAGE: guie [options] specfile"));
        // Running with no arguments also prints the usage and exits with 0.
        assertTrue(run(0)[0].contains("USAGE: guie [options] specfile"));
        assertEquals("GuiE: Unrecognized option: --bogus\nTry `guie --help'\n", run(1, "--bogus")[1]);
        assertEquals("GuiE: --debug <level>\nTry `guie --help'\n", run(1, "--debug", "x")[1]);
    }

    @Test
    public void versionFromInfoProperties() throws Exception {
        String[] r = run(0, "--version");
        // The version is followed by an eight-digit and a four-digit stamp in parentheses.
        assertTrue(r[0], r[0].matches("GuiE 1\\.0 \\(\\d{8}-\\d{4}\\)\n"));
        assertEquals("", r[1]);
    }

    @Test
    public void debugPrintsLevelsFromN() throws Exception {
        File spec = File.createTempFile("spec", ".xml");
        Files.writeString(spec.toPath(), "<guie><cldef><string name='word'/></cldef></guie>");
        // This run does not end by itself, so its output is read line by line and the process is
        // destroyed in finally.
        Process p = start("--debug", "2", spec.getPath());
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            assertEquals("DEBUG_LEVEL = 2", br.readLine());
            String line;
            // No DEBUG(1) line may appear before the first DEBUG(2) line, so printing starts at
            // the requested level.
            while (!(line = br.readLine()).startsWith("DEBUG(2): ")) {
                assertFalse(line, line.startsWith("DEBUG(1)"));
            }
            assertTrue(line, line.startsWith("DEBUG(2): node name= word -> font="));
        } finally {
            p.destroy();
        }
    }
}
