/*
 * Shows a modal dialog that compares the program's built-in version string with one fetched over
 * HTTP. The constructor lays out the components with fixed positions through jbInit and then
 * packs. The fetch button reads the whole response into the second field and compares it, trimmed,
 * with the first field's text. It reports the result in the bottom label and disables itself; an
 * IOException instead leaves "?" in place and shows a connection message. OK disposes the dialog.
 */
package dorvobex;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UpdateDialog extends JDialog {
    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField jTextField1 = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField jTextField2 = new JTextField();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JLabel jLabel5 = new JLabel();

    /**
     * An exception from jbInit is printed and not rethrown, so construction still completes; pack
     * runs only if jbInit finished.
     */
    public UpdateDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);

        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defaults to no owner frame, the title "Update" and a modal dialog.
     */
    public UpdateDialog() {
        this(null,"Update",true);
    }

    void jbInit() throws Exception {
        // With a null layout each component keeps exactly the pixel bounds set below, and no
        // layout manager resizes it.
        panel1.setLayout(null);
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 12));
        jLabel1.setText("Es muss eine Verbindung zum Internet bestehen,");
        jLabel1.setBounds(new Rectangle(5, 12, 348, 17));
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 12));
        jLabel2.setText("um diese Funktion auszuf\u00fchren.");
        jLabel2.setBounds(new Rectangle(5, 32, 241, 17));
        jLabel3.setText("Diese Programmversion:");
        jLabel3.setBounds(new Rectangle(5, 66, 155, 17));
        jTextField1.setEditable(false);
        // The fetch handler compares against this text verbatim as the local version.
        jTextField1.setText("0.8i");
        jTextField1.setBounds(new Rectangle(180, 64, 63, 21));
        jLabel4.setText("Aktuelle Programmversion:");
        jLabel4.setBounds(new Rectangle(5, 101, 163, 17));
        jTextField2.setEditable(false);
        // This placeholder stays until a fetch succeeds.
        jTextField2.setText("?");
        jTextField2.setBounds(new Rectangle(180, 100, 63, 21));
        jButton1.setText("abrufen");
        jButton1.setBounds(new Rectangle(250, 100, 89, 21));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("OK");
        jButton2.setBounds(new Rectangle(129, 163, 79, 27));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jLabel5.setFont(new Font("Dialog", Font.BOLD, 12));
        // Starts empty and gets the comparison result after a successful fetch, or the error after a
        // failed one.
        jLabel5.setBounds(new Rectangle(5, 134, 336, 17));
        getContentPane().add(panel1);
        panel1.add(jLabel1, null);
        panel1.add(jLabel2, null);
        panel1.add(jLabel3, null);
        panel1.add(jLabel4, null);
        panel1.add(jTextField2, null);
        panel1.add(jTextField1, null);
        panel1.add(jLabel5, null);
        panel1.add(jButton2, null);
        panel1.add(jButton1, null);
    }

    /**
     * Closes and releases the dialog without reading any field.
     */
    void jButton2_actionPerformed(ActionEvent e) {
        dispose();
    }

    void jButton1_actionPerformed(ActionEvent e) 
{
   try 
   {
      // The whole response body is treated as the current version string.
      URL url = new URL("http://updates.example/dbox2/version.txt");
      URLConnection urlC = url.openConnection();
      {
         // Eingabestream besorgen, um Leseaktion zu starten
         urlC.setDoOutput(true);
         InputStream is  = urlC.getInputStream();

         // nun Datei lesen - mit read() gehts Zeichenweise
         // statt int evtl. byte verwenden - nur batsch.
         int oneChar;
         String inhalt = "";
         // Each byte read becomes one char until read returns -1 at end of stream; for example, a
         // body of "0.8i\n" yields inhalt "0.8i\n".
         while ((oneChar = is.read()) != -1) 
              inhalt +=(char)oneChar;
         is.close();
         // The raw text, including any trailing newline, is displayed, and only the comparison
         // below trims it. For example, "0.8i\n" trims to "0.8i", which equals the local field, so
         // the label reports the current version.
         jTextField2.setText(inhalt);
         // nun ist eine Zeile geschrieben
         if (jTextField1.getText().equals(jTextField2.getText().trim()))
             jLabel5.setText("Du hast die aktuelle Version");
         else
             jLabel5.setText("Du hast NICHT die aktuelle Version!!!");
         // This is reached only after a successful read. If an IOException occurs, control jumps
         // to the catch first, so the button stays enabled and the fetch can be retried.
         jButton1.setEnabled(false);
      }
   } catch (IOException ioe) 
        { System.err.println("Keine Verbindung zum Internet: " + ioe); jLabel5.setText("Keine Verbindung zum Internet"); }
  
}
}
