/*
 * Stand-in for BareBonesBrowserLaunch (com.centerkey), which no package registry serves: a small
 * replacement written from its one caller, handing on to what the platform offers.
 */
package com.centerkey;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web page in the user's browser.
 */
public class BareBonesBrowserLaunch
{
    private BareBonesBrowserLaunch()
    {
    }

    public static void openURL(String url) throws Exception
    {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            Desktop.getDesktop().browse(new URI(url));
        else
            new ProcessBuilder("xdg-open", url).start();
    }
}
