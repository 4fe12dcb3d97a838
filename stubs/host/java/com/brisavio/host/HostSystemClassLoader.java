/*
 * Behaves as the JVM system class loader, except that every android.* class is reported as
 * missing.
 */
package com.brisavio.host;

/**
 * Host stand-in: the tests' JVM system class loader. It hides the android-all classes that sit on
 * the plain class path, so that libraries that probe the system class loader for a device (RxJava
 * looks for android.os.Build$VERSION there) see a plain JVM; inside Robolectric's sandbox the app
 * gets its Android classes as usual.
 */
public class HostSystemClassLoader extends ClassLoader {
    public HostSystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
