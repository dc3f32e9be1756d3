/*
 * Builds the main window of a remote control for a device whose address is typed into the IP
 * field, and handles all of its events by sending HTTP requests to port 7575 of that device.
 * During construction the frame is laid out and bbzap.cfg is read, which can start a service list
 * download and a version check. holeSenderDaten fills the parallel arrays senderdaten and
 * senderliste, and a list click or the timer task uses one index into both to send a switch
 * request. The toggle button arms a shared java.util.Timer whose task switches at the chosen time
 * and then cancels itself. The settings tab writes the config back in the fixed-column layout
 * configLaden reads, and small adapter classes forward each Swing event to its handler method.
 */
package dorvobex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class Hauptfenster extends JFrame
{
    String quelle; // alle Daten, die von der dBox kommen
    String[] senderliste; // Das sind die extrahierten Sendernamen
    String[] senderdaten; // das sind die Strings, die beim Umschalten von der dbox erwartet werden
    /**
     * Shared scheduler for the switch task. A cancelled Timer accepts no new tasks, so every path
     * that cancels it also replaces it with a fresh one.
     */
    Timer umschalten = new Timer();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuDatei = new JMenu();
    JMenuItem jMenuDateiBeenden = new JMenuItem();
    JMenu jMenuHilfe = new JMenu();
    JMenuItem jMenuHilfeUeber = new JMenuItem();
    JPanel contentPane;
    /**
     * Device address. It is read again for every request URL, loaded from bbzap.cfg at start and
     * saved back by the save button.
     */
    JTextField jTextField1 = new JTextField();
    JLabel jLabel2 = new JLabel();
    JList jList1 = new JList();
    JScrollPane jScrollPane1 = new JScrollPane();
    JButton jButtonBeenden = new JButton();
    JButton jButtonSenderAktualisieren = new JButton();
    /**
     * Status line that each action overwrites with its result or error text.
     */
    JTextField jTextFieldStatus = new JTextField();
    JPanel jPanelTimer = new JPanel();
    Border border1;
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JComboBox jComboBoxStunde = new JComboBox();
    JComboBox jComboBoxMinute = new JComboBox();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    /**
     * Filled with the same labels as jList1 in the same order, so its selected index is also a
     * valid index into senderdaten and senderliste.
     */
    JComboBox jComboBoxSender = new JComboBox();
    JToggleButton jToggleButton1 = new JToggleButton();
    JLabel jLabelLogo = new JLabel();
    JLabel jLabel1 = new JLabel();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel jPanelEinstellungen = new JPanel();
    JPanel jPanelSender = new JPanel();
    JButton jButton1 = new JButton();
    JCheckBox jCheckBox1 = new JCheckBox();
    JPanel jPanel2 = new JPanel();
    JMenu jMenu1 = new JMenu();
    JMenuItem jMenuItem1 = new JMenuItem();
    JMenu jMenu2 = new JMenu();
    JMenuItem jMenuItem2 = new JMenuItem();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    Component component1;
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JMenuItem jMenuHilfeUpdate = new JMenuItem();
    /**
     * Shows the row count computed in holeSenderDaten.
     */
    JTextField jTextFieldSenderAnzahl = new JTextField();
    JComboBox jComboBoxTag = new JComboBox();
    JLabel jLabel7 = new JLabel();
    JPanel jPanelKommentare = new JPanel();
    JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Holds the comment to send; after a successful send it is replaced by the server's reply.
     */
    JTextArea jTextArea1 = new JTextArea();
    JButton jButton2 = new JButton();
    JLabel jLabel8 = new JLabel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JButton jButton3 = new JButton();
    JLabel jLabel9 = new JLabel();
    JCheckBox jCheckBox2 = new JCheckBox();

    //Construct the frame
    public Hauptfenster() {
        // Without this mask, window events would not reach processWindowEvent, and closing the
        // window would not end the process.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Exceptions from layout, config reading or the startup list download are only printed.
        // The frame is still created, with whatever state had been reached.
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception  {
        System.out.println("bbZap gestartet");
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
        // getResource resolves the image name relative to this class's package.
        setIconImage(Toolkit.getDefaultToolkit().createImage(Hauptfenster.class.getResource("bbZap-Icon.jpg")));
        contentPane = (JPanel) this.getContentPane();
        component1 = Box.createVerticalStrut(8);
        contentPane.setLayout(gridBagLayout1);
        this.setSize(new Dimension(666, 559));
        this.setTitle("bbZap V0.8i");
        jTextField1.setText("192.168.0.202");
        jTextField1.setBounds(new Rectangle(30, 31, 100, 21));
        jLabel2.setText("dBox2-IP");
        jLabel2.setBounds(new Rectangle(52, 6, 49, 17));
        jButtonBeenden.setText("Beenden");
        jButtonBeenden.addActionListener(new Hauptfenster_jButtonBeenden_actionAdapter(this));
        jButtonSenderAktualisieren.setText("Senderliste aktualisieren");
        jButtonSenderAktualisieren.addActionListener(new Hauptfenster_jButtonSenderAktualisieren_actionAdapter(this));
        jTextFieldStatus.setBackground(Color.lightGray);
        jTextFieldStatus.setBorder(BorderFactory.createLoweredBevelBorder());
        jTextFieldStatus.setPreferredSize(new Dimension(114, 21));
        jTextFieldStatus.setText("Programm gestartet");
        jTextFieldStatus.setEditable(false);
        jList1.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // One selected row maps to one service.
        jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jList1.addMouseListener(new Hauptfenster_jList1_mouseAdapter(this));
        jPanelTimer.setBackground(Color.gray);
        jPanelTimer.setBorder(border1);
        // With no layout manager, each child of the timer panel sits exactly at its setBounds
        // rectangle.
        jPanelTimer.setLayout(null);
        jLabel3.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        jLabel3.setText("Timer");
        jLabel3.setBounds(new Rectangle(10, 11, 51, 17));
        jLabel4.setText("Wann?");
        jLabel4.setBounds(new Rectangle(10, 37, 51, 17));
        // The timer controls start disabled. holeSenderDaten enables them only after it has loaded
        // more than one entry.
        jComboBoxStunde.setEnabled(false);
        jComboBoxStunde.setBounds(new Rectangle(70, 67, 45, 21));
        jComboBoxMinute.setEnabled(false);
        jComboBoxMinute.setBounds(new Rectangle(132, 67, 45, 21));
        jLabel5.setText(":");
        jLabel5.setBounds(new Rectangle(121, 68, 11, 17));
        jLabel6.setText("Sender");
        jLabel6.setBounds(new Rectangle(10, 104, 51, 17));
        jComboBoxSender.setEnabled(false);
        jComboBoxSender.setBounds(new Rectangle(70, 101, 279, 21));
        jToggleButton1.setEnabled(false);
        jToggleButton1.setText("Timer aus");
        jToggleButton1.setBounds(new Rectangle(263, 9, 115, 25));
        jToggleButton1.addActionListener(new Hauptfenster_jToggleButton1_actionAdapter(this));
        jLabelLogo.setBorder(BorderFactory.createLoweredBevelBorder());
        jLabel1.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 24));
        jLabel1.setText("V0.8i");
        jPanelEinstellungen.setLayout(gridBagLayout3);
        jPanelSender.setLayout(gridBagLayout2);
        jButton1.setText("speichern");
        jButton1.addActionListener(new Hauptfenster_jButton1_actionAdapter(this));
        jCheckBox1.setText("Channelliste beim Start aktualisieren");
        jPanel2.setBackground(Color.red);
        jPanel2.setBorder(BorderFactory.createLoweredBevelBorder());
        jPanel2.setLayout(null);
        jMenu1.setText("Datei");
        jMenuItem1.setText("Beenden");
        jMenu2.setText("Hilfe");
        jMenuItem2.setText("Info");
        jMenuDateiBeenden.addActionListener(new Hauptfenster_jMenuDateiBeenden_actionAdapter(this));
        jMenuHilfeUeber.addActionListener(new Hauptfenster_jMenuHilfeUeber_actionAdapter(this));
        jMenuHilfeUpdate.setText("Update verfügbar?");
        jMenuHilfeUpdate.addActionListener(new Hauptfenster_jMenuHilfeUpdate_actionAdapter(this));
        jTextFieldSenderAnzahl.setEditable(false);
        jTextFieldSenderAnzahl.setHorizontalAlignment(JTextField.CENTER);
        jComboBoxTag.setEnabled(false);
        jComboBoxTag.setBounds(new Rectangle(70, 35, 125, 21));
        // The toggle handler compares the selected item with the text heute, so renaming these
        // items changes which day gets scheduled.
        jComboBoxTag.addItem("heute");
        jComboBoxTag.addItem("morgen");
        jLabel7.setText("Uhrzeit");
        jLabel7.setBounds(new Rectangle(10, 68, 41, 17));
        jPanelKommentare.setLayout(gridBagLayout4);
        jTextArea1.setText("Ihr Kommentar hier");
        jButton2.setText("Abschicken");
        jButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        jLabel8.setFont(new Font("Dialog", Font.BOLD, 12));
        jLabel8.setText("Bitte stelle vorm Abschicken eine Internetverbindung her!");
        jButton3.setBackground(Color.yellow);
        jButton3.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        jButton3.setText("dBox ausschalten!");
        jButton3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton3_actionPerformed(e);
            }
        });
        jLabel9.setFont(new Font("Dialog", Font.ITALIC, 10));
        jLabel9.setText("(c) 2001 by Beispielautor");
        jCheckBox2.setText("Beim Start auf Updatemöglichkeit prüfen");
        contentPane.add(jLabelLogo,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), -4, -4));
        contentPane.add(jTabbedPane1,     new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 753, 427));
        jTabbedPane1.add(jPanelSender, "Sender");
        jTabbedPane1.add(jPanelEinstellungen, "Einstellungen");
        jPanelEinstellungen.add(jPanel2,  new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 158, 62));
        jPanel2.add(jLabel2, null);
        jPanel2.add(jTextField1, null);
        jPanelEinstellungen.add(jCheckBox1,   new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 31, 0));
        jPanelEinstellungen.add(jButton1,    new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 668, 0));
        // With weighty 1.0 the strut takes the spare height, pushing the save button to the bottom.
        jPanelEinstellungen.add(component1,                new GridBagConstraints(1, 3, GridBagConstraints.REMAINDER, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelEinstellungen.add(jCheckBox2,
            new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        jTabbedPane1.add(jPanelKommentare, "Kommentare");
        jPanelKommentare.add(jScrollPane2,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 620, 339));
        jPanelKommentare.add(jLabel8,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 422, 0));
        jPanelKommentare.add(jButton2,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 6, 0));
        jScrollPane2.getViewport().add(jTextArea1, null);
        jPanelSender.add(jScrollPane1,   new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 471, 117));
        jPanelSender.add(jButtonSenderAktualisieren, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 4, 0));
        jPanelSender.add(jPanelTimer,  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 731, 139));
        jPanelTimer.add(jLabel3, null);
        jPanelTimer.add(jLabel4, null);
        jPanelTimer.add(jLabel7, null);
        jPanelTimer.add(jLabel6, null);
        jPanelTimer.add(jComboBoxSender, null);
        jPanelTimer.add(jToggleButton1, null);
        jPanelTimer.add(jComboBoxStunde, null);
        jPanelTimer.add(jComboBoxTag, null);
        jPanelTimer.add(jLabel5, null);
        jPanelTimer.add(jComboBoxMinute, null);
        jPanelSender.add(jTextFieldSenderAnzahl,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 102, 0));
        jScrollPane1.getViewport().add(jList1, null);
        contentPane.add(jTextFieldStatus,    new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 643, 0));
        contentPane.add(jButtonBeenden,   new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 15, 0));
        contentPane.add(jLabel1,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 18, 0));
        contentPane.add(jButton3,      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        contentPane.add(jLabel9,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        jLabelLogo.setIcon(new ImageIcon(getClass().getResource("bbZap-Logo-klein.jpg")));
        jMenuDatei.setText("Datei");
        jMenuDateiBeenden.setText("Beenden");
        jMenuHilfe.setText("Hilfe");
        jMenuHilfeUeber.setText("Über");
        jMenuDatei.add(jMenuDateiBeenden);
        jMenuHilfe.add(jMenuHilfeUpdate);
        jMenuHilfe.addSeparator();
        jMenuHilfe.add(jMenuHilfeUeber);
        jMenuBar1.add(jMenuDatei);
        jMenuBar1.add(jMenuHilfe);
        setJMenuBar(jMenuBar1);
        // Called last, so every field and checkbox it sets, and every combo box holeSenderDaten
        // may fill, already exists.
        configLaden();
    };




    /**
     * Reads bbzap.cfg. The first line is skipped, and on each of the next three lines the value
     * starts at character index 40, after the padded label. For example, in "beim Starten
     * Senderliste aktualisieren: ja" the colon is at 38 and a space at 39, so substring(40) yields
     * ja. Only the exact text ja selects a checkbox; anything else clears it.
     */
    void configLaden()
    {
        boolean channellisteLaden = false, updateTesten = false;
        try {
            File configFile = new File("bbzap.cfg");
            LineNumberReader lnr = new LineNumberReader(new FileReader(configFile));

            lnr.readLine();
            // A missing line makes readLine return null, and a line shorter than 40 characters
            // makes substring throw. These unchecked exceptions are not caught here; they reach
            // the constructor's catch.
            jTextField1.setText(lnr.readLine() .substring(40));
            if (lnr.readLine() .substring(40) .equals("ja")) { jCheckBox1.setSelected(true); channellisteLaden = true; } else jCheckBox1.setSelected(false);
            if (lnr.readLine() .substring(40) .equals("ja")) { jCheckBox2.setSelected(true); updateTesten = true; } else jCheckBox2.setSelected(false);

            lnr.close();
        }
        catch(IOException ioe) {
        // IOException
            try {
                // A missing file or any other read error lands here and the default config is
                // written. Both flags stay false, so on this start neither the list is loaded nor
                // an update check made, and the IP field keeps its initial text. If writing fails
                // too, the error is dropped and the status line is left unchanged.
                PrintWriter write = new PrintWriter( new BufferedWriter( new FileWriter( "bbzap.cfg" )));
                write.println("# EDIT AT YOUR OWN RISK!!! #");
                write.println("dBox2-IP:                               192.168.0.202");
                write.println("beim Starten Senderliste aktualisieren: nein");
                write.println("beim Starten auf Update ueberpruefen  : ja");
                write.println("# EDIT AT YOUR OWN RISK!!! #");
                write.close();
                jTextFieldStatus.setText("Datei \"bbzap.cfg\" kann nicht gefunden werden. Wurde neu erstellt!");
            } // try
            catch( IOException e )
            {}
        }

        // Runs synchronously in the constructor's call chain, so construction finishes only after
        // the device answers or the request fails.
        if (channellisteLaden) holeSenderDaten();
        if (updateTesten) {
            try {
                URL url = new URL( "http://updates.example/dbox2/version.txt" );
                URLConnection urlC = url.openConnection();
                urlC.setDoOutput( true );

                InputStream is = urlC.getInputStream();
                String inhalt="";
                int oneChar;
                // The whole reply is read one byte at a time into a String, with each byte taken
                // as one character.
                while ((oneChar=is.read()) != -1) { inhalt=inhalt+(char)(oneChar); }

                // Surrounding whitespace such as a trailing newline is ignored. An exact match
                // with this build's version ends the method without a dialog.
                if (inhalt.trim().equals("0.8i")) return;
                jTextFieldStatus.setText("Du hast NICHT die aktuelle Version!!!");

                // Otherwise an info window is centered on the screen, with its size first clamped
                // to the screen. For a 230 by 120 window on a 1024 by 768 screen this gives
                // position 397, 324.
                updateInfoDialog frame = new updateInfoDialog();
                frame.setSize(230,120);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension frameSize = frame.getSize();
                if (frameSize.height > screenSize.height)
                    { frameSize.height = screenSize.height; }
                if (frameSize.width > screenSize.width)
                    { frameSize.width = screenSize.width; }
                frame.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
                frame.setVisible(true);
            }
            catch(IOException ioe) {
                // A network failure is only printed to stderr, and startup continues normally.
                System.err.println("Keine Verbindung zum Internet: "+ioe);
            }
        }
    }                        // Ende configLaden


    /**
     * Downloads the device's service list page and rebuilds senderdaten, senderliste, the visible
     * list and the timer combo boxes from it. Both arrays get one slot per row, and entry i of
     * each describes the same service.
     */
    void holeSenderDaten()
    {
        try {
            URL url = new URL( "http://"+jTextField1.getText()+":7575/cgi-bin/listServices" );
            // Set before connecting. If the request fails, the catch below overwrites it with the
            // error.
            jTextFieldStatus.setText("Senderliste aktualisiert");

            URLConnection urlC = url.openConnection();
            InputStream is = urlC.getInputStream();
            String inhalt="", zeile;

            InputStreamReader iis = new InputStreamReader(is);
            BufferedReader bis = new BufferedReader(iis);
            // Reading stops once "</html>" appears after the first character of the collected text,
            // or when the reply ends.
            while (inhalt.indexOf("</html>")<1 && (zeile=bis.readLine())!=null) { inhalt=inhalt+zeile+"\n"; }
            quelle = inhalt+"\n";
        }
        catch( IOException ioe ) {
            // After a failed request the old arrays, list and combo boxes stay as they were.
            jTextFieldStatus.setText("Falsche URL:"+ioe);
            return;
        }
        System.out.println(quelle);


        // Keeps the text from the first row link up to, but not including, the character just
        // before </table>. If either marker is missing, indexOf returns -1 and substring throws an
        // unchecked exception that this method does not catch.
        quelle = quelle.substring(quelle.indexOf("<tr><td><a href="),quelle.indexOf("</table>")-1);
        int i, j, gefundenAn=0, gefundenWieOft=0;
        String buffer;
        // Counts the newlines from index 1 onward, plus one for the final probe that returns -1.
        // For "row1\nrow2" the loop finds index 4, then -1, giving 2.
        while (gefundenAn>=0) { gefundenAn=quelle.indexOf("\n",gefundenAn+1); gefundenWieOft++; }
        jTextFieldSenderAnzahl.setText(""+gefundenWieOft+" Sender");

        // Both arrays are sized from that same count, so any index valid for one is valid for the
        // other.
        senderliste = new String[gefundenWieOft];
        senderdaten = new String[gefundenWieOft];
        for (i=0; i<gefundenWieOft; i++)
        {
            // Each row is parsed at the front of quelle. The service key is the text from fixed
            // offset 48 up to the first quote-and-bracket pair, and it is later appended to the
            // switch URL unchanged.
            senderdaten[i]=quelle.substring(48, quelle.indexOf("\">"));
            // The visible name starts two characters after the key, past the closing quote and
            // bracket, and runs to the first </a></td>. It is lowercased so the filter below needs
            // only lowercase ranges.
            senderliste[i]=quelle.substring(48+senderdaten[i].length()+2,quelle.indexOf("</a></td>")).toLowerCase();
            // Keeps only lowercase letters, digits, space, period, comma, hyphen, plus, and ä, ö,
            // ü and ß. Every other character is dropped.
            buffer=""; for (j=0; j<senderliste[i].length(); j++) if ((senderliste[i].charAt(j)>='a'&&senderliste[i].charAt(j)<='z')||(senderliste[i].charAt(j)>='0'&&senderliste[i].charAt(j)<='9')||senderliste[i].charAt(j)==' '||senderliste[i].charAt(j)=='.'||senderliste[i].charAt(j)==','||senderliste[i].charAt(j)=='-'||senderliste[i].charAt(j)=='+'||senderliste[i].charAt(j)=='ä'||senderliste[i].charAt(j)=='ö'||senderliste[i].charAt(j)=='ü'||senderliste[i].charAt(j)=='ß') buffer=buffer+senderliste[i].charAt(j);
            // Prefixes a 1-based number padded with spaces to six characters, so names line up in
            // the monospaced list: row 1 gets "1" and five spaces, row 12 gets "12" and four.
            // toUpperCase turns ß into SS.
            senderliste[i]=(i+1)+"      ".substring(String.valueOf(i+1).length())+buffer.toUpperCase();
            // Drops the parsed row, so the indexOf calls of the next iteration find the next row
            // at the front.
            quelle=quelle.substring(quelle.indexOf("\n")+1);
        }
        jList1.setListData(senderliste);

        // Clearing first keeps repeated refreshes from appending duplicate entries.
        jComboBoxStunde.removeAllItems(); jComboBoxMinute.removeAllItems(); jComboBoxSender.removeAllItems();
        // Items are Strings, which the toggle handler parses back with Integer.parseInt.
        for (i=0; i<24; i++) jComboBoxStunde.addItem(i+"");
        for (i=0; i<60; i++) jComboBoxMinute.addItem(i+"");
        // The timer controls unlock only when more than one entry was loaded.
        if (senderliste.length > 1) { jComboBoxTag.setEnabled(true); jComboBoxStunde.setEnabled(true); jComboBoxMinute.setEnabled(true); jComboBoxSender.setEnabled(true); jToggleButton1.setEnabled(true); }
        // Same order as jList1, which keeps the combo index equal to the array index.
        for (i=0; i<senderliste.length; i++) jComboBoxSender.addItem(senderliste[i]);
    }       // Ende holeSenderDaten


    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // The superclass handles the event first. On closing, System.exit also stops the Timer's
        // non-daemon thread, which would otherwise keep the process alive.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        }
    }


    void jButtonBeenden_actionPerformed(ActionEvent e)
    {
        System.exit(0);
    }


    void jButtonSenderAktualisieren_actionPerformed(ActionEvent e)
    {
        holeSenderDaten();
    }

    /**
     * Switches on mouse release rather than on a selection change, so clicking the row that is
     * already selected sends the request again. With nothing selected, including an empty list
     * before any download, it returns at once.
     */
    void jList1_mouseReleased(MouseEvent e)
    {
        if (jList1.getSelectedIndex()<0) return;
        try {
            // The list index goes straight into senderdaten, which works because the list and the
            // array were built in the same order.
            URL url = new URL( "http://"+jTextField1.getText()+":7575/cgi-bin/switchService?service="+senderdaten[jList1.getSelectedIndex()] );

            URLConnection urlC = url.openConnection();
            InputStream is = urlC.getInputStream();
            // Reading one byte waits for the start of the device's reply; closing the stream
            // discards the rest.
            is.read();
            is.close();

            jTextFieldStatus.setText("zap: "+senderliste[jList1.getSelectedIndex()]);
        }
        catch( IOException ioe ) {
        // IOException
            System.err.println("Falsche URL:"+ioe);
        }
    }

    /**
     * Sends the shutdown command to the device in the IP field, using the same one-byte request
     * pattern as switching. Errors go only to stderr and leave the status line unchanged.
     */
    void jButton3_actionPerformed(ActionEvent e)
    {
        try {
            URL url = new URL( "http://"+jTextField1.getText()+":7575/cgi-bin/admin?command=shutdown" );

            URLConnection urlC = url.openConnection();
            InputStream is = urlC.getInputStream();
            is.read();
            is.close();

            jTextFieldStatus.setText("dBox ausgeschaltet");
        }
        catch( IOException ioe ) {
        // IOException
            System.err.println("Falsche URL:"+ioe);
        }
    }


    /**
     * Arms or disarms the switch timer according to the toggle's new state. Arming locks the day,
     * hour, minute and sender controls and the refresh button, so the selection the task reads and
     * the arrays it indexes stay fixed while it waits.
     */
    void jToggleButton1_actionPerformed(ActionEvent e)
    {
        if (jToggleButton1.isSelected())
        {
            jToggleButton1.setText("Timer an");
            jToggleButton1.setBackground(Color.red);
            jComboBoxTag.setEnabled(false);
            jComboBoxStunde.setEnabled(false);
            jComboBoxMinute.setEnabled(false);
            jComboBoxSender.setEnabled(false);
            jButtonSenderAktualisieren.setEnabled(false);
            Calendar rightNow = Calendar.getInstance();
            // Both calendars are moved to the same base date (year 0, January, day 0) and keep
            // their time of day. The difference below therefore depends only on the clock time and
            // the one-day offset.
            rightNow.set(0,0,0);
            Calendar wannUmschalten = Calendar.getInstance();
            // For heute the target is day 0 at the chosen hour and minute with seconds 0; any
            // other choice uses day 1, exactly one day later. Milliseconds stay as they were when
            // the calendar was created.
            if (jComboBoxTag.getSelectedItem().equals("heute")) wannUmschalten.set(0,0,0,Integer.parseInt(jComboBoxStunde.getSelectedItem().toString()),Integer.parseInt(jComboBoxMinute.getSelectedItem().toString()),0);
            else wannUmschalten.set(0,0,1,Integer.parseInt(jComboBoxStunde.getSelectedItem().toString()),Integer.parseInt(jComboBoxMinute.getSelectedItem().toString()),0);
            // Example: at 20:15:30, heute 20:30 gives about 870000 ms and arms the task; heute
            // 20:00 is negative and is rejected; morgen 20:00 gives about 85470 seconds.
            if (wannUmschalten.getTime().getTime()-rightNow.getTime().getTime()>0)
            {
                // The task first runs after that delay and then every second until it cancels
                // itself after a successful request, so a failed request is retried once per
                // second.
                umschalten.scheduleAtFixedRate( new jetztUmschalten(this), (wannUmschalten.getTime().getTime()-rightNow.getTime().getTime()), 1000 );
                jTextFieldStatus.setText("In "+((wannUmschalten.getTime().getTime()-rightNow.getTime().getTime())/1000)+" Sekunden schalte ich um auf "+jComboBoxSender.getSelectedItem().toString());
            }
            else
            {
                jTextFieldStatus.setText("Umschaltzeit muss später als jetzt sein");
                // Restores the idle look and controls, the same way as the off branch below.
                jToggleButton1.setSelected(false);
                jToggleButton1.setText("Timer aus");
                jToggleButton1.setBackground(jButtonBeenden.getBackground());
                jComboBoxTag.setEnabled(true);
                jComboBoxStunde.setEnabled(true);
                jComboBoxMinute.setEnabled(true);
                jComboBoxSender.setEnabled(true);
                jButtonSenderAktualisieren.setEnabled(true);
                umschalten.cancel();
                umschalten = new Timer();
            }
        }
        else
        {
            jToggleButton1.setText("Timer aus");
            jToggleButton1.setBackground(jButtonBeenden.getBackground());
            jComboBoxTag.setEnabled(true);
            jComboBoxStunde.setEnabled(true);
            jComboBoxMinute.setEnabled(true);
            jComboBoxSender.setEnabled(true);
            jButtonSenderAktualisieren.setEnabled(true);
            // Cancelling drops any task still waiting; the fresh Timer lets the next arm schedule
            // again.
            umschalten.cancel();
            umschalten = new Timer();
        }
    }


    /**
     * Timer task that performs the scheduled switch on the Timer's background thread and works
     * directly on the window's fields.
     */
    static class jetztUmschalten extends TimerTask
    {
        private final Hauptfenster hauptfenster;

        jetztUmschalten(Hauptfenster hauptfenster)
        {
            this.hauptfenster = hauptfenster;
        }

        public void run()
        {
            // The toggle and controls are reset before the request, so they show the idle state
            // even while a failing request is being retried.
            this.hauptfenster.jToggleButton1.setSelected(false);
            this.hauptfenster.jToggleButton1.setText("Timer aus");
            this.hauptfenster.jToggleButton1.setBackground( this.hauptfenster.jButtonBeenden.getBackground());
            this.hauptfenster.jComboBoxTag.setEnabled(true);
            this.hauptfenster.jComboBoxStunde.setEnabled(true);
            this.hauptfenster.jComboBoxMinute.setEnabled(true);
            this.hauptfenster.jComboBoxSender.setEnabled(true);
            this.hauptfenster.jButtonSenderAktualisieren.setEnabled(true);
            try {
                // The sender index is read from the combo box again on every run.
                URL url = new URL( "http://"+this.hauptfenster.jTextField1.getText()+":7575/cgi-bin/switchService?service="+this.hauptfenster.senderdaten[this.hauptfenster.jComboBoxSender.getSelectedIndex()] );

                URLConnection urlC = url.openConnection();
                InputStream is = urlC.getInputStream();
                is.read();
                is.close();

                this.hauptfenster.jTextFieldStatus.setText("zap: "+this.hauptfenster.senderliste[this.hauptfenster.jComboBoxSender.getSelectedIndex()]);
                // cancel() stops only this task, so the shared Timer stays usable for the next
                // arm. On an IOException this line is skipped and the task runs again a second
                // later.
                this.cancel();
            }
            catch( IOException ioe ) {
            // IOException
                System.err.println("Falsche URL:"+ioe);
            }
        }
    }


    void jMenuDateiBeenden_actionPerformed(ActionEvent e)
    {
        System.exit(0);
    }

    /**
     * Shows the about dialog at a fixed 210 by 240 size, centered with the same clamping as the
     * update info window.
     */
    void jMenuHilfeUeber_actionPerformed(ActionEvent e)
    {
        HilfeUeberDialog hilfeUeber = new HilfeUeberDialog() ;
        hilfeUeber.setSize(210,240);
        hilfeUeber.setResizable(false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = hilfeUeber.getSize();
        if (frameSize.height > screenSize.height)
           { frameSize.height = screenSize.height; }
        if (frameSize.width > screenSize.width)
           { frameSize.width = screenSize.width; }
        hilfeUeber.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
        hilfeUeber.setVisible(true);
    }


    /**
     * Writes bbzap.cfg in the layout configLaden reads: a marker line, three label-and-value lines
     * whose values start at index 40, and a closing marker. The labels here must keep their
     * padding, or configLaden would read its values from the wrong column.
     */
    void jButton1_actionPerformed(ActionEvent e)
    {
        try
        {
            // FileWriter truncates any existing file, so the whole config is rewritten each time.
            PrintWriter write = new PrintWriter( new BufferedWriter( new FileWriter( "bbzap.cfg" )));
            write.println("# EDIT AT YOUR OWN RISK!!! #");
            // The address is trimmed so that spaces typed around it are not stored.
            write.println("dBox2-IP:                               "+jTextField1.getText().trim());
            if (jCheckBox1.isSelected()) write.println("beim Starten Senderliste aktualisieren: ja"); else write.println("beim Starten Senderliste aktualisieren: nein");
            if (jCheckBox2.isSelected()) write.println("beim Starten auf Update ueberpruefen  : ja"); else write.println("beim Starten auf Update ueberpruefen  : nein");
            write.println("# EDIT AT YOUR OWN RISK!!! #");
            write.close();
            jTextFieldStatus.setText("Einstellungen gespeichert");
        }
        catch( IOException ioe )
        { jTextFieldStatus.setText("Einstellungen nicht gespeichert: "+ioe); }
    }

    /**
     * Opens the update dialog at a fixed 350 by 220 size, centered on the screen.
     */
    void jMenuHilfeUpdate_actionPerformed(ActionEvent e)
    {
        UpdateDialog update = new UpdateDialog() ;
        update.setSize(350,220);
        update.setResizable(false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = update.getSize();
        if (frameSize.height > screenSize.height)
           { frameSize.height = screenSize.height; }
        if (frameSize.width > screenSize.width)
           { frameSize.width = screenSize.width; }
        update.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
        update.setVisible(true);
    }

    /**
     * Posts a feedback report: because doOutput is set and a body is written, the connection sends
     * a POST. The body starts with nachricht=, so the header block and the typed text both arrive
     * as the value of that one form field.
     */
    void jButton2_actionPerformed(ActionEvent e)
    {
        try {
            URL url = new URL( "http://updates.example/dbox2/send.php3" );
            URLConnection urlC = url.openConnection();
            urlC.setDoOutput( true );
            // writeBytes sends only the low byte of each character.
            DataOutputStream dos = new DataOutputStream( urlC.getOutputStream() );
            Calendar jetzt = Calendar.getInstance();
            // The header block carries this build's version, the current time, the local host, and
            // the operating system, Java and user properties.
            dos.writeBytes("nachricht=#################################################################################\n");
            dos.writeBytes("bbZap-Version                    :v0.8i\n");
            dos.writeBytes("Uhrzeit                          :"+jetzt.getTime().toString()+"\n");
            dos.writeBytes("Host                             :"+InetAddress.getLocalHost()+"\n");
            dos.writeBytes("OS                               :"+System.getProperty("os.name")+"\n");
            dos.writeBytes("OS Version                       :"+System.getProperty("os.version")+"\n");
            dos.writeBytes("OS Arch                          :"+System.getProperty("os.arch")+"\n");
            dos.writeBytes("Java-Class-Path                  :"+System.getProperty("java.class.path")+"\n");
            dos.writeBytes("Java-Class-Path-Version          :"+System.getProperty("java.class.version")+"\n");
            dos.writeBytes("Java installation directory      :"+System.getProperty("java.home")+"\n");
            dos.writeBytes("Java vendor-specific string      :"+System.getProperty("java.vendor")+"\n");
            dos.writeBytes("Java vendor URL                  :"+System.getProperty("java.vendor.url")+"\n");
            dos.writeBytes("Java version number              :"+System.getProperty("java.version")+"\n");
            dos.writeBytes("User's current working directory :"+System.getProperty("user.dir")+"\n");
            dos.writeBytes("User home directory              :"+System.getProperty("user.home")+"\n");
            dos.writeBytes("User account name                :"+System.getProperty("user.name")+"\n");
            dos.writeBytes("#################################################################################\n");
            // The typed text is form-encoded, so "&" and "+" arrive as typed.
            dos.writeBytes("NACHRICHT\n\n"+URLEncoder.encode(jTextArea1.getText(),"ISO-8859-1")+"\n");
            // Opening the input stream sends the body and waits for the reply, which then replaces
            // the typed comment in the text area.
            InputStream is = urlC.getInputStream();
            String inhalt="";
            int oneChar;
            while ((oneChar=is.read()) != -1) inhalt=inhalt+(char)(oneChar);
            jTextArea1.setText(inhalt);
            jTextFieldStatus.setText("Kommentar verschickt");
        }
        catch( IOException ioe ) {
            // On failure the typed comment stays in place and the status line is unchanged.
            System.err.println("Falsche URL:"+ioe);
        }
    }

}

/**
 * Forwards clicks on the save button to jButton1_actionPerformed on the window it holds.
 */
class Hauptfenster_jButton1_actionAdapter implements java.awt.event.ActionListener
{
    Hauptfenster adaptee;
    Hauptfenster_jButton1_actionAdapter(Hauptfenster adaptee)
    { this.adaptee = adaptee; }

    public void actionPerformed(ActionEvent e)
    { adaptee.jButton1_actionPerformed(e); }
}

/**
 * Forwards toggle clicks. By the time the action fires, Swing has already changed the selected
 * state that the handler reads.
 */
class Hauptfenster_jToggleButton1_actionAdapter implements java.awt.event.ActionListener
{
    Hauptfenster adaptee;
    Hauptfenster_jToggleButton1_actionAdapter(Hauptfenster adaptee) { this.adaptee = adaptee; }

    public void actionPerformed(ActionEvent e) { adaptee.jToggleButton1_actionPerformed(e); }
}

/**
 * Forwards clicks on the exit button, which ends the process.
 */
class Hauptfenster_jButtonBeenden_actionAdapter implements java.awt.event.ActionListener
{
    Hauptfenster adaptee;
    Hauptfenster_jButtonBeenden_actionAdapter(Hauptfenster adaptee) { this.adaptee = adaptee; }

    public void actionPerformed(ActionEvent e) { adaptee.jButtonBeenden_actionPerformed(e); }
}

/**
 * Forwards clicks on the refresh button to a new download of the service list.
 */
class Hauptfenster_jButtonSenderAktualisieren_actionAdapter implements java.awt.event.ActionListener
{
    Hauptfenster adaptee;
    Hauptfenster_jButtonSenderAktualisieren_actionAdapter(Hauptfenster adaptee) { this.adaptee = adaptee; }

    public void actionPerformed(ActionEvent e) { adaptee.jButtonSenderAktualisieren_actionPerformed(e); }
}

/**
 * Only mouseReleased reaches the window; the other mouse callbacks do nothing.
 */
class Hauptfenster_jList1_mouseAdapter implements java.awt.event.MouseListener
{
    Hauptfenster adaptee;
    Hauptfenster_jList1_mouseAdapter(Hauptfenster adaptee) { this.adaptee = adaptee; }

    public void mouseClicked(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { adaptee.jList1_mouseReleased(e); }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
}

/**
 * Forwards the file menu's exit item, which ends the process.
 */
class Hauptfenster_jMenuDateiBeenden_actionAdapter implements java.awt.event.ActionListener
{
    Hauptfenster adaptee;
    Hauptfenster_jMenuDateiBeenden_actionAdapter(Hauptfenster adaptee) { this.adaptee = adaptee; }

    public void actionPerformed(ActionEvent e) { adaptee.jMenuDateiBeenden_actionPerformed(e); }
}

/**
 * Forwards the help menu's about item to the handler that opens the centered about dialog.
 */
class Hauptfenster_jMenuHilfeUeber_actionAdapter implements java.awt.event.ActionListener
{
    Hauptfenster adaptee;
    Hauptfenster_jMenuHilfeUeber_actionAdapter(Hauptfenster adaptee) { this.adaptee = adaptee; }

    public void actionPerformed(ActionEvent e) { adaptee.jMenuHilfeUeber_actionPerformed(e); }
}

/**
 * Forwards the help menu's update item to the handler that opens the update dialog.
 */
class Hauptfenster_jMenuHilfeUpdate_actionAdapter implements java.awt.event.ActionListener {
    Hauptfenster adaptee;

    Hauptfenster_jMenuHilfeUpdate_actionAdapter(Hauptfenster adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jMenuHilfeUpdate_actionPerformed(e);
    }
}
