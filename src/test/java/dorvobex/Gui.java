package dorvobex;

import java.awt.Window;
import javax.swing.SwingUtilities;

/** Runs steps on the event thread and finds the modal dialogs the program opens. */
class Gui {
    static void edt(Runnable schritt) throws Exception {
        SwingUtilities.invokeAndWait(schritt);
    }

    static <T extends Window> T offen(Class<T> art) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) if (art.isInstance(w) && w.isShowing()) return art.cast(w);
            Thread.sleep(50);
        }
        return null;
    }
}
