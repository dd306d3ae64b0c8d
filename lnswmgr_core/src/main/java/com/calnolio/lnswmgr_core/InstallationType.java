package com.calnolio.lnswmgr_core;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public enum InstallationType implements BeamableEnum {
    UIApplication, Service, UnprivilegedService;

    public static final BeamInfo<InstallationType> BEAM_INFO = BeamInfo.ofEnum(InstallationType.class, 779, 2258);

    /**
     * @return true for {@link #Service} and {@link #UnprivilegedService}, false for {@link #UIApplication}
     */
    public boolean isServiceInstallation() {
        return this == Service || this == UnprivilegedService;
    }
}
