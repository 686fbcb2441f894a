/*
 * Static helpers for running external commands and choosing files. plotFunction runs the
 * plotfunction command through SystemCommandExecutor without a window and blocks until that thread
 * ends. runSystem runs a command, gathers both output streams with IO threads, and then returns
 * standard output or throws with the error text. selectFile shows a JFileChooser and stores the
 * chosen directory in currentDirectoryPath, which later dialogs start from and
 * getSelectFileDirectory returns.
 */
package guie.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;

public class Util {
	
	/**
	 * user_dir is fixed when the class loads, while currentDirectoryPath starts there and changes
	 * after each approved selection.
	 */
	static File user_dir = new File(System.getProperty("user.dir"));
	static File currentDirectoryPath = user_dir;
	
	public static class FileFilter  extends  javax.swing.filechooser.FileFilter {
		String extension;
		String description;
		public FileFilter(String extension, String description) {
			this.extension = extension;
			this.description = description;
		}

		/**
		 * A null, empty or "*" extension accepts everything. Otherwise directories pass so the
		 * user can navigate, and names must end with the extension, case-sensitively, so ".txt"
		 * accepts "a.txt" but not "a.TXT".
		 */
		public boolean accept(File f) {
			return extension == null  || extension.length() == 0 || extension.equals("*")
			|| f != null  && (f.isDirectory() || f.getName().endsWith(extension));
		}

		public String getDescription() {
			return description;
		}
	}

	public static void plotFunction(String argline) {
		   String systemCommand = "plotfunction "+argline;		   
		   SystemCommandExecutor x = new SystemCommandExecutor(systemCommand, null);
		   x.start();
		   // An interrupt ends the wait silently, possibly before the command finishes.
		   try { x.join(); } catch (InterruptedException ex) {}		   
	 }
	
	    // Collects all lines read from a stream into a buffer
	    static class IO extends Thread {
		  StringBuffer sb = new StringBuffer();
		  InputStream is;
		  IO(InputStream is) { this.is = is; }

		  /**
		   * Reads until end of stream, and an IOException stops reading and leaves its message in
		   * the buffer.
		   */
		  public void run() {
			BufferedReader br = new BufferedReader(new InputStreamReader(is), 10240);
			try {
			  String line;
			  while ((line = br.readLine()) != null) {
				sb.append(line+"\n");
			  }
			}
			catch (java.io.IOException ex) {
				sb.append("\nIOException: "+ex.getMessage());
		}
	  }
    }
	    
     public static String runSystem(String cmd)  throws Exception  {
	    try {
		  Process proc =  Runtime.getRuntime().exec(cmd);

		  IO out = new IO(proc.getInputStream());
		  IO err = new IO(proc.getErrorStream());
		  out.start();
		  err.start();

		  // The reader threads are joined after waitFor so both buffers are complete before they
		  // are read.
		  proc.waitFor();
		  out.join();
		  err.join();

		  int exitValue = proc.exitValue();
		  // Only a nonzero exit throws, and then standard output is discarded. At zero, stderr
		  // content is ignored.
		  if (exitValue != 0) {
			throw new Exception("** Error executing command: " + cmd + "\n" + "** " + err.sb.toString());
		  }

		  return out.sb.toString();
		}
	    catch (java.io.IOException e) {
		  throw new Exception("** Error executing command: " + cmd + "\n" + "** " + e.getMessage());
	  }
    }
	    
	/**
	 * Returns null when the dialog is cancelled or nothing is chosen. mode goes straight to
	 * setFileSelectionMode.
	 */
	public static String[]  selectFile(String title, File startDirectory, int mode, boolean multi, FileFilter ff)  {
		if (startDirectory == null) {
			startDirectory = currentDirectoryPath;
		}
		
		JFileChooser chooser = new JFileChooser(startDirectory.getPath());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(mode);
		chooser.setMultiSelectionEnabled(multi);
		
		if (ff != null) {
			chooser.setFileFilter(ff);
		}

		int retval = chooser.showDialog(null, null);
		if (retval != JFileChooser.APPROVE_OPTION) {
			return null;
		}

		String[] selection = null;

		if (multi) {
			File[] theFiles = chooser.getSelectedFiles();

			if (theFiles == null || theFiles.length == 0) {
				return null;
			}
			
			selection = new String[theFiles.length];

			for (int i=0; i<theFiles.length; i++) {
				File file = theFiles[i];
				File abs = new File(file.getAbsolutePath());
				File selected_dir = abs.getParentFile();
				// Each file overwrites the directory, so the last file's directory is the one
				// kept.
				currentDirectoryPath = selected_dir;
				
				// Files in the working directory are returned by name only
				if (user_dir.equals(selected_dir)) {
					selection[i] = file.getName();
				}
				else {
					selection[i] = file.getAbsolutePath();
				}
			}
		}
		else {
			File file = chooser.getSelectedFile();

			if (file == null) {
				return null;
			}

			selection = new String[1];
			File abs = new File(file.getAbsolutePath());
			File selected_dir = abs.getParentFile();
			currentDirectoryPath = selected_dir;

			// With user.dir "/work", "/work/data.txt" returns "data.txt", but "/tmp/x" returns
			// "/tmp/x".
			if (user_dir.equals(selected_dir)) {
				selection[0] = file.getName();
			}
			else {
				selection[0] = file.getAbsolutePath();
			}
		}

		return selection;
	}
	
	/**
	 * Gives the working directory until a selection has been approved.
	 */
	public static File getSelectFileDirectory() {
		return currentDirectoryPath;
	}
	
}
