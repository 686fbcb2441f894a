/*
 * Builds a titled panel with a read-only HTML view of the command line above a right-aligned
 * status label and an Execute button, and lets callers replace the displayed command line through
 * setText.
 */
package guie;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class ButtonsPanel extends JPanel {
   protected JTextComponent cmdline;
   protected JLabel status_l;
   protected JButton execute_b;

   public ButtonsPanel (ActionListener al) {
      super(new BorderLayout());

      setBorder(BorderFactory.createTitledBorder("Command line:"));
      // The HTML content type makes markup in the text render rather than show literally.
      cmdline = new JEditorPane("text/html", "");
      cmdline.setEditable(false);
      String tip = "Shows the command line to be executed";
      setToolTipText(tip);
      add(new JScrollPane(cmdline));
      
      JPanel status = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      status_l = new JLabel();
      status.add(status_l);
      execute_b = new JButton("Execute");
      execute_b.setToolTipText
         ("Executes the program with the given arguments");
      // The caller's listener receives every Execute click; this panel does not handle them
      // itself.
      execute_b.addActionListener(al);
      status.add(execute_b);
      add(status, BorderLayout.SOUTH);
   }

   public void setText(String t) {
      // Wraps the text between the values Guie.tags holds for "Code" and "code", then replaces the
      // whole pane content.
      t = Guie.tags.get("Code") + t + Guie.tags.get("code");
      cmdline.setText(t);
      Guie.debug(1, "cmdline=["+t+"]");
   }
}
