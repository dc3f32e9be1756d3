/*
 * Shows a small modal notice that a newer version exists, with the download address placed in an
 * ordinary text field where it can be selected and copied. The OK button disposes the dialog.
 */
package dorvobex;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class updateInfoDialog extends JDialog {
    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField jTextField1 = new JTextField();
    JButton jButton1 = new JButton();

    /**
     * As in the update dialog, an exception from jbInit is printed and pack is skipped.
     */
    public updateInfoDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);

        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public updateInfoDialog() {
        // Defaults to no owner frame, an empty title and a modal dialog.
        this(null,"",true);
    }

    void jbInit() throws Exception {
        // With a null layout, each component sits at the fixed bounds set below.
        panel1.setLayout(null);
        jLabel1.setText("Es gibt eine neuere Version!");
        jLabel1.setBounds(new Rectangle(27, 5, 169, 17));
        jTextField1.setText("http://updates.example/dbox2");
        jTextField1.setBounds(new Rectangle(8, 25, 202, 21));
        jButton1.setText("OK");
        jButton1.setBounds(new Rectangle(66, 52, 79, 27));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        getContentPane().add(panel1);
        panel1.add(jTextField1, null);
        panel1.add(jButton1, null);
        panel1.add(jLabel1, null);
    }

    void jButton1_actionPerformed(ActionEvent e) {
        dispose();
    }
}
