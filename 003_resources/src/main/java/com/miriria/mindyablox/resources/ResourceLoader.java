package com.miriria.mindyablox.resources;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads resources relative to this class.
 */
public class ResourceLoader {

    /**
     * Private constructor blocks instantiation, so only the static methods are used.
     */
    private ResourceLoader() {

    }

    public static String loadString(String name) {
        System.out.println("loadString string is : "+ResourceLoader.class.getResource(name).getQuery());
        return ResourceLoader.class.getResource(name).getQuery()+name;
    }

    /**
     * Names without a leading slash resolve against this class's package; a leading slash resolves
     * from the classpath root.
     */
    public static URL load(String name) {
        return ResourceLoader.class.getResource(name);
    }

    public static InputStream loadAsStream(String name) {
        return ResourceLoader.class.getResourceAsStream(name);
    }

}
