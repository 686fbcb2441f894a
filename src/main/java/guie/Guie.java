/*
 * Reads an XML spec from a file or stdin, builds a Swing frame from it that edits a command line,
 * and runs that command. main parses the options, calls _reload to turn the spec into a GuieDef,
 * shows an optional splash, installs a global key listener and constructs Guie. Each field change
 * reaches stateChanged, which re-validates the command-line node and stores the result in the
 * static cmdLine. actionPerformed later runs that result through SystemCommandExecutor, reporting
 * either to System.out or to an OutErrStatusWindow. Static state (guieDefDir, _jframe, cmdLine,
 * currentGuie) is shared by main, the reload shortcut and instance code, so _reload must run
 * before any relative icon path is resolved.
 */
package guie;

import guie.node.Node;
import guie.util.OutErrStatusWindow;
import guie.util.SystemCommandExecutor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nanoxml.XMLElement;

/**
 * An instance listens to the command-line panel for field changes and to the Execute button for
 * actions; the static members hold process-wide options and the latest validation result.
 */
public class Guie implements ActionListener, ChangeListener {
	private GuieDef guieDef;
	private JFrame jframe;
        private ButtonsPanel butPanel;
	private static final String INFO_PROPS_FILENAME = "guie/info.properties";
	private static final String AboutGuiE_FILENAME  = "guie/aboutGuiE.xml";
        /**
         * Built during class initialisation, so any missing-resource warnings from Info print
         * before main has parsed a single argument.
         */
        public static Info info = new Info();
	/**
	 * Set by main from the first argument that does not start with "--"; the name "-" makes
	 * _reload read standard input.
	 */
	private static String guie_filename = null; // the spec file name
	private static JFrame _jframe; // the main frame
	public static Tags tags = new Tags();
	public static Guie currentGuie;

	/**
	 * debug prints only when DEBUG_LEVEL <= the message level, so Integer.MAX_VALUE silences
	 * everything until --debug lowers it; with --debug 1, debug(1, ...) prints but debug(0, ...)
	 * does not.
	 */
	public static int DEBUG_LEVEL = Integer.MAX_VALUE;
	public static boolean stdouts = false; // shall we use System.out and System.err for local sdout and stderr?

	/**
	 * Written by _reload and used to resolve relative frame.icon and frame.splash names, so
	 * _reload must run before the constructor or showSplash.
	 */
	private static String guieDefDir; // directory where we found the specs file
	/**
	 * Stays null until stateChanged first runs; actionPerformed and the Ctrl+Alt+H handler both
	 * read it.
	 */
	private static CmdLineValidatorVisitor.CmdLine cmdLine; // the last one with stateChanged() on it.

	/**
	 * Fills the given frame from the spec; the reload shortcut calls it again on the same frame,
	 * and setContentPane then replaces the previous contents.
	 */
	public Guie(GuieDef guieDef, JFrame jframe) {
		this.guieDef = guieDef;
		this.jframe = jframe;

		Properties gprops = guieDef.getGlobalGuiProperties();
                Node cmdLineNode = guieDef.getCmdLineDef();

                // globalProperties are available now
                jframe.setTitle(gprops.getProperty("frame.title", "?"));
		String icon = gprops.getProperty("frame.icon");
		if (icon != null) {
			File file = new File(icon);
			if ( ! file.isAbsolute()) {
				// A relative name is joined to the spec directory, e.g. "img/a.png" with the spec
				// in "/opt/x" becomes "/opt/x/img/a.png".
				icon = guieDefDir + "/" + icon;
			}
			try {
				jframe.setIconImage( new ImageIcon(icon).getImage() );
			} catch (Exception ex) {
				System.err.println("GuiE: warning: cannot load icon: "+icon);
			}
		}

        	// Create the main panel with the command-line
		CmdLinePanelCreatorVisitor v = new CmdLinePanelCreatorVisitor(guieDef, jframe);
		// The listener is registered here, but nothing reaches it until dispatchListeners below,
		// which must come after butPanel exists because stateChanged writes into it.
		v.addChangeListener(this);
		// The visitor walks the command-line node and returns the root container of the generated
		// fields.
		Container main_container = (Container)cmdLineNode.accept(v, null);

		// Create the buttons below
		butPanel = new ButtonsPanel(this);
		butPanel.setPreferredSize( new Dimension(500, 100) );

		// If the gui has no hard-coded size,
		// make the cmdLine scrollable:
		String frame_width = gprops.getProperty("frame.width");
		String frame_height = gprops.getProperty("frame.height");
		// The frame gets a fixed size only when both width and height are given; if either is
		// missing, the fields scroll and the frame is packed instead.
		if (frame_width == null || frame_height == null) {
			// OK, frame size is not hard-coded
			main_container =  new JScrollPane(main_container);
			((JComponent)main_container).setMinimumSize( new Dimension(400, 300) );
			butPanel.setMaximumSize( new Dimension(400, 100) );
			butPanel.setPreferredSize( new Dimension(400, 100) );
		}

	        // Split to center the buttons
                JSplitPane split = new JSplitPane(
			JSplitPane.VERTICAL_SPLIT,
			main_container,
			butPanel );
		// Form configuration parameters
		split.setDividerSize(10);
		// The one-touch arrows let the user collapse either the fields or the buttons pane.
		split.setOneTouchExpandable(true);
		split.setContinuousLayout(true);
                split.resetToPreferredSizes();
                jframe.setContentPane(split);

		// The first change sets the status text before the frame is packed around it.
		v.dispatchListeners(jframe);

		// Packing is skipped for a fixed-size frame because setSize below overrides it.
		if (frame_width == null || frame_height == null) {
                	jframe.pack();
		}

		// A non-numeric frame.x or frame.y is caught and only warned about, leaving the frame at
		// its current location; both default to 10.
		try {
			jframe.setLocation(
				Integer.parseInt( gprops.getProperty("frame.x", "10") ),
				Integer.parseInt( gprops.getProperty("frame.y", "10") ) );
		} catch (Exception ex) {
			System.err.println("GuiE: warning: cannot set location of frame: "+ex.getMessage());
		}
		try {
			// A non-numeric width or height throws NumberFormatException, which is caught below,
			// so the frame keeps its packed or default size.
			if (frame_width != null && frame_height != null) {
				jframe.setSize(
					Integer.parseInt( frame_width ),
					Integer.parseInt( frame_height ) 
				);
                	}
		} catch (Exception ex) {
			System.err.println("GuiE: warning: cannot set size of frame: "+ex.getMessage());
		}
	}

	public JFrame getFrame() {
		return jframe;
	}

	// interface ChangeListener
       	public void stateChanged(ChangeEvent e) {
		// This method is called by CmdLinePanel to report
		// that one of its fields has changed.
		// Let's validate the command line and generate the cmdline
		// part of HTML which describes the command line.

                Node cmdLineNode = guieDef.getCmdLineDef();
		// A fresh validator walks the whole command-line node on every change, so the result
		// always reflects all fields, not just the one that changed.
		CmdLineValidatorVisitor validator = new CmdLineValidatorVisitor();
		cmdLine = (CmdLineValidatorVisitor.CmdLine)cmdLineNode.accept(validator, null);

		String html = cmdLine.getHtml();
		butPanel.setText(html);	

		// Execute is enabled only while the command line validates, which is what the asserts in
		// actionPerformed rely on.
		if (cmdLine.isOK()) {
			butPanel.status_l.setForeground(new Color(0, 200, 0));
			butPanel.status_l.setText("Command line is OK");
			butPanel.execute_b.setEnabled(true);
		} else {
			butPanel.status_l.setForeground(new Color(200, 0, 0));
			butPanel.status_l.setText("Command line is incomplete");
			butPanel.execute_b.setEnabled(false);
		}
	}

	// interface ActionListener
	public void actionPerformed(ActionEvent e) {
		// This method is called by the 
		// `Execute' button.  Just execute the command.
		assert butPanel.execute_b.isEnabled();
		// These asserts are checked only when the JVM runs with assertions enabled.
		assert cmdLine.isOK();
		debug(1, "cmdLineTokens="+cmdLine.getTokens());
		String cmdLineContents = cmdLine.toString();

		SystemCommandExecutor executor = null;
		// With --stdouts the executor gets no output window and progress messages go to
		// System.out; otherwise a status window collects the output.
		if (stdouts) {
			executor = new SystemCommandExecutor(cmdLine.getTokens(), null);
			executor.addListener(new SystemCommandExecutor.Listener() {
				public void taskFinished(int exitValue) {
					// The button reset is posted to the Swing event thread because taskFinished
					// may be called from the executor's own thread.
					SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								butPanel.execute_b.setText("Execute");
								butPanel.execute_b.setEnabled(true);
							}
						}
					);
					if (exitValue == 0) {
						System.out.println("GuiE: Execution has completed.");
					} else {
						System.out.println("GuiE: Execution has failed. exitValue = "+exitValue);
					}
				}
			});

			System.out.println("GuiE: Command line: "+cmdLineContents);
			System.out.println("GuiE:     Executing...");
		} else {
			// The window is shown before the executor starts, so output produced right away has
			// somewhere to appear.
			final OutErrStatusWindow oe = new OutErrStatusWindow(null, cmdLineContents, true);
			oe.setVisible(true);
			executor = new SystemCommandExecutor(cmdLine.getTokens(), oe);
			executor.addListener(new SystemCommandExecutor.Listener() {
				public void taskFinished(int exitValue) {
					SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								butPanel.execute_b.setText("Execute");
								butPanel.execute_b.setEnabled(true);
								if (exitValue == 0) {
									oe.status_textArea.append("   Execution has completed.");
								} else {
									// The error pane is brought forward only if the command
									// actually wrote something to it.
									if (oe.err_textArea.getText().length() > 0) oe.selectErrorArea(true);
									oe.status_textArea.append("   Execution has failed. See error output for details.");
								}
							}
						}
					);
				}
			});

			oe.status_textArea.append(
				"Command line: "+cmdLineContents+"\n"+
				"   Executing...    (check for messages and possible errors)\n"
			);

		}

		// The listener is attached before start, and the button stays disabled as "Running" until
		// taskFinished restores it.
		butPanel.execute_b.setText("Running");
		butPanel.execute_b.setEnabled(false);
		executor.start();
	}

	/**
	 * Never returns: a non-null message prints an error and exits with 1; null prints the help
	 * text and exits with 0.
	 */
	private static void usage(String msg) {
		if (msg != null) {
			System.err.println("GuiE: "+msg);
			System.err.println("Try `guie --help'");
			System.exit(1);
		}
		else {
			System.out.println(
				"\n"+
				"GuiE - GUI-Enabler "+info.getVersion()+
				" ("+info.getBuild()+")\n"+
				"USAGE: guie [options] specfile\n"+
				"  specfile  File containing specification.\n"+
				"            Use special name - to read from stdin.\n"+
				" Options:\n"+
				"    --version       Shows GuiE version and exits\n"+
				"    --help          Prints this message and exits\n"+
				"    --debug level   Prints some info for debugging\n"+
                                "    --stdouts       Keep stdout and stderr output streams\n"
			);
                        System.exit(0);
		}
	}

	/**
	 * Options are consumed in order until the first argument without "--", which becomes the spec
	 * file; any arguments after it are ignored.
	 */
	public static void main(String[] args) {
		int arg;
		for (arg=0; arg < args.length; arg++) {
			if (args[arg].equals("--debug")) {
				try {
					// The pre-increment consumes the level; a missing or non-numeric value throws,
					// and usage then exits.
					DEBUG_LEVEL = Integer.parseInt(args[++arg]);
				} catch (Exception ex) {
					usage("--debug <level>");
				}
				System.out.println("DEBUG_LEVEL = "+DEBUG_LEVEL);
				// A level of 0 or lower also dumps all system properties.
				if (DEBUG_LEVEL <= 0) System.getProperties().list(System.out);
				continue;
			}
			if (args[arg].equals("--stdouts")) {
				stdouts = true;
				continue;
			}
			if (args[arg].equals("--help")) {
				usage(null);
				continue;
			}
			if (args[arg].equals("--version")) {
				System.out.println(
					"GuiE "+info.getVersion()+
					" ("+info.getBuild()+")"
				);
                                return;
			}
			// Any other "--" word is rejected, while a word without that prefix stops the loop
			// with arg pointing at it.
			if (args[arg].startsWith("--")) {
				usage("Unrecognized option: "+args[arg]);
			}
			break;
		}
		// For example, args ["--stdouts"] leave arg at 1 while args.length-1 is 0, so help is
		// printed and the program exits.
		if (arg > args.length-1) usage(null);
		guie_filename = args[arg];

		// Parse the GuiE-spec
		GuieDef guieDef = _reload();
		// _reload has printed why the spec could not be read
		if (guieDef == null) System.exit(1);

		// GuieDef property frame.splash must point to an image.
		// Absolute path is preferred.
		// Otherwise this name is looked for relatively to the directory
		// where the spec file is located.
		Properties gprops = guieDef.getGlobalGuiProperties();
		// May be null, in which case showSplash returns null and no splash is shown.
		String splash_name = gprops.getProperty("frame.splash");

		// The look and feel is set before the first frame is created so its components pick it up.
		setLookAndFeel();
		_jframe = new JFrame();
                Splash splash = Splash.showSplash(_jframe, splash_name);
		_jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Keep tooltips visible for 5 minutes
		ToolTipManager.sharedInstance().setDismissDelay(5*60*1000);

                // Enable CTRL+ALT+R = reload; CTRL+ALT+M = free memory; CTRL+ALT+H = command-line HTML
		_initSystemMonitoring();

                // Generate components and add stuff to the jframe
		currentGuie = new Guie(guieDef, _jframe);

                // Display
                _jframe.setVisible(true);

                _jframe.requestFocus();
                _jframe.toFront();

                // A null status closes the splash after one second instead of waiting the full 30.
                if (splash != null) splash.status(null);
	}

	/**
	 * Returns null after printing the cause if reading or parsing fails; the caller decides
	 * whether that is fatal (main) or ignored (reload).
	 */
	private static GuieDef _reload() {
		GuieDef guieDef = null;
		try {
			InputStream is = null;
			if ("-".equals(guie_filename)) {
				is = System.in;
				// Reading from stdin also lists the system properties and uses the working
				// directory as the spec directory.
				System.getProperties().list(System.out);
				guieDefDir = System.getProperty("user.dir");
			}
			else {
				File guie_file = new File(guie_filename);
				guieDefDir = guie_file.getParent();
				// getParent is null for a bare name such as "spec.xml", so the current directory
				// is used.
				if (guieDefDir == null) guieDefDir = ".";
				is = new FileInputStream(guie_file);
			}
			XMLElement xe = new XMLElement();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			xe.parseFromReader(br);
			// Only a file reader is closed; System.in is left open.
			if (!"-".equals(guie_filename)) br.close();
			guieDef = new GuieDef(xe);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			ex.printStackTrace();
		}
		return guieDef;
	}

	static void debug(int level, String message) {
		if (DEBUG_LEVEL <= level) System.out.println("DEBUG("+level+"): "+message);
	}

	public static String javaVersion() {
		// Falls back to "1.5" when the property is absent, which selects the default look and
		// feel.
		return System.getProperty("java.version", "1.5");
	}

	public static void setLookAndFeel() {
	        // The comparison is between strings: "1.4.2" sorts below "1.5" and gets Kunststoff,
	        // while "1.6.0" and "17" sort at or above it because '6' > '5' and '1' > '.'.
	        if (javaVersion().compareTo("1.5") >= 0) {
			// We will use the default L&F
		} else {
			// Older Java versions use the Kunststoff L&F
			try {
				UIManager.setLookAndFeel(
					"com.incors.plaf.kunststoff.KunststoffLookAndFeel"
					);
			} catch (Exception e) {
				// Level 0 means this shows only with --debug 0 or lower.
				debug(0, "KunststoffLookAndFeel not found: "+e.getMessage());
			}
		}
	}

	/**
	 * The listener is registered on the toolkit, so it sees key events from every window of the
	 * application, not just the main frame.
	 */
	private static void _initSystemMonitoring() {
		AWTEventListener listener = new AWTEventListener()
		{	int keyId = KeyEvent.KEY_PRESSED;
			int keyModifiers = KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK;

			public void eventDispatched(AWTEvent event) {
				KeyEvent ke = (KeyEvent)event;
				// Modifiers must equal exactly Ctrl+Alt, so Ctrl+Alt+Shift+R is ignored; the ID
				// check keeps key releases and typed events from firing twice.
				if (ke.getID() == keyId && ke.getModifiers() == keyModifiers) {
					if (ke.getKeyCode() == KeyEvent.VK_R) {
						System.out.println("Reloading...");
						// Reloading runs on the event thread and builds a new Guie into the same
						// _jframe, replacing its content pane.
						SwingUtilities.invokeLater(
							new Runnable() {
								public void run() {
									// re-parse the GuiE-spec
									GuieDef guieDef = _reload();
									// A spec that cannot be read leaves the current window as it is
									if (guieDef == null) return;
									currentGuie = new Guie( guieDef, _jframe );
                					_jframe.setVisible(true);
									_jframe.requestFocus();
									_jframe.toFront();
								}
							}
						);
					}
					else if (ke.getKeyCode() == KeyEvent.VK_M) {
						System.out.println("freeMemory="+Runtime.getRuntime().freeMemory());
					}
					else if (ke.getKeyCode() == KeyEvent.VK_H) {
						System.out.println("cmdLine.getHtml=["+cmdLine.getHtml()+"]");
					}
				}
			}
		};
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK);
	}

	//
	//
	static class Info {
		/**
		 * These defaults remain only if info.properties is missing entirely.
		 */
		String name = "GuiE";
		String version = "v";
		String build = "b";
		String aboutGuiE = "!!!!!! Resource "+AboutGuiE_FILENAME+" not found.\n"+
				"!!!!!! GuiE has not been properly compiled.\n";
		Info() {
			Properties props = new Properties();
			InputStream is;
			ClassLoader loader = getClass().getClassLoader();
			is = loader.getResourceAsStream(INFO_PROPS_FILENAME);
			if (is == null) {
				System.err.println(
					"!!!!!! Resource "+INFO_PROPS_FILENAME+" not found.\n"+
					"!!!!!! GuiE has not been properly compiled.\n"+
					"!!!!!! Continuing with default values."
				);
			} else {
				try {
					props.load(is);
					is.close();
				} catch (IOException ex) {
					// ignored
				}
				// If the resource exists but lacks a key, getProperty returns null and replaces
				// the default.
				this.name = props.getProperty("guie.name");
				this.version = props.getProperty("guie.version");
				this.build = props.getProperty("guie.build");
			}

			// load the AboutGuiE into this.aboutGuiE
			try {
				is = loader.getResourceAsStream(AboutGuiE_FILENAME);
				// A missing about resource keeps the warning text set above.
				if (is == null) return;
				StringBuffer sb = new StringBuffer();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line=br.readLine()) != null) {
					// Each line is re-terminated with "\n" whatever line ending the resource used.
					sb.append(line+"\n");
				}
				br.close();
				aboutGuiE = sb.toString();
			}
			catch (IOException ex) {
				// keep the default text
			}
		}

		// Accessors
		public String getName() { return this.name; }
		public String getVersion() { return this.version; }
		public String getBuild() { return this.build; }
		public String getAboutGuiE() { return this.aboutGuiE; }
	}

	//
	// Splash screen - an undecorated window that immediately appears
	// It is closed after 30 seconds or if clicked
	//
	static class Splash extends JWindow {
		/**
		 * Created only when the constructor is given text; showSplash always passes null, so
		 * status with text changes nothing for those splashes.
		 */
		private JLabel status_label;

		/**
		 * Non-null text updates the status label; null starts a thread that closes the window
		 * after one second.
		 */
		public void status(final String status_text) {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {

		                                if (status_text != null) {
				                        if (status_label != null) {
                        	                                status_label.setText(status_text);
                                	        }
                                	}
                                	else {
                                        	new Thread(getWaitRunner(1000)).start();
                                	}
					}
				}
			);
		}

	/**
	 * Shows the window immediately and starts a thread that closes it after 30 seconds unless a
	 * click or status(null) closes it first.
	 */
	private Splash(ImageIcon myImage, String text, JFrame f) {
		super(f);

		Color bg_color = null;
		setContentPane( new JPanel(new BorderLayout()) );
		((JPanel)getContentPane()).setBorder( BorderFactory.createEtchedBorder(EtchedBorder.RAISED) );
		// A null background makes the pane inherit its parent's background colour.
		getContentPane().setBackground(bg_color);

		// The same listener is added to the window and both labels, so a click anywhere on the
		// splash closes it.
		MouseListener ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setVisible(false);
				dispose();
			}
		};
		addMouseListener(ml);

		// Create Swing Components and add them properly
		JLabel label = new JLabel(myImage, SwingConstants.CENTER);
		label.setIconTextGap(100);
		getContentPane().add(label, BorderLayout.CENTER);

		if (text != null) {
			JPanel fields = new JPanel(new GridLayout(2,1));
			getContentPane().add(fields, BorderLayout.SOUTH);

			// 1st
			JLabel text_label = new JLabel(text);
			text_label.setFont(text_label.getFont().deriveFont(Font.BOLD));
			text_label.setHorizontalAlignment(SwingConstants.CENTER);
			text_label.setBackground(bg_color);
			text_label.setOpaque(true);
			text_label.addMouseListener(ml);
			fields.add(text_label);
			// 2nd
			status_label = new JLabel("Starting...", SwingConstants.CENTER);
			status_label.setFont(status_label.getFont().deriveFont(10.0f));
			status_label.setHorizontalAlignment(SwingConstants.CENTER);
			status_label.setBackground(bg_color);
			status_label.setOpaque(true);
			status_label.addMouseListener(ml);
			fields.add(status_label);
		}

		pack();
		// Center the window on the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = label.getPreferredSize();
		// The image is placed 150 px above centre, clamped at the top: a 768 px screen and a 300
		// px label give (768-300)/2-150 = 84.
		int locy = (screenSize.height - labelSize.height)/2 - 150;
		if (locy < 0) locy = 0;
		setLocation((screenSize.width - labelSize.width)/2, locy );

		// Define a runnable that closes the splash
		Runnable waitRunner = getWaitRunner(30000);

		setVisible(true);
		// Start up the thread that will close the splash screen.
		new Thread(waitRunner, "SplashThread").start();
	}

        /**
         * Returns a runnable that sleeps for pause milliseconds and then hides and disposes the
         * window on the event thread; an interruption or failure skips the close silently.
         */
        private Runnable getWaitRunner(final int pause) {
           // Define a runnable that close the splash
            final Runnable closerRunner = new Runnable() {
                  public void run() {
                     setVisible(false);
                     dispose(); // getting rid of the window
                  }
            };
            Runnable waitRunner = new Runnable() {
               public void run() {
                  try {
                     Thread.sleep(pause); // 1000 = 1 second
                     // Note the use of invokeAndWait.  This ensures that the
                     // splash is not closed until all GUI work is completed.
                     SwingUtilities.invokeAndWait (closerRunner);
                  } catch (Exception e) {
                     // ignored
                  }
               }
            };
            return waitRunner;
        }

        /**
         * A relative name is resolved against guieDefDir, so this must run after _reload; a null
         * name gives no splash.
         */
        static Splash showSplash(JFrame frame, String splash_name) {
            if (splash_name != null) {
		File file = new File(splash_name);
		if ( ! file.isAbsolute()) {
			splash_name = guieDefDir + "/" + splash_name;
		}
		try {
			ImageIcon icon = new ImageIcon(splash_name);
			return new Splash(icon, null, frame);
		} catch (Exception ex) {
			System.err.println("GuiE: warning: cannot load icon: "+splash_name);
			return null;
		}
            } else return null;
	}
    }

} // end of class Guie
