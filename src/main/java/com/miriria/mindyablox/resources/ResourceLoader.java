package com.miriria.mindyablox.resources;

import java.io.IOException;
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

    /**
     * Reads the whole resource as UTF-8 text; null if there is no such resource.
     */
    public static String loadString(String name) throws IOException {
        InputStream in = loadAsStream(name);
        if (in == null)
            return null;
        try {
            String string = new String(in.readAllBytes(), "UTF-8");
            System.out.println("loadString string is : "+string);
            return string;
        } finally {
            in.close();
        }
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
