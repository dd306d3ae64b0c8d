/*
 * Lists the programs of an update server, installs the PLANNER 1.0 descriptor as a program and
 * asks whether an update exists for it. main first points the program home at a fresh temp
 * directory. It then starts a server on the catalogue folder and reads the installable programs
 * from it. Next it builds an install directory by hand: the copied descriptor, an
 * InstallationInfo, and an entry in the saved program order. Program reads that directory back,
 * and LegacyUpdateHandler checks it against the server, which is stopped in every case.
 */
package com.calnolio.example;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lnswmgr_core.InstallationInfo;
import com.calnolio.lnswmgr_core.InstallationType;
import com.calnolio.lnswmgr_core.KickStarterAPI;
import com.calnolio.lnswmgr_core.Program;
import com.calnolio.lnswmgr_core.config.Configuration;
import com.calnolio.lnswmgr_core.data.InstallableProgram;
import com.calnolio.lnswmgr_core.update.LegacyUpdateHandler;
import com.calnolio.lnswmgr_core.update.UpdatePacket;
import com.calnolio.lnswmgr_core.util.LogUtil;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramPaths;
import com.calnolio.stubs.updateserver.UpdateServer;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import ln.base_data.text.Name;

/**
 * Lists the programs of an update server, installs the older release of PLANNER and checks it for
 * an update. The argument is the update server stand-in's catalogue folder.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        // Set before any other call, so that paths resolved from the home property land in a new,
        // empty temp directory.
        System.setProperty(ProgramPaths.HOME_PROPERTY, Files.createTempDirectory("calnolio-example").toString());
        LogUtil.initLogger();
        // With no argument this throws ArrayIndexOutOfBoundsException before the server starts.
        Path catalogue = Path.of(args[0]);
        // Port 0 is passed, so the address is read back through server.url() rather than assumed.
        UpdateServer server = UpdateServer.start(catalogue, 0);
        try {
            URL host = server.url();
            // A temporary override from overwriteProxySettings wins; otherwise the saved settings
            // are used.
            ProxySettings proxySettings = Configuration.get().getProxySettings();
            for (InstallableProgram program : KickStarterAPI.readInstallablePrograms(host, proxySettings)) {
                System.out.println("Installable: " + program.getProgramID() + " (" + program.getProgramName() + ", "
                        + program.getProgramType() + ")");
            }

            Path descriptorFile = catalogue.resolve("PLANNER/1.0.json");
            ProgramDescriptor descriptor = ProgramDescriptor.readFromFile(FilePath.of(descriptorFile.toString()));
            // An empty index adds no extra level. Offline types get "Planner", or "Planner-N" when
            // taken. Online types get root/serverDir/programId, even if it exists.
            DirectoryPath installDir = KickStarterAPI.findNextAvailableInstallDir(Name.valueOf("Planner"), descriptor, "", host);
            // findNextAvailableInstallDir only computes the path, so the directory is created
            // here.
            Files.createDirectories(JdkFileBridge.toJdkPath(installDir));
            // Saved as pd.json, the name the Program constructor below is given.
            Files.copy(descriptorFile, JdkFileBridge.toJdkPath(installDir.filePathOf("pd.json")));
            // Program takes its name from "Planner" and parses the host string as a URL, so this
            // must be written before the Program is built.
            new InstallationInfo("Planner", host.toString(), null, null, IList.of(), InstallationType.UIApplication)
                    .toLocalDirectory(installDir);
            Program planner = new Program(installDir.filePathOf("pd.json"), installDir);
            // Appends the name to the saved order and saves it; a name already present makes
            // append throw.
            Configuration.get().programAdded(planner);
            System.out.println("Installed: " + planner.getName() + " " + planner.getSwReleaseId() + " in " + installDir);

            // An empty Optional means there is no update packet.
            Optional<UpdatePacket> update = new LegacyUpdateHandler(planner).createUpdatePacket(proxySettings);
            System.out.println(update.map(packet -> "Update available: "
                            + packet.newProgramDescriptor.programDescriptor.swReleaseInfo.swReleaseId)
                    .orElse("No update available"));
        } finally {
            // Runs on success and on any exception, so the server never outlives main.
            server.stop();
        }
    }
}
