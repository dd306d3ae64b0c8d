/*
 * Immutable description of where one program release is found: version, display name, URL path,
 * lifecycle string and an LTS flag. isEOL and isGA do exact, case-sensitive matches on the
 * lifecycle string. The natural ordering puts LTS releases first and, within each group, higher
 * versions before lower ones.
 */
package com.calnolio.lnswmgr_core.data;

import com.calnolio.program.SwReleaseId;

import org.jetbrains.annotations.NotNull;

public final class ProgramDescriptorLocation implements Comparable<ProgramDescriptorLocation> {
    private final String version;
    private final String versionName;
    private final String urlPath;
    private final String releaseLifeCycle;
    private final boolean lts;

    public ProgramDescriptorLocation(String version, String versionName, String urlPath, String releaseLifeCycle,
            boolean lts) {
        this.version = version;
        this.versionName = versionName;
        this.urlPath = urlPath;
        this.releaseLifeCycle = releaseLifeCycle;
        this.lts = lts;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getReleaseLifeCycle() {
        return releaseLifeCycle;
    }

    public boolean isLts() {
        return lts;
    }

    public boolean isEOL() {
        return "EOL".equals(releaseLifeCycle);
    }

    public boolean isGA() {
        return "GA".equals(releaseLifeCycle);
    }


    @Override
    public int compareTo(@NotNull ProgramDescriptorLocation programDescriptorLocation) {
        // An LTS entry sorts ahead of any non-LTS entry regardless of version, e.g. LTS 1.0 before
        // non-LTS 5.0.
        if (lts && !programDescriptorLocation.lts) {
            return -1;
        } else if (!lts && programDescriptorLocation.lts) {
            return 1;
        }
        // Both version strings are parsed again on every comparison.
        SwReleaseId swR1 = SwReleaseId.of(version);
        SwReleaseId swR2 = SwReleaseId.of(programDescriptorLocation.version);
        // The arguments are swapped, which reverses SwReleaseId's ordering so that a sorted list
        // begins with the highest version.
        return swR2.compareTo(swR1);
    }

}
