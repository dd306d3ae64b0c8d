// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.crypto;

public final class Password {

    private final char[] chars;

    private Password(char[] chars) {
        this.chars = chars.clone();
    }

    public static Password of(char[] chars) {
        return new Password(chars);
    }

    public char[] toCharArray() {
        return chars.clone();
    }
}
