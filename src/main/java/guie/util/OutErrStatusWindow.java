package guie.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
  * A Dialog window that is divided into three  text areas: one (top)
  * for status information or one line messages, and two (bottom tabbed)
  * for messages and errors produced by the calculation process.
  */
public class OutErrStatusWindow extends  JDialog {
   /**
    * Text area for one-line short status information.
    */
   public JTextArea status_textArea;

   /**
    * Text area where normal messages written  by the calculation process
    * are displayed.
    */
   public JTextArea out_textArea;

   /**
    * Text area where error messages written by the calculation are displayed.
    */
   public JTextArea err_textArea;


   /**
    * Tab index 0 is Messages and index 1 is Errors; selectErrorArea depends on this order.
    */
   JTabbedPane areas;
   /**
    * When true, closing also disposes the dialog; when false it is only hidden and keeps its text.
    */
   boolean dispose;



   public OutErrStatusWindow(Frame owner, final String title, boolean dispose_) {
      // Non-modal, so the owner stays usable while output keeps arriving.
      super(owner, title, false);

      dispose=dispose_;
      // The status area uses colours inverted from the two output areas.
      status_textArea = makeTextArea(Color.lightGray, Color.black);
      out_textArea = makeTextArea(Color.black,  Color.lightGray);
      err_textArea = makeTextArea(Color.black, Color.lightGray);

      JPanel cp = new JPanel(new BorderLayout());
      setContentPane(cp);

      status_textArea.setRows(5);
      cp.add(new JScrollPane(status_textArea), BorderLayout.NORTH);

      areas = new JTabbedPane();
      cp.add(areas);

      JScrollPane sp = new JScrollPane(out_textArea);
      areas.addTab("Messages", null, sp, "Normal output written by the program");
      areas.setSelectedIndex(0);
      sp = new JScrollPane(err_textArea);
      areas.addTab("Errors", null, sp, "Messages written to the standard error output");

      ActionListener al  = new ActionListener() {
         public void actionPerformed(ActionEvent  e) {
            String cmd = e.getActionCommand();
            // The commands are the button labels, matched ignoring case. Clear empties both tabs
            // but not the status area.
            if (cmd.equalsIgnoreCase("clear")) {
               out_textArea.setText("");
               err_textArea.setText("");
            }
            else if (cmd.equalsIgnoreCase("close")) {
               setVisible(false);
               if (dispose) {
                  dispose();
               }
            }
         }
      };
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      cp.add(buttons, BorderLayout.SOUTH);

      JButton b = new JButton("Clear");
      b.addActionListener(al);
      buttons.add(b);

      b = new JButton("Close");
      b.addActionListener(al);
      buttons.add(b);

      setSize(850, 600);
      setLocation(new Point(20, 20));

      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            // Closing from the window frame behaves the same as the Close button.
            setVisible(false);
            if (dispose) {
               dispose();
            }

         }
      });

   }



  /**
    * Change the error text area to the selected (default) tab.
    * @param error  If true, the Errors tab is selected.
    *  Otherwise, the Messages tab is selected.
    */
   public void selectErrorArea(boolean error) {
      areas.setSelectedIndex(error ? 1 : 0);
   }


   private static JTextArea makeTextArea(Color bg, Color fg) {
      JTextArea textArea = new JTextArea();
      // Read-only, so users cannot edit the captured output.
      textArea.setEditable(false);
      textArea.setFont(new Font("monospaced", Font.PLAIN, 12));
      textArea.setBackground(bg);
      textArea.setForeground(fg);
      return textArea;
   }
}
