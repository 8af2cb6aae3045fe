/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a class query for
 * DexKitBridge.findClass. searchPackages (dotted names) limits it to those packages and their
 * subpackages; a null matcher accepts every class.
 */
package org.luckypray.dexkit.query;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.luckypray.dexkit.query.matchers.ClassMatcher;

public final class FindClass {
    public Collection<String> searchPackages;
    public ClassMatcher matcher;

    public FindClass matcher(Function1<? super ClassMatcher, Unit> init) {
        ClassMatcher classMatcher = new ClassMatcher();
        init.invoke(classMatcher);
        this.matcher = classMatcher;
        return this;
    }
}
