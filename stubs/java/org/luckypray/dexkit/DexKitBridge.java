/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the bridge that searches the
 * host's code. On a device DexKit reads the host's APK; here the host's classes are plain class
 * files, so create(...) reads the class path's directories (a jar or directory given by path is
 * read instead when it exists), leaving out the module's, the stand-ins' and the libraries'
 * packages (see DexIndex). findClass and findMethod evaluate the matchers over what was read.
 */
package org.luckypray.dexkit;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.luckypray.dexkit.query.FindClass;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.ClassDataList;
import org.luckypray.dexkit.result.FieldData;
import org.luckypray.dexkit.result.FieldUsingType;
import org.luckypray.dexkit.result.MethodData;
import org.luckypray.dexkit.result.MethodDataList;
import org.luckypray.dexkit.result.UsingFieldData;

public final class DexKitBridge implements Closeable {
    private volatile DexIndex index;

    private DexKitBridge(DexIndex index) {
        this.index = index;
    }

    /** Reads the directories on the class path of loader (and its parents) and on java.class.path. */
    public static DexKitBridge create(ClassLoader loader, boolean useMemoryDexFile) {
        // useMemoryDexFile is ignored here; in DexKit it chooses whether the dex is read from the
        // loader's memory or from the APK file.
        Set<File> roots = new LinkedHashSet<>();
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) l).getURLs()) {
                    if ("file".equals(url.getProtocol())) {
                        try {
                            roots.add(new File(url.toURI()));
                        } catch (URISyntaxException ignored) {
                        }
                    }
                }
            }
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(new File(entry));
            }
        }
        List<File> directories = new ArrayList<>();
        for (File root : roots) {
            if (root.isDirectory()) {
                directories.add(root);
            }
        }
        return read(directories);
    }

    /**
     * Reads the jar or directory at apkPath. A path that does not exist here (such as the host's
     * APK path on a device) reads the class path's directories, as create(ClassLoader, boolean).
     */
    public static DexKitBridge create(String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return create(DexKitBridge.class.getClassLoader(), true);
        }
        return read(List.of(file));
    }

    private static DexKitBridge read(List<File> roots) {
        DexIndex index = new DexIndex();
        try {
            for (File root : roots) {
                index.scan(root, roots);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new DexKitBridge(index);
    }

    public ClassDataList findClass(FindClass findClass) {
        DexIndex index = index();
        ClassDataList result = new ClassDataList();
        for (DexIndex.TypeEntry type : index.definedClasses) {
            if (DexIndex.inPackages(type.name, findClass.searchPackages) && index.matchClass(type, findClass.matcher)) {
                result.add(classData(type));
            }
        }
        return result;
    }

    public MethodDataList findMethod(FindMethod findMethod) {
        DexIndex index = index();
        MethodDataList result = new MethodDataList();
        for (DexIndex.TypeEntry type : index.definedClasses) {
            if (!DexIndex.inPackages(type.name, findMethod.searchPackages)) {
                continue;
            }
            for (int id : type.methodIds) {
                DexIndex.MethodEntry method = index.methods.get(id);
                if (index.matchMethod(method, findMethod.matcher)) {
                    result.add(methodData(method));
                }
            }
        }
        return result;
    }

    /** The types with these ids (used by the result classes). */
    public ClassDataList getTypeByIds(long[] encodeIds) {
        DexIndex index = index();
        ClassDataList result = new ClassDataList();
        for (long encodeId : encodeIds) {
            result.add(classData(index.types.get((int) encodeId)));
        }
        return result;
    }

    /** The methods that the method with this id calls (used by MethodData). */
    public MethodDataList getInvokeMethods(long encodeId) {
        DexIndex index = index();
        MethodDataList result = new MethodDataList();
        for (int id : index.methods.get((int) encodeId).invokeIds) {
            result.add(methodData(index.methods.get(id)));
        }
        return result;
    }

    /** The field accesses of the method with this id (used by MethodData). */
    public List<UsingFieldData> getMethodUsingFields(long encodeId) {
        DexIndex index = index();
        List<UsingFieldData> result = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> use : index.methods.get((int) encodeId).fieldUses) {
            DexIndex.FieldEntry field = index.fields.get(use.getKey());
            result.add(new UsingFieldData(
                    new FieldData(this, field.id, 0, field.classId, field.access, field.descriptor, field.typeId),
                    use.getValue() ? FieldUsingType.Write : FieldUsingType.Read));
        }
        return result;
    }

    @Override
    public void close() {
        // DexKit frees its native handle on close, but this stub only drops the index, so later
        // queries throw IllegalStateException from index().
        index = null;
    }

    private DexIndex index() {
        DexIndex current = index;
        if (current == null) {
            throw new IllegalStateException("DexKitBridge is closed");
        }
        return current;
    }

    private ClassData classData(DexIndex.TypeEntry type) {
        // The dexId passed is always 0 here, the same as in methodData and in the FieldData built
        // by getMethodUsingFields, because the stub reads one set of class files, whereas DexKit
        // gives each dex file of the APK its own id.
        return new ClassData(this, type.id, 0, type.access, type.descriptor, type.superId < 0 ? null : type.superId,
                type.interfaceIds, type.methodIds, type.fieldIds);
    }

    private MethodData methodData(DexIndex.MethodEntry method) {
        return new MethodData(this, method.id, 0, method.classId, method.access, method.descriptor,
                method.returnTypeId, method.paramTypeIds);
    }
}
