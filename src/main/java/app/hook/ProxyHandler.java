/*
 * Answers calls made on a dynamic proxy, with the behaviour chosen by kind. In both modes,
 * beginStructure returns the stored delegate whatever the arguments. With kind 0, every other
 * method throws IllegalStateException, including toString, equals and hashCode, which the proxy
 * also routes here. Any other kind additionally answers toString with a fixed label.
 */
package app.hook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

/** 动态代理处理器：只应答 beginStructure（及 toString），返回 delegate。 */
public final class ProxyHandler implements InvocationHandler {
    public final int kind;
    public final Object delegate;

    public ProxyHandler(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        switch (kind) {
            case 0: {
                if (!Intrinsics.areEqual(method.getName(), "beginStructure")) {
                    throw new IllegalStateException(("Unsupported promotion decoder " + method.getName()).toString());
                }
                return delegate;
            }
            default: {
                String name = method.getName();
                if (Intrinsics.areEqual(name, "beginStructure")) {
                    return delegate;
                } else if (Intrinsics.areEqual(name, "toString")) {
                    // Only this non-zero kind has a fixed toString answer; every other
                    // unrecognised call still throws.
                    return "DownloadLimitSchemaInput";
                } else {
                    throw new IllegalStateException(("未支持的反序列化步骤 " + method.getName()).toString());
                }
            }
        }
    }
}
