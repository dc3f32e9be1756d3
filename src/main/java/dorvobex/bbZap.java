/*
 * Starts the program: builds the main window, centers it on the screen and shows it.
 */
package dorvobex;

import java.awt.Dimension;
import java.awt.Toolkit;

public class bbZap {
    public static void main(String[] args) {
        Hauptfenster frame = new Hauptfenster();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height)
            { frameSize.height = screenSize.height; }
        if (frameSize.width > screenSize.width)
            { frameSize.width = screenSize.width; }
        // getSize returns a copy, so the clamping above limits only this offset and leaves the
        // window's size as it is. For example, a screen 1024 wide and a frame 800 wide give x =
        // 112.
        frame.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }
}
