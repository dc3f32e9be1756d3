/*
 * Checks the update check and the sending of comments against the local web server started by
 * WebServerStub on the port in the http.proxyPort property. The program reaches that server
 * through its proxy settings. version() writes the version file that the server reads on each
 * request, so a test can change the answer between fetches without a restart. The window built in
 * start writes the default bbzap.cfg, which turns on the update check for windows built later.
 */
package dorvobex;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.WebServerStub;

public class UpdateTest {
    Hauptfenster h;

    @Before
    public void start() throws Exception {
        new File("bbzap.cfg").delete();
        // Comments are appended to kommentare.txt, so an old file would break the endsWith check
        // below.
        new File("kommentare.txt").delete();
        WebServerStub.main(new String[] { System.getProperty("http.proxyPort"), "version.txt" });
        h = new Hauptfenster(); // writes the default bbzap.cfg: update check on at the next start
    }

    @After
    public void ende() {
        WebServerStub.server.stop(0);
        h.dispose();
    }

    static void version(String v) throws Exception {
        // One line in ISO-8859-1. The server sends back the first line plus "\n".
        Files.write(Paths.get("version.txt"), (v + "\n").getBytes(ISO_8859_1));
    }

    UpdateDialog abrufen() throws Exception {
        // invokeLater because the modal dialog would otherwise block the test thread until closed.
        SwingUtilities.invokeLater(() -> h.jMenuHilfeUpdate.doClick());
        UpdateDialog d = Gui.offen(UpdateDialog.class);
        // Each click is waited for on the event thread. The dialog object is returned so its
        // fields can still be read afterwards.
        Gui.edt(() -> d.jButton1.doClick());
        Gui.edt(() -> d.jButton2.doClick());
        return d;
    }

    @Test
    public void updateDialogAbrufen() throws Exception {
        version("0.8i");
        UpdateDialog d = abrufen();
        assertEquals("Du hast die aktuelle Version", d.jLabel5.getText());
        assertFalse(d.jButton1.isEnabled());

        version("0.9");
        d = abrufen();
        // The received text ends in "\n", so it is compared trimmed.
        assertEquals("0.9", d.jTextField2.getText().trim());
        assertEquals("Du hast NICHT die aktuelle Version!!!", d.jLabel5.getText());

        WebServerStub.server.stop(0);
        // With no server the fetch fails, and jButton1 is expected to stay enabled.
        assertTrue(abrufen().jButton1.isEnabled());
    }

    @Test(timeout = 20000)
    public void startPruefungMeldetNurNeuereVersion() throws Exception {
        version("0.8i");
        // Built on its own thread because a newer version makes the constructor open a modal
        // dialog. The version "0.8i" equals the program's own, so no dialog is expected, and get
        // waits at most 10 s.
        FutureTask<Hauptfenster> aktuell = new FutureTask<>(Hauptfenster::new);
        new Thread(aktuell).start();
        assertEquals("Programm gestartet", aktuell.get(10, TimeUnit.SECONDS).jTextFieldStatus.getText());
        aktuell.get().dispose();

        version("0.9");
        FutureTask<Hauptfenster> neuer = new FutureTask<>(Hauptfenster::new);
        new Thread(neuer).start();
        // The constructor blocks in this dialog, so neuer.get() below returns only after OK has
        // been clicked.
        updateInfoDialog info = Gui.offen(updateInfoDialog.class);
        assertEquals("Es gibt eine neuere Version!", info.jLabel1.getText());
        Gui.edt(() -> info.jButton1.doClick());
        assertEquals("Du hast NICHT die aktuelle Version!!!", neuer.get().jTextFieldStatus.getText());
        neuer.get().dispose();
    }

    @Test
    public void kommentarAbschicken() throws Exception {
        h.jTextArea1.setText("Tolles Programm");
        Gui.edt(() -> h.jButton2.doClick());
        String angekommen = new String(Files.readAllBytes(Paths.get("kommentare.txt")), ISO_8859_1);
        // The server stores the URL-decoded text after "nachricht=" in the form data, plus one
        // "\n".
        assertTrue(angekommen, angekommen.contains("bbZap-Version                    :v0.8i\n"));
        assertTrue(angekommen, angekommen.contains("OS                               :" + System.getProperty("os.name") + "\n"));
        assertTrue(angekommen, angekommen.endsWith("NACHRICHT\n\nTolles Programm\n\n"));
        // The reply replaces the text area. The server counts the message without the "\n" it
        // appended, hence length - 1: a file of 300 characters means a 299-character message.
        assertEquals("Danke! Dein Kommentar ist angekommen: 20 Zeilen, " + (angekommen.length() - 1) + " Zeichen.\n", h.jTextArea1.getText());
        assertEquals("Kommentar verschickt", h.jTextFieldStatus.getText());
    }
}
