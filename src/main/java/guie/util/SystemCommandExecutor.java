/*
 * Runs an external command on its own thread, first showing the status window when one is given,
 * and starts one IOThread for the process's standard output and one for its standard error, aimed
 * at the window's two text areas or the console. Once the process exits, the single optional
 * listener receives the exit value.
 */
package guie.util;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class SystemCommandExecutor extends Thread {
	
	public  interface Listener {
		void taskFinished(int exitValue);
	}

	List systemCommand;
	Listener listener;
	OutErrStatusWindow oe;

	public SystemCommandExecutor(String systemCommand, OutErrStatusWindow oe) {
		// StringTokenizer splits on whitespace only, so "plotfunction -a b" becomes three
		// arguments, and a quoted argument that contains spaces is split apart.
		this(Collections.list(new StringTokenizer(systemCommand)), oe);
	}

	public SystemCommandExecutor(List systemCommand, OutErrStatusWindow oe) {
		this.systemCommand = systemCommand;
		this.listener = null;
		this.oe = oe;
	}

	/**
	 * Only one listener is held, and a later call replaces the earlier one.
	 */
	public void addListener(Listener listener) {
		this.listener = listener;
	}

	public void run() {
		if (oe != null) {
			oe.setVisible(true);
		}

		String[] cmd = ((List<String>) systemCommand).toArray(new String[systemCommand.size()]);
		Process proc;
		
		try {
			// If the launch fails, the error is printed to standard error and run returns without
			// calling the listener.
			proc = Runtime.getRuntime().exec(cmd);
		} 
		catch (IOException e) {
			System.err.println("** Error executing command: " + systemCommand + "\n" + "** " + e.getMessage());
			return;
		}

		// Output goes to the window's text areas if there is one, otherwise to the console
		if (oe != null) {
			new IOThread(proc.getInputStream(), oe.out_textArea).start();
			new IOThread(proc.getErrorStream(), oe.err_textArea).start();
		}
		else {
			new IOThread(proc.getInputStream(), System.out).start();
			new IOThread(proc.getErrorStream(), System.err).start();
		}

		try {
			proc.waitFor();
			int exitValue = proc.exitValue();

			// With a window, there is a one-second pause before the listener is notified, and an
			// interrupt just ends the pause early.
			if (oe != null) {
				try {
					Thread.sleep(1000L);
				} 
				catch (InterruptedException e) {
			  }
			}

			if (listener != null) {
				listener.taskFinished(exitValue);
			}
		}
		catch (Exception e) {
			// Any exception from waiting or from the listener itself is reported in a modal error
			// dialog.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

}
