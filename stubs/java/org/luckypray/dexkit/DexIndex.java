/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: where the real one searches
 * the host's dex files in native code, this reads the host's class files with ASM into tables of
 * types, methods and fields (with the strings, numbers, calls and field accesses of each method's
 * code) and evaluates the query matchers over them.
 */
package org.luckypray.dexkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.luckypray.dexkit.query.matchers.ClassMatcher;
import org.luckypray.dexkit.query.matchers.EncodeValueByte;
import org.luckypray.dexkit.query.matchers.EncodeValueDouble;
import org.luckypray.dexkit.query.matchers.EncodeValueFloat;
import org.luckypray.dexkit.query.matchers.EncodeValueInt;
import org.luckypray.dexkit.query.matchers.EncodeValueLong;
import org.luckypray.dexkit.query.matchers.EncodeValueShort;
import org.luckypray.dexkit.query.matchers.FieldMatcher;
import org.luckypray.dexkit.query.matchers.MethodMatcher;
import org.luckypray.dexkit.query.matchers.MethodsMatcher;
import org.luckypray.dexkit.query.matchers.ParameterMatcher;
import org.luckypray.dexkit.query.matchers.ParametersMatcher;
import org.luckypray.dexkit.query.matchers.UsingFieldMatcher;
import org.luckypray.dexkit.query.matchers.base.NumberEncodeValueMatcher;
import org.luckypray.dexkit.query.matchers.base.StringMatcher;
import org.luckypray.dexkit.query.enums.UsingType;
import org.luckypray.dexkit.util.DexSignUtil;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class DexIndex {
    /** Class files under these paths are the module's, the stand-ins', the start harness's or the libraries', not the host's. */
    private static final String[] SKIPPED = {
        "app/", "xyz/", "start/", "kotlin/", "org/luckypray/", "io/github/libxposed/", "org/junit/", "META-INF/"
    };

    static final class TypeEntry {
        final int id;
        final String descriptor;
        final String name;
        boolean defined;
        int access;
        int superId = -1;
        final List<Integer> interfaceIds = new ArrayList<>();
        final List<Integer> methodIds = new ArrayList<>();
        final List<Integer> fieldIds = new ArrayList<>();

        TypeEntry(int id, String descriptor) {
            this.id = id;
            this.descriptor = descriptor;
            this.name = DexSignUtil.getTypeName(descriptor);
        }
    }

    static final class MethodEntry {
        final int id;
        final int classId;
        final String name;
        final String descriptor;
        final int returnTypeId;
        final List<Integer> paramTypeIds = new ArrayList<>();
        boolean defined;
        int access;
        final List<String> strings = new ArrayList<>();
        final List<Number> numbers = new ArrayList<>();
        final List<Integer> invokeIds = new ArrayList<>();
        /** Field id and true for a write, in code order. */
        final List<Map.Entry<Integer, Boolean>> fieldUses = new ArrayList<>();

        MethodEntry(int id, int classId, String name, String descriptor, int returnTypeId) {
            this.id = id;
            this.classId = classId;
            this.name = name;
            this.descriptor = descriptor;
            this.returnTypeId = returnTypeId;
        }
    }

    static final class FieldEntry {
        final int id;
        final int classId;
        final String descriptor;
        final int typeId;
        int access;

        FieldEntry(int id, int classId, String descriptor, int typeId) {
            this.id = id;
            this.classId = classId;
            this.descriptor = descriptor;
            this.typeId = typeId;
        }
    }

    final List<TypeEntry> types = new ArrayList<>();
    final List<MethodEntry> methods = new ArrayList<>();
    final List<FieldEntry> fields = new ArrayList<>();
    /** The classes read from class files, in the order read. */
    final List<TypeEntry> definedClasses = new ArrayList<>();
    private final Map<String, TypeEntry> typesByDescriptor = new HashMap<>();
    private final Map<String, MethodEntry> methodsByDescriptor = new HashMap<>();
    private final Map<String, FieldEntry> fieldsByDescriptor = new HashMap<>();

    // Reading

    /**
     * Reads a directory of class files, or a jar (or zip) of them. Directories among otherRoots
     * inside a directory root are left to their own scan.
     */
    void scan(File root, Collection<File> otherRoots) throws IOException {
        if (root.isDirectory()) {
            List<Path> files = new ArrayList<>();
            Set<Path> nested = new HashSet<>();
            for (File other : otherRoots) {
                nested.add(other.toPath());
            }
            nested.remove(root.toPath());
            Files.walkFileTree(root.toPath(), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                    return nested.contains(dir) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    if (file.toString().endsWith(".class")) {
                        files.add(file);
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
            Collections.sort(files);
            for (Path file : files) {
                String path = root.toPath().relativize(file).toString().replace(File.separatorChar, '/');
                if (!skipped(path)) {
                    read(path, Files.readAllBytes(file));
                }
            }
        } else if (root.isFile()) {
            try (ZipFile zip = new ZipFile(root)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    if (entry.getName().endsWith(".class") && !skipped(entry.getName())) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            read(entry.getName(), in.readAllBytes());
                        }
                    }
                }
            }
        }
    }

    private static boolean skipped(String path) {
        if (path.endsWith("module-info.class") || path.endsWith("package-info.class")) {
            return true;
        }
        for (String prefix : SKIPPED) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** A class file counts only at the path its class name gives (as a class loader finds it). */
    private void read(String path, byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        if (!path.equals(reader.getClassName() + ".class")) {
            return;
        }
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            private TypeEntry type;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                TypeEntry entry = type("L" + name + ";");
                // The first copy of a class on the path wins, as with class loading.
                if (entry.defined) {
                    return;
                }
                type = entry;
                entry.defined = true;
                entry.access = access & 0xFFFF & ~Opcodes.ACC_SUPER;
                entry.superId = superName == null ? -1 : type("L" + superName + ";").id;
                for (String i : interfaces) {
                    entry.interfaceIds.add(type("L" + i + ";").id);
                }
                definedClasses.add(entry);
            }

            @Override
            public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                if (type != null) {
                    FieldEntry field = field(type.descriptor, name, descriptor);
                    field.access = access & 0xFFFF;
                    type.fieldIds.add(field.id);
                }
                return null;
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                if (type == null) {
                    return null;
                }
                MethodEntry method = method(type.descriptor, name, descriptor);
                method.defined = true;
                method.access = access & 0xFFFF;
                type.methodIds.add(method.id);
                return new CodeReader(method);
            }
        }, ClassReader.SKIP_FRAMES);
    }

    /** Collects what a method's code uses: string and number constants, calls and field accesses. */
    private final class CodeReader extends MethodVisitor {
        private final MethodEntry method;

        CodeReader(MethodEntry method) {
            super(Opcodes.ASM9);
            this.method = method;
        }

        @Override
        public void visitLdcInsn(Object value) {
            if (value instanceof String) {
                method.strings.add((String) value);
            } else if (value instanceof Number) {
                method.numbers.add((Number) value);
            }
        }

        @Override
        public void visitIntInsn(int opcode, int operand) {
            if (opcode == Opcodes.BIPUSH || opcode == Opcodes.SIPUSH) {
                method.numbers.add(operand);
            }
        }

        @Override
        public void visitInsn(int opcode) {
            if (opcode >= Opcodes.ICONST_M1 && opcode <= Opcodes.ICONST_5) {
                method.numbers.add(opcode - Opcodes.ICONST_0);
            } else if (opcode == Opcodes.LCONST_0 || opcode == Opcodes.LCONST_1) {
                method.numbers.add((long) (opcode - Opcodes.LCONST_0));
            } else if (opcode >= Opcodes.FCONST_0 && opcode <= Opcodes.FCONST_2) {
                method.numbers.add((float) (opcode - Opcodes.FCONST_0));
            } else if (opcode == Opcodes.DCONST_0 || opcode == Opcodes.DCONST_1) {
                method.numbers.add((double) (opcode - Opcodes.DCONST_0));
            }
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface) {
            int id = method(ownerDescriptor(owner), name, descriptor).id;
            if (!method.invokeIds.contains(id)) {
                method.invokeIds.add(id);
            }
        }

        @Override
        public void visitFieldInsn(int opcode, String owner, String name, String descriptor) {
            boolean write = opcode == Opcodes.PUTFIELD || opcode == Opcodes.PUTSTATIC;
            method.fieldUses.add(Map.entry(field(ownerDescriptor(owner), name, descriptor).id, write));
        }

        @Override
        public void visitInvokeDynamicInsn(String name, String descriptor, Handle bootstrap, Object... arguments) {
            // javac joins strings through StringConcatFactory; the dex compiler turns the constant
            // parts of the recipe into string constants, so they count as used strings here too.
            if ("java/lang/invoke/StringConcatFactory".equals(bootstrap.getOwner()) && "makeConcatWithConstants".equals(bootstrap.getName())) {
                for (String part : ((String) arguments[0]).split("[\u0001\u0002]")) {
                    if (!part.isEmpty()) {
                        method.strings.add(part);
                    }
                }
                for (int i = 1; i < arguments.length; i++) {
                    if (arguments[i] instanceof String) {
                        method.strings.add((String) arguments[i]);
                    }
                }
            }
        }
    }

    private static String ownerDescriptor(String owner) {
        return owner.startsWith("[") ? owner : "L" + owner + ";";
    }

    private TypeEntry type(String descriptor) {
        TypeEntry entry = typesByDescriptor.get(descriptor);
        if (entry == null) {
            entry = new TypeEntry(types.size(), descriptor);
            types.add(entry);
            typesByDescriptor.put(descriptor, entry);
        }
        return entry;
    }

    private MethodEntry method(String ownerDescriptor, String name, String jvmDescriptor) {
        String descriptor = ownerDescriptor + "->" + name + jvmDescriptor;
        MethodEntry entry = methodsByDescriptor.get(descriptor);
        if (entry == null) {
            Type methodType = Type.getMethodType(jvmDescriptor);
            entry = new MethodEntry(methods.size(), type(ownerDescriptor).id, name, descriptor,
                    type(methodType.getReturnType().getDescriptor()).id);
            for (Type param : methodType.getArgumentTypes()) {
                entry.paramTypeIds.add(type(param.getDescriptor()).id);
            }
            methods.add(entry);
            methodsByDescriptor.put(descriptor, entry);
        }
        return entry;
    }

    private FieldEntry field(String ownerDescriptor, String name, String typeDescriptor) {
        String descriptor = ownerDescriptor + "->" + name + ":" + typeDescriptor;
        FieldEntry entry = fieldsByDescriptor.get(descriptor);
        if (entry == null) {
            entry = new FieldEntry(fields.size(), type(ownerDescriptor).id, descriptor, type(typeDescriptor).id);
            fields.add(entry);
            fieldsByDescriptor.put(descriptor, entry);
        }
        return entry;
    }

    // Matching

    static boolean inPackages(String className, Collection<String> packages) {
        if (packages == null) {
            return true;
        }
        for (String p : packages) {
            String prefix = p.replace('/', '.');
            if (className.startsWith(prefix.endsWith(".") ? prefix : prefix + ".")) {
                return true;
            }
        }
        return false;
    }

    boolean matchClass(TypeEntry type, ClassMatcher m) {
        if (m == null) {
            return true;
        }
        if (m.classNameMatcher != null && !matchString(m.classNameMatcher, type.name)) {
            return false;
        }
        if (m.superClassMatcher != null && (type.superId < 0 || !matchClass(types.get(type.superId), m.superClassMatcher))) {
            return false;
        }
        if (m.methodsMatcher != null && !matchMethods(type.methodIds, m.methodsMatcher)) {
            return false;
        }
        if (m.usingStringsMatcher != null) {
            List<String> strings = new ArrayList<>();
            for (int id : type.methodIds) {
                strings.addAll(methods.get(id).strings);
            }
            return matchStrings(m.usingStringsMatcher, strings);
        }
        return true;
    }

    boolean matchMethod(MethodEntry method, MethodMatcher m) {
        if (m == null) {
            return true;
        }
        if (m.nameMatcher != null && !matchString(m.nameMatcher, method.name)) {
            return false;
        }
        if (m.classMatcher != null && !matchClass(types.get(method.classId), m.classMatcher)) {
            return false;
        }
        if (m.returnTypeMatcher != null && !matchClass(types.get(method.returnTypeId), m.returnTypeMatcher)) {
            return false;
        }
        if (m.paramsMatcher != null && !matchParams(method.paramTypeIds, m.paramsMatcher)) {
            return false;
        }
        if (m.usingStringsMatcher != null && !matchStrings(m.usingStringsMatcher, method.strings)) {
            return false;
        }
        if (m.usingNumbersMatcher != null) {
            for (NumberEncodeValueMatcher n : m.usingNumbersMatcher) {
                if (method.numbers.stream().noneMatch(v -> matchNumber(n, v))) {
                    return false;
                }
            }
        }
        if (m.usingFieldsMatcher != null) {
            for (UsingFieldMatcher u : m.usingFieldsMatcher) {
                if (method.fieldUses.stream().noneMatch(use -> matchFieldUse(u, use.getKey(), use.getValue()))) {
                    return false;
                }
            }
        }
        return m.invokeMethodsMatcher == null || matchMethods(method.invokeIds, m.invokeMethodsMatcher);
    }

    /** Each method condition must be met by some method of the set. */
    private boolean matchMethods(List<Integer> methodIds, MethodsMatcher m) {
        if (m.methodsMatcher == null) {
            return true;
        }
        for (MethodMatcher condition : m.methodsMatcher) {
            boolean found = false;
            for (int id : methodIds) {
                if (matchMethod(methods.get(id), condition)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private boolean matchParams(List<Integer> paramTypeIds, ParametersMatcher m) {
        int count = paramTypeIds.size();
        if (m.rangeMatcher != null && (count < m.rangeMatcher.min || count > m.rangeMatcher.max)) {
            return false;
        }
        if (m.paramsMatcher == null) {
            return true;
        }
        if (m.paramsMatcher.size() != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            ParameterMatcher p = m.paramsMatcher.get(i);
            if (p != null && !matchClass(types.get(paramTypeIds.get(i)), p.typeMatcher)) {
                return false;
            }
        }
        return true;
    }

    private boolean matchFieldUse(UsingFieldMatcher u, int fieldId, boolean write) {
        if (u.usingType == UsingType.Read && write || u.usingType == UsingType.Write && !write) {
            return false;
        }
        FieldMatcher f = u.matcher;
        FieldEntry field = fields.get(fieldId);
        return f == null
                || (f.classMatcher == null || matchClass(types.get(field.classId), f.classMatcher))
                && (f.typeMatcher == null || matchClass(types.get(field.typeId), f.typeMatcher));
    }

    /** Each string condition must be met by one of the strings. */
    private static boolean matchStrings(List<StringMatcher> matchers, List<String> strings) {
        for (StringMatcher m : matchers) {
            if (strings.stream().noneMatch(s -> matchString(m, s))) {
                return false;
            }
        }
        return true;
    }

    static boolean matchString(StringMatcher m, String s) {
        String value = m.value;
        if (m.ignoreCase) {
            value = value.toLowerCase(Locale.ROOT);
            s = s.toLowerCase(Locale.ROOT);
        }
        if (value.isEmpty()) {
            return s.isEmpty();
        }
        switch (m.matchType) {
            case Equals:
                return s.equals(value);
            case StartsWith:
                return s.startsWith(value);
            case EndsWith:
                return s.endsWith(value);
            case SimilarRegex:
                boolean start = value.startsWith("^");
                boolean end = value.endsWith("$") && value.length() > (start ? 1 : 0);
                String text = value.substring(start ? 1 : 0, end ? value.length() - 1 : value.length());
                return start && end ? s.equals(text) : start ? s.startsWith(text) : end ? s.endsWith(text) : s.contains(text);
            default:
                return s.contains(value);
        }
    }

    /** Whole-number conditions match whole-number constants of the same value, float and double ones floating constants. */
    private static boolean matchNumber(NumberEncodeValueMatcher m, Number used) {
        boolean usedFloating = used instanceof Float || used instanceof Double;
        Object v = m.value;
        if (v instanceof EncodeValueFloat) {
            return usedFloating && used.floatValue() == ((EncodeValueFloat) v).getValue();
        }
        if (v instanceof EncodeValueDouble) {
            return usedFloating && (used.doubleValue() == ((EncodeValueDouble) v).getValue()
                    || used instanceof Float && used.floatValue() == (float) ((EncodeValueDouble) v).getValue());
        }
        long value;
        if (v instanceof EncodeValueByte) {
            value = ((EncodeValueByte) v).getValue();
        } else if (v instanceof EncodeValueShort) {
            value = ((EncodeValueShort) v).getValue();
        } else if (v instanceof EncodeValueInt) {
            value = ((EncodeValueInt) v).getValue();
        } else if (v instanceof EncodeValueLong) {
            value = ((EncodeValueLong) v).getValue();
        } else {
            return false;
        }
        return !usedFloating && used.longValue() == value;
    }
}
