package dorvobex;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Test;
import stubs.DBox2Stub;

public class HauptfensterTest {
    @Before
    public void ohneConfig() {
        // File.delete returns false when the file is absent, so a clean directory is fine here.
        new File("bbzap.cfg").delete();
    }

    @Test
    public void startOhneConfigSchreibtVorgaben() throws Exception {
        Hauptfenster h = new Hauptfenster();
        assertEquals("Datei \"bbzap.cfg\" kann nicht gefunden werden. Wurde neu erstellt!", h.jTextFieldStatus.getText());
        // Index 1 is the file's second line. The run of spaces aligning the value belongs to the
        // expected text.
        assertEquals("dBox2-IP:                               192.168.0.202", Files.readAllLines(Paths.get("bbzap.cfg")).get(1));
        assertEquals(2, h.getJMenuBar().getMenuCount());
        assertEquals(3, h.jTabbedPane1.getTabCount());
        h.dispose();
    }

    @Test
    public void speichernUndBeimStartLesen() throws Exception {
        Hauptfenster h = new Hauptfenster();
        h.jTextField1.setText("127.0.0.1");
        h.jCheckBox1.setSelected(true);
        h.jCheckBox2.setSelected(true);
        // invokeAndWait lets the click's handler finish on the event thread before the status is
        // read.
        Gui.edt(() -> h.jButton1.doClick());
        assertEquals("Einstellungen gespeichert", h.jTextFieldStatus.getText());
        h.dispose();

        // The server must run before the next constructor, because the saved check box makes the
        // window fetch the channel list while it is built. The basedir system property must point
        // at the directory holding stubs/sender.txt.
        DBox2Stub.main(new String[] { System.getProperty("basedir") + "/stubs/sender.txt" });
        try {
            Hauptfenster neu = new Hauptfenster();
            assertEquals("127.0.0.1", neu.jTextField1.getText());
            assertTrue(neu.jCheckBox1.isSelected());
            assertTrue(neu.jCheckBox2.isSelected());
            // "Channelliste beim Start aktualisieren" loaded the list while the window was built
            assertEquals("6 Sender", neu.jTextFieldSenderAnzahl.getText());
            neu.dispose();
        } finally {
            // Stopping in finally frees port 7575 for later tests even when an assertion fails.
            DBox2Stub.server.stop(0);
        }
    }

    @Test
    public void ueberDialog() throws Exception {
        Hauptfenster h = new Hauptfenster();
        // invokeLater, not invokeAndWait: the modal dialog would block the waiting test thread
        // until closed, and only the test closes it.
        SwingUtilities.invokeLater(() -> h.jMenuHilfeUeber.doClick());
        // Gui.offen polls up to 100 times at 50 ms. If it times out it gives null, and the next
        // line then fails the test.
        HilfeUeberDialog d = Gui.offen(HilfeUeberDialog.class);
        assertEquals("bbZap", d.jLabel1.getText());
        assertEquals("V0.8i", d.jLabel2.getText());
        assertEquals("(c) 2001 by Beispielautor", d.jLabel3.getText());
        Gui.edt(() -> d.jButton1.doClick());
        assertFalse(d.isShowing());
        h.dispose();
    }

    @Test
    public void beendenEndetDasProgramm() throws Exception {
        Hauptfenster h = new Hauptfenster();
        List<Integer> exits = new ArrayList<>();
        // The manager records each exit status and throws, so the JVM keeps running. The empty
        // checkPermission allows everything else, including removing the manager again.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { exits.add(status); throw new SecurityException(); }
        });
        try {
            for (Runnable weg : new Runnable[] { h.jButtonBeenden::doClick, h.jMenuDateiBeenden::doClick,
                    () -> h.dispatchEvent(new WindowEvent(h, WindowEvent.WINDOW_CLOSING)) })
                try { weg.run(); } catch (SecurityException e) { }
        } finally {
            System.setSecurityManager(null);
        }
        // All three paths must call exit, each with status 0.
        assertEquals(Arrays.asList(0, 0, 0), exits);
        h.dispose();
    }
}
