/*
 * Reuses the splash window as an about box, brings it to the front on a later event-thread turn,
 * and closes it on the first mouse press anywhere in the application. The listener then removes
 * itself; a one-element array lets the anonymous listener refer to itself.
 */
package com.weldenex.platform.application;

import com.weldenex.ui.util.SwingUtilities2;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

public class About {

    public About(ApplicationImpl app) {
        final Splash splash = app.showSplash(false);

        SwingUtilities2.invokeLater(new Runnable() {
            public void run() {
                splash.getDialog().toFront();

                // closes the splash on the first mouse press anywhere
                final AWTEventListener[] listener = new AWTEventListener[1];
                listener[0] = new AWTEventListener() {
                    public void eventDispatched(AWTEvent event) {
                        // The cast holds because the listener is registered only with the mouse
                        // event mask.
                        MouseEvent me = (MouseEvent)event;
                        if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                            splash.close(true);
                            Toolkit.getDefaultToolkit().removeAWTEventListener(listener[0]);
                        }
                    }
                };
                Toolkit.getDefaultToolkit().addAWTEventListener(listener[0], AWTEvent.MOUSE_EVENT_MASK);
            }
        });
    }

}
