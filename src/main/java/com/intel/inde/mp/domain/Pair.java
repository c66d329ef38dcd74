/*
 * Holds two values of independent types in public, reassignable fields, with value equality, a
 * hash and a readable form that each handle null elements explicitly. Because the fields can
 * change, a pair's hash can change after it is stored in a hashed collection.
 */
package com.intel.inde.mp.domain;

public class Pair<T, U> {
    public T a;
    public U b;

    public Pair(T a, U b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Pair)) {
            return false;
        }

        Pair<T,U> p = (Pair<T,U>) obj;

        // Null-aware comparison: two nulls match, exactly one null fails, and otherwise the
        // element's own equals decides.
        if ((a == null && p.a != null)||(a != null && p.a == null)||(a != null && !a.equals(p.a))) {
            return false;
        }

        if ((b == null && p.b != null)||(b != null && p.b == null)||(b != null && !b.equals(p.b))) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hashFirst = 0;
        if (a != null) {
            hashFirst = a.hashCode();
        }

        // A null second element leaves the first element's hash unscaled.
        if (b == null) {
            return hashFirst;
        }

        // For example, a hash 2 and b hash 3 give 2*31+3 = 65.
        return hashFirst*31 + b.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        
        buffer.append("(");

        if (a == null) {
            buffer.append("NULL");
        } else {
            buffer.append(a.toString());
        }
        
        buffer.append(", ");

        if (b == null) {
            buffer.append("NULL");
        } else {
            buffer.append(b.toString());
        }

        buffer.append(")");

        return buffer.toString();
    }
}
