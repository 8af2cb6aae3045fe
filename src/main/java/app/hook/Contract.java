/*
 * Immutable value holder with field-wise equality, a hash built from all three fields and a
 * readable toString.
 */
package app.hook;

import app.ui.Util;

// 宿主调用契约：base、registry 与 cn 标志
public final class Contract {
    public final String base;
    public final String registry;
    public final boolean cn;

    public Contract(String base, String registry, boolean cn) {
        this.base = base;
        this.registry = registry;
        this.cn = cn;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance returns true at once; otherwise both strings and the flag must match.
        // A null base or registry throws here and in hashCode.
        if (this != o) {
            if (o instanceof Contract) {
                Contract other = (Contract) o;
                if (base.equals(other.base) && registry.equals(other.registry) && cn == other.cn) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = base.hashCode() * 31;
        int combined = Util.hashCombine(registry, hash, 31);
        return Boolean.hashCode(cn) + combined;
    }

    @Override
    public String toString() {
        return Util.appendAll("Contract(base=", base, ", registry=", registry, ", cn=").append(cn).append(")").toString();
    }

}
