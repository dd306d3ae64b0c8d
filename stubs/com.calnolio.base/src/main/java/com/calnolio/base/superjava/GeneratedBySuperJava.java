// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.superjava;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code that the maker's source generator handles; it has no effect here.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GeneratedBySuperJava {
}
