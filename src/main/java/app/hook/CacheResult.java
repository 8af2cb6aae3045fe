/*
 * Declares four plain enum constants, HIT, MISS, AMBIGUOUS and NATIVE, with no fields or methods.
 */
package app.hook;

public enum CacheResult {
    HIT,
    MISS,
    AMBIGUOUS,
    NATIVE
}
