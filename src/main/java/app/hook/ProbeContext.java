/*
 * A plain holder that passes the host ClassLoader to probe code and does nothing else.
 */
package app.hook;

// The owner of a DexKit probe (SubclassMatcher): the host's ClassLoader, which loads the classes
// the probe's results name.
public final class ProbeContext {
    public final ClassLoader classLoader;

    public ProbeContext(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
