package dorvobex;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.DBox2Stub;

public class SenderTest {
    Hauptfenster h;

    @Before
    public void senderlisteHolen() throws Exception {
        new File("bbzap.cfg").delete();
        DBox2Stub.main(new String[] { System.getProperty("basedir") + "/stubs/sender.txt" });
        h = new Hauptfenster();
        h.jTextField1.setText("127.0.0.1");
        h.setVisible(true);
        Gui.edt(() -> h.jButtonSenderAktualisieren.doClick());
    }

    @After
    public void ende() {
        DBox2Stub.server.stop(0);
        h.dispose();
    }

    @Test
    public void senderlisteAktualisieren() throws Exception {
        assertEquals("Senderliste aktualisiert", h.jTextFieldStatus.getText());
        assertEquals("6 Sender", h.jTextFieldSenderAnzahl.getText());
        List<Object> namen = new ArrayList<>();
        // Copies every model entry in order, so the whole list is compared at once.
        for (int i = 0; i < h.jList1.getModel().getSize(); i++) namen.add(h.jList1.getModel().getElementAt(i));
        // Entries are the channel's number, five spaces and the name, in the order of the channel
        // file. Umlauts must survive the page's encoding.
        assertEquals(Arrays.asList("1     DAS ERSTE", "2     ZDF", "3     ARTE", "4     SÜSSES  SAURESTV",
                "5     PHÖNIX WELT", "6     KINDER-KANAL"), namen);
        // senderdaten holds the ids taken from the page's switchService links.
        assertEquals("d2f00041e1a7", h.senderdaten[3]);
        assertTrue(h.jToggleButton1.isEnabled() && h.jComboBoxSender.isEnabled());

        // A second refresh must replace the entries, not add to them: still 24 hours, 60 minutes
        // and 6 channels.
        Gui.edt(() -> h.jButtonSenderAktualisieren.doClick());
        assertEquals(24, h.jComboBoxStunde.getItemCount());
        assertEquals(60, h.jComboBoxMinute.getItemCount());
        assertEquals(6, h.jComboBoxSender.getItemCount());
    }

    @Test(timeout = 20000)
    public void senderlisteOhneHtmlEndeUndOhneBox() throws Exception {
        // Frees port 7575 for a server whose page stops after the table, with no closing body or
        // html tag.
        DBox2Stub.server.stop(0);
        HttpServer ohneEnde = HttpServer.create(new InetSocketAddress("127.0.0.1", 7575), 0);
        ohneEnde.createContext("/", ex -> {
            byte[] seite = "<html>\n<table>\n<tr><td><a href=\"/cgi-bin/switchService?service=2b660011ef4c\">ZDF</a></td></tr>\n</table>\n".getBytes();
            ex.sendResponseHeaders(200, seite.length);
            ex.getResponseBody().write(seite);
            ex.close();
        });
        ohneEnde.start();
        h.jButtonSenderAktualisieren.doClick(); // not on the event thread, so a hang ends at the timeout
        // Stopped before the next refresh, so that refresh finds no server on the port.
        ohneEnde.stop(0);
        assertEquals("1 Sender", h.jTextFieldSenderAnzahl.getText());

        Gui.edt(() -> h.jButtonSenderAktualisieren.doClick()); // no box answers now
        assertTrue(h.jTextFieldStatus.getText(), h.jTextFieldStatus.getText().startsWith("Falsche URL:"));
        // The failed refresh keeps the one entry from before.
        assertEquals(1, h.jList1.getModel().getSize());
    }

    @Test
    public void zapPerMausklick() throws Exception {
        // Bounds of index 2, the third entry (ARTE). The click lands 5 pixels inside its corner.
        Rectangle zeile = h.jList1.getCellBounds(2, 2);
        Gui.edt(() -> {
            // Only press and release are sent, with no MOUSE_CLICKED, so the expected zap must
            // come from these two events.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                h.jList1.dispatchEvent(new MouseEvent(h.jList1, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        zeile.x + 5, zeile.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        // The switchService handler stores the requested id, so this shows which link the click
        // followed.
        assertEquals("10050018005a", DBox2Stub.aktuell);
        assertEquals("zap: 3     ARTE", h.jTextFieldStatus.getText());
    }

    @Test
    public void timer() throws Exception {
        Gui.edt(() -> h.jToggleButton1.doClick()); // heute 0:00 is not later than now
        assertEquals("Umschaltzeit muss später als jetzt sein", h.jTextFieldStatus.getText());
        assertFalse(h.jToggleButton1.isSelected());
        assertTrue(h.jButtonSenderAktualisieren.isEnabled());

        Gui.edt(() -> {
            // "morgen" moves the switch time to tomorrow 0:00, which is later than now. Index 4 is
            // the fifth channel.
            h.jComboBoxTag.setSelectedItem("morgen");
            h.jComboBoxSender.setSelectedIndex(4);
            h.jToggleButton1.doClick();
        });
        // The number of seconds depends on the time of day, so only the pattern is checked.
        assertTrue(h.jTextFieldStatus.getText(), h.jTextFieldStatus.getText().matches("In \\d+ Sekunden schalte ich um auf 5     PHÖNIX WELT"));
        // While the timer is armed, the channel box and refresh are expected disabled; the second
        // click turns them back on.
        assertFalse(h.jComboBoxSender.isEnabled() || h.jButtonSenderAktualisieren.isEnabled());
        Gui.edt(() -> h.jToggleButton1.doClick());
        assertTrue(h.jComboBoxSender.isEnabled() && h.jButtonSenderAktualisieren.isEnabled());

        // Runs the timer task at once instead of waiting until midnight. It switches to the
        // channel chosen at index 4.
        new Hauptfenster.jetztUmschalten(h).run();
        assertEquals("2f1c0001cc21", DBox2Stub.aktuell);
        assertEquals("zap: 5     PHÖNIX WELT", h.jTextFieldStatus.getText());
    }

    @Test
    public void dBoxAusschaltenOhneGewaehltenSender() throws Exception {
        // jButton3 is expected to send the shutdown command even with no channel selected in the
        // list.
        Gui.edt(() -> h.jButton3.doClick());
        assertEquals("dBox ausgeschaltet", h.jTextFieldStatus.getText());
    }
}
