package com.calnolio.lnswmgr_core.config;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.scotty.BeamableObject;
import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.Type;
import com.calnolio.base.scotty.underthehood.Types;
import com.calnolio.base.superjava.GeneratedBySuperJava;

/**
 * This class maps each beamable ID to its class definition.
 * <p>
 * DO NOT EDIT THIS (generated) CODE!
 */
@GeneratedBySuperJava
public final class _ScottysAgent implements ScottysAgent {

  @Override
  public long[] getManagedBeamIds() {
    return new long[] {
      3345779525826L // UserLNSwMgrConfig
    };
  }

  @Override
  public BeamableDef<?> load(long beamId) {
    int[] parts = ScottysAgent.splitBeamId(beamId);
    int major = parts[0], minor = parts[1];
    if (major == 779) {
      switch (minor) {
        case 2242: return ScottysAgent.register(UserLNSwMgrConfig.BEAM_INFO, "UserLNSwMgrConfig")
          .superClass(BeamableObject.BEAM_INFO.beamId())
          .field(0, "languageTag", Types.STRING)
          .field(0, "programOrder", Types.generified(IList.BEAM_INFO.type, new Type[] {Types.STRING}))
          .field(0, "proxySettings", ProxySettings.BEAM_INFO.type)
          .transientField("alternativeLocalProxySettings")
          .read(UserLNSwMgrConfig::new)
          .write((t, w) -> UserLNSwMgrConfig.$write((UserLNSwMgrConfig) t, w));
      }
    }
    return null;
  }
}
