/*
 * Adapts a Kotlin Function1 to java.util.function.Function, casting both the source and its result
 * according to kind. The pairs are: 0 gives AtomicLong and 1 HookFields, both from FunctionByKind;
 * 2 gives FieldLookupResult from FunctionByKind; 3 gives ConcurrentHashMap and 5 List, both from
 * ClassWalkFunction; 4 gives Method from ChainHook; every other kind gives FieldLookupResult from
 * ClassWalkFunction.
 */
package app.ui;

import app.hook.ChainHook;
import app.hook.FieldLookupResult;
import app.hook.HookFields;
import app.hook.ClassWalkFunction;

import kotlin.jvm.functions.Function1;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * kind selects which source class the function is cast to and which result type is returned. Any
 * kind outside 0 to 5 takes the FieldLookupResult branch. A source of the wrong class throws
 * ClassCastException when applied.
 */
public final class ComputeIfAbsentFunction implements Function {
    public final int kind;
    public final Function1 source;

    public ComputeIfAbsentFunction(Function1 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        Function1 source = this.source;
        switch (kind) {
            default:
                // A wrong result type throws ClassCastException, while a null result passes every
                // cast and is returned as null.
                return (FieldLookupResult) ((ClassWalkFunction) source).invoke(input);
            case 1:
                return (HookFields) ((FunctionByKind) source).invoke(input);
            case 3:
                return (ConcurrentHashMap) ((ClassWalkFunction) source).invoke(input);
            case 5:
                return (List) ((ClassWalkFunction) source).invoke(input);
            case 2:
                return (FieldLookupResult) ((FunctionByKind) source).invoke(input);
            case 0:
                return (AtomicLong) ((FunctionByKind) source).invoke(input);
            case 4:
                return (Method) ((ChainHook) source).invoke(input);
        }
    }
}
