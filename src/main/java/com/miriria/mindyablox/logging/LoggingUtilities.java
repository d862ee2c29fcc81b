package com.miriria.mindyablox.logging;

import java.util.logging.Logger;

public class LoggingUtilities {

    private LoggingUtilities() {}

    /**
     * Returns the logger named after the class's fully qualified name, so repeated calls share one
     * instance.
     */
    public static Logger getLogger(Class clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return logger;
    }
}
