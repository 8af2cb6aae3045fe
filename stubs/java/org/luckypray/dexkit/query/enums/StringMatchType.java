/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: how a StringMatcher compares.
 */
package org.luckypray.dexkit.query.enums;

public enum StringMatchType {
    Contains,
    StartsWith,
    EndsWith,
    /** "^text" starts with, "text$" ends with, "^text$" equals, anything else contains. */
    SimilarRegex,
    Equals
}
