package guie.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Copies a stream, line by line, to a text area or to a print stream until the stream ends.
 */
public class IOThread extends Thread {
	InputStream is;
	JTextArea textArea;
	PrintStream ps;

	public IOThread(InputStream is, JTextArea textArea) {
		this.is = is;
		this.textArea = textArea;
	}

	public IOThread(InputStream is, PrintStream ps) {
		this.is = is;
		this.ps = ps;
	}

	public void run() {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				if (textArea != null) {
					// The text area is changed on the event dispatch thread only
					final String text = line+"\n";
					SwingUtilities.invokeLater(new Runnable() {
						public void run() { textArea.append(text); }
					});
				}
				else {
					ps.println(line);
				}
			}
		}
		catch (IOException ex) {
			System.err.println("GuiE: warning: cannot read output: "+ex.getMessage());
		}
	}
}
