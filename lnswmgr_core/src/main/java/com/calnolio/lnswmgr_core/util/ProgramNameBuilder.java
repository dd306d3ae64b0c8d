package com.calnolio.lnswmgr_core.util;

import com.calnolio.lnswmgr_core.config.OrderOfInstalledPrograms;

import java.net.URL;
import java.util.function.Predicate;

import ln.base_data.text.Name;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Builds and ensures that program names are unique for the specific OrderOfInstalledPrograms.
 */
public final class ProgramNameBuilder {

    /**
     * The maximum number of similar names accepted.
     */
    private static final int MAX_SIMILAR_NAMES = 10000;

    private ProgramNameBuilder() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a name that is available in the given OrderOfInstalledPrograms. The returned name is the suggested name
     * possibly combined with an integer in order to get a unique name.
     *
     * @param currentName the current name, or NIL if there is none yet
     * @param baseName    the base name
     * @param ooip        the currently installed programs
     * @param origin      the origin type
     * @param suffix      the suffix to the base name, only used if origin is neither LNFC nor LNSA and name is NIL
     * @param lnfcName    the original LNFC program name
     * @param repoURL     the repository url
     * @return an available name
     */
    @NotNull
    public static Name buildUniqueName(@NotNull Name currentName, @NotNull String baseName, @NotNull OrderOfInstalledPrograms ooip,
                                       @NotNull String origin, @NotNull String suffix, @NotNull String lnfcName, @NotNull URL repoURL) {
        // The OrderOfInstalledPrograms is only used as the availability test.
        return buildName(currentName, baseName, ooip::isNameAvailable, origin, suffix, lnfcName, repoURL);
    }

    @NotNull
    static Name buildName(@NotNull Name currentName, @NotNull String baseName, @NotNull Predicate<Name> nameFilter,
                          @NotNull String origin, @NotNull String suffix, @NotNull String lnfcName, @NotNull URL repoURL) {
        // Precedence: an existing name is kept, with a number added if it is taken. Next come LNFC
        // and LNSA names tagged with the repository URL, and last the base name plus suffix. The
        // suffix is therefore ignored for LNFC, for LNSA and whenever a name already exists.
        if (!currentName.isNIL()) {
            return findAvailableName(currentName, nameFilter);
        } else if (origin.equals("LNFC")) {
            // Gives lnfcName@<repository URL>, while LNSA below uses baseName in the same form.
            return findAvailableName(Name.safeValueOf(lnfcName + "@" + repoURL.toExternalForm()), nameFilter);
        } else if (origin.equals("LNSA")) {
            return findAvailableName(Name.safeValueOf(baseName + "@" + repoURL.toExternalForm()), nameFilter);
        }
        // For example, "Viewer" with suffix " beta " gives "Viewer-beta", and an empty suffix
        // leaves "Viewer".
        String recipeName = StringUtil.isEmpty(suffix) ? baseName : (baseName + "-" + suffix.trim());
        return findAvailableName(Name.safeValueOf(recipeName), nameFilter);
    }

    /**
     * Returns the given name if it is available, otherwise the name with '-n' appended, where n is the first of
     * 1, 2, 3... that gives an available name. Throws 'UnsupportedOperationException' when n goes beyond
     * 'MAX_SIMILAR_NAMES'.
     *
     * @param baseName       the base name, without '-n' suffix
     * @param nameFilter answers whether a name is available
     * @return a name that is available in OrderOfInstalledPrograms
     */
    private static Name findAvailableName(@NotNull Name baseName, @NotNull Predicate<Name> nameFilter) {
        // Set the first iteration
        Name nextName = baseName;
        String baseNameAsStr = baseName.stringValue();
        int serialNumb = 1;
        // While the name is not available, append '-N' to the base name and try again
        while (!nameFilter.test(nextName)) {
            // The number is always appended to the original base and never stacked. If "Foo" and
            // "Foo-1" are taken, the result is "Foo-2".
            nextName = Name.valueOf(baseNameAsStr + "-" + serialNumb++);
            // At most MAX_SIMILAR_NAMES similarly named programs are handled.
            if (serialNumb > MAX_SIMILAR_NAMES) {
                throw new UnsupportedOperationException("More than 10'000 similarly named programs are not supported.");
            }
        }
        return nextName;
    }
}
