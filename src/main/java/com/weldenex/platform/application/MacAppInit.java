package com.weldenex.platform.application;

/**
 * Mac integration: the menu bar at the top of the screen, and the program's name in the
 * application menu.
 */
class MacAppInit {
    MacAppInit(ApplicationImpl app) {
        // Swing reads these when it starts up, so they must be set before the first window.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", app.getName());
    }
}
