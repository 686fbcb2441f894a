package guie;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A dialog (modal unless told otherwise) showing the message objects with the icon of the
 * message type, and OK and Cancel buttons that close it.
 */
public class BaseDialog extends JDialog implements PropertyChangeListener {
   private JOptionPane optionPane;
   private boolean accepted = false;

   public BaseDialog(Frame owner, String title, int messageType, Object[] message) {
      super(owner, title, true);
      optionPane = new JOptionPane(message, messageType, JOptionPane.OK_CANCEL_OPTION);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
   }

   /**
    * Puts the message and buttons in the dialog; call before pack.
    */
   public void activate() {
      optionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, this);
      setContentPane(optionPane);
   }

   /**
    * True only after OK closed the dialog.
    */
   public boolean accepted() {
      return accepted;
   }

   // interface PropertyChangeListener: a button of the option pane was pressed
   public void propertyChange(PropertyChangeEvent e) {
      accepted = Integer.valueOf(JOptionPane.OK_OPTION).equals(e.getNewValue());
      setVisible(false);
      dispose();
   }
}
