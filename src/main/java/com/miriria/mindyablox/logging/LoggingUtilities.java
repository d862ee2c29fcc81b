/*
 * Gets a java.util.logging Logger named after the given class's fully qualified name.
 */
package com.miriria.mindyablox.logging;

import java.util.logging.Logger;

public class LoggingUtilities {

    private LoggingUtilities() {}

    public static Logger getLogger(Class clazz) {
        return Logger.getLogger(clazz.getName());
    }
}
