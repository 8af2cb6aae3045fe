/*
 * Holds a single-element immutable list with the one string the exact-match method search uses;
 * the private constructor leaves that static list as the only member.
 */
package app.hook;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The strings that the download-limit serializer's method uses, for the exact-match DexKit method
 * query (ReflectionRuleLambda kind 7). Guess: its serial name is the setting key that kind 6 looks
 * for with a contains-match.
 */
public final class SerializerBridge {
    public static final List<String> INSTANCE = CollectionsKt.listOf("video_download_limit_expansion");

    private SerializerBridge() {
    }
}
