/*
 * Serves every method of a decoder proxy from one handler, dispatching on the method name: the few
 * structural calls get fixed answers, and every element read gets a value chosen by its return
 * type. The element index in the second argument is looked up in descriptorNames, and that name in
 * probeValues. For example, with descriptorNames ["a", "b"] and probeValues {"b": "P"},
 * decodeElementIndex yields 0, then 1, then -1. decodeStringElement(d, 1) then returns "P", and
 * decodeStringElement(d, 0) returns "". The handler keeps state in nextIndex, so it serves one
 * decode pass only.
 */
package app.hook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Answers the calls of a kotlinx CompositeDecoder proxy while a generated serializer
 * deserializes: elements are handed out one by one in descriptor order, and each element named in
 * probeValues receives its probe string, so the caller can tell which field got which key. Other
 * elements get an empty or zero value (null for objects).
 */
public final class SettingsProxyHandler implements InvocationHandler {
    /**
     * Maps an element name to the string handed out for it. Names absent here get the default for
     * their type.
     */
    public final Map<String, String> probeValues;
    /**
     * Element names in descriptor order. Its size bounds both decodeElementIndex and the index
     * check below.
     */
    public final List<String> descriptorNames;
    /**
     * The next element index decodeElementIndex hands out.
     */
    public int nextIndex;

    public SettingsProxyHandler(Map<String, String> probeValues, List<String> descriptorNames) {
        this.probeValues = probeValues;
        this.descriptorNames = descriptorNames;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "decodeSequentially":
                // False makes the serializer ask for each index through decodeElementIndex.
                return Boolean.FALSE;
            case "decodeElementIndex":
                // -1 is CompositeDecoder.DECODE_DONE, returned once every element was handed out.
                return nextIndex < descriptorNames.size() ? nextIndex++ : -1;
            case "decodeCollectionSize":
                // -1 tells the serializer the collection size is not known in advance.
                return -1;
            case "endStructure":
                return null;
            case "toString":
                return "SettingsProxyHandler";
            case "hashCode":
                // hashCode and equals are identity-based, so the proxy behaves consistently as a
                // map or set key.
                return System.identityHashCode(proxy);
            case "equals":
                return args != null && args.length == 1 && args[0] == proxy;
            default:
                break;
        }
        // Every decode...Element(descriptor, index, ...) call carries the element index second.
        String probe = null;
        if (args != null && args.length >= 2 && args[1] instanceof Integer) {
            int index = (Integer) args[1];
            // An out-of-range or negative index is treated like an unnamed element, so it gets the
            // default value.
            if (index >= 0 && index < descriptorNames.size()) {
                probe = probeValues.get(descriptorNames.get(index));
            }
        }
        Class<?> type = method.getReturnType();
        if (type == String.class) {
            return probe != null ? probe : "";
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0.0f;
        }
        if (type == double.class) {
            return 0.0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == void.class) {
            return null;
        }
        // Serializable elements: a key gets its probe; anything else keeps the previous value
        // (the last argument of decode(Nullable)SerializableElement), which starts as null.
        if (probe != null) {
            return probe;
        }
        // Only the four-argument form carries a previous value. Other unknown object-returning
        // calls fall through to null.
        if (name.endsWith("SerializableElement") && args != null && args.length == 4) {
            return args[3];
        }
        return null;
    }
}
