// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

public final class Types {

    public static final Type STRING = new Type(String.class, false);
    public static final Type BOOLEAN = new Type(Boolean.class, false);

    private Types() {
    }

    public static Type nullable(Type type) {
        return new Type(type.javaClass, true, type.parameters);
    }

    public static Type generified(Type type, Type[] parameters) {
        return new Type(type.javaClass, type.nullable, parameters);
    }
}
