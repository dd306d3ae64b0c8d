// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

/**
 * The declared type of a beamed field.
 */
public final class Type {

    final Class<?> javaClass;
    final boolean nullable;
    final Type[] parameters;

    public Type(Class<?> javaClass, boolean nullable, Type... parameters) {
        this.javaClass = javaClass;
        this.nullable = nullable;
        this.parameters = parameters;
    }
}
