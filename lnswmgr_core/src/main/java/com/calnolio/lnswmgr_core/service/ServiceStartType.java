/*
 * Lists the two start modes a service can be installed with, automatic or manual, each carrying a
 * German display label returned by getText.
 */
package com.calnolio.lnswmgr_core.service;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * Enum for the different types automatic service starts
 */
public enum ServiceStartType {
    AUTOMATICALLY(UIName.DE("Automatisch")),
    MANUALLY(UIName.DE("Manuell"));

    private final UIName text;

    ServiceStartType(@NotNull UIName text) {
        this.text = text;
    }

    public UIName getText() {
        return text;
    }
}
