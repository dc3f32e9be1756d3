package dorvobex;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HilfeUeberDialog extends JDialog {
    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JButton jButton1 = new JButton();

    public HilfeUeberDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);

        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public HilfeUeberDialog() {
        // No owner, title "Über", modal: setVisible(true) blocks its caller until the dialog is
        // disposed.
        this(null,"Über",true);
    }

    void jbInit() throws Exception {
        // With no layout manager, each component is placed only by its setBounds rectangle. A
        // component given no bounds stays 0 × 0 and does not show.
        panel1.setLayout(null);
        jLabel1.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 24));
        jLabel1.setText("bbZap");
        jLabel1.setBounds(new Rectangle(55, 20, 100, 33));
        jLabel2.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 24));
        jLabel2.setText("V0.8i");
        jLabel2.setBounds(new Rectangle(62, 60, 80, 33));
        jLabel3.setFont(new Font("Dialog", Font.ITALIC, 10));
        jLabel3.setText("(c) 2001 by Beispielautor");
        jLabel3.setBounds(new Rectangle(40, 115, 130, 17));
        jButton1.setText("OK");
        jButton1.setBounds(new Rectangle(62, 160, 79, 27));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        getContentPane().add(panel1);
        panel1.add(jLabel1, null);
        panel1.add(jLabel2, null);
        panel1.add(jLabel3, null);
        panel1.add(jButton1, null);
    }

    void jButton1_actionPerformed(ActionEvent e) {
        // Disposing ends the modal block, so the code that opened the dialog continues.
        dispose();
    }
}
