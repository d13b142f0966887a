package net.galdaza.io;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class GeneralClassLoader {

    /**
     * Loads the named class through a class loader over the given directory, asking the parent
     * loader first, and returns a new instance of it.
     */
    public static Object loadClassFromPath(String className, String path) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(path).toURI().toURL()},
            GeneralClassLoader.class.getClassLoader());
        return loader.loadClass(className).getDeclaredConstructor().newInstance();
    }

}
