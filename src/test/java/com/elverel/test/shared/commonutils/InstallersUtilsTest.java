/*
 * Builds a fake tree of build shares in a temporary folder once per class, then checks how
 * InstallersUtils and the platform path classes pick a build. The cases are the newest dev build
 * for Windows, a given build number for Linux, the newest Linux build that has a done file, and
 * release candidates by number or newest. File names come from the platform classes' own name
 * templates, so expected names follow those templates. The share roots are system properties set
 * before InstallersUtils is first used.
 */
package com.elverel.test.shared.commonutils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Resolves installers in a folder of fake installer files laid out like the build shares, named
 * with the platform classes' own templates.
 */
public class InstallersUtilsTest
{
    @ClassRule
    public static TemporaryFolder s_shares = new TemporaryFolder();

    /**
     * Share roots as InstallersUtils reports them, used to build the expected paths in every test.
     */
    private static Path s_devbuilds;
    private static Path s_releases;

    @BeforeClass
    public static void makeShares() throws Exception
    {
        // The share roots are read once, when InstallersUtils is first used.
        System.setProperty("installers.devbuilds", s_shares.newFolder("devbuilds").getPath());
        System.setProperty("installers.releases", s_shares.newFolder("releases").getPath());
        // Expected paths are built from InstallersUtils' own constants rather than from the
        // folders just made, so the assertions match the roots it actually read.
        s_devbuilds = new File(InstallersUtils.DEVBUILDS).toPath();
        s_releases = new File(InstallersUtils.RELEASES).toPath();

        for (String build : new String[] {"dev.22.0315.1042", "dev.22.0316.0900"})
        {
            Path dir = s_devbuilds.resolve("installers/dev/" + build);
            // The build number without the branch prefix, for example dev.22.0315.1042 gives
            // 22.0315.1042, which is what the Linux name template takes.
            String number = build.substring("dev.".length());
            // Each build gets a Windows installer and two Linux packages, the x86_64 server and an
            // automated-installer noarch one, so a Linux lookup has a second file of the same
            // template to pass over.
            touch(dir.resolve("installers").resolve(windowsName(build)));
            touch(dir.resolve("installers").resolve(String.format(new CentosInstallerPaths().getInstallerNameTemplate(InstallersUtils.Product.Server), number, ".x86_64")));
            touch(dir.resolve("installers").resolve(String.format(new CentosInstallerPaths().getInstallerNameTemplate(InstallersUtils.Product.Server), "automated-installer-" + number, ".noarch")));
        }
        // Only the older build is complete for Linux.
        touch(s_devbuilds.resolve("installers/dev/dev.22.0315.1042/server.lin.installers.done"));

        for (String rcAndBuild : new String[] {"rc1/rel-2022-1.22.0301.1200", "rc2/rel-2022-1.22.0308.1200"})
        {
            Path dir = s_releases.resolve("2022.1/" + rcAndBuild + "/installers");
            // The Windows name takes the build folder's name (rel-2022-1.22.0301.1200 and so on),
            // which is the parent of the installers folder.
            touch(dir.resolve(windowsName(dir.getParent().getFileName().toString())));
        }
    }

    private static String windowsName(String build)
    {
        // The template takes the build name and the architecture InstallersUtils reports.
        return String.format(new WixWindowsInstallerPaths().getInstallerNameTemplate(InstallersUtils.Product.Server), build, InstallersUtils.s_arch);
    }

    private static void touch(Path file) throws Exception
    {
        Files.createDirectories(file.getParent());
        // createFile fails when the file already exists, and the class rule folder lives for all
        // tests, so each path can be touched only once per class run.
        Files.createFile(file);
    }

    @Test
    public void resolvesWindowsAndLinuxInstallers()
    {
        // No build number: the newer dev.22.0316.0900 is expected for Windows, even though only
        // the older build has the Linux done file.
        InstallerPaths windows = InstallersUtils.getBranchInstallers("dev", null, null);
        assertEquals(s_devbuilds.resolve("installers/dev/dev.22.0316.0900/installers").resolve(windowsName("dev.22.0316.0900")).toString(),
                windows.getInstaller(InstallersUtils.Product.Server, InstallersUtils.Bitness.x64));

        // The build number picks 22.0315.1042; for Linux, getInstallerDir is expected to give the
        // x86_64 installer file path itself, not its folder.
        InstallerPaths linux = InstallersUtils.getBranchInstallersByBuildNumber("dev", "22.0315.1042", false, null, false);
        assertEquals(s_devbuilds.resolve("installers/dev/dev.22.0315.1042/installers").resolve(
                String.format(new CentosInstallerPaths().getInstallerNameTemplate(InstallersUtils.Product.Server), "22.0315.1042", ".x86_64")).toString(),
                linux.getInstallerDir());
    }

    @Test
    public void newestLinuxBuildMustBeMarkedDone()
    {
        InstallerPaths linux = new CentosInstallerPaths().getBranchInstallersOnDevbuilds("dev", null, null);
        // Without a build number, the newer build is passed over because it lacks
        // server.lin.installers.done; getInstallerDir names the file, hence the getParent.
        assertEquals(s_devbuilds.resolve("installers/dev/dev.22.0315.1042/installers").toString(), new File(linux.getInstallerDir()).getParent());
    }

    @Test
    public void linuxBranchWithNoBuildMarkedDoneHasNoInstaller() throws Exception
    {
        // A main build with an installer but no done file; it lands in the shared class folder, so
        // it stays in place for any test that runs later in this class.
        touch(s_devbuilds.resolve("installers/main/main.22.0320.1000/installers").resolve(
                String.format(new CentosInstallerPaths().getInstallerNameTemplate(InstallersUtils.Product.Server), "22.0320.1000", ".x86_64")));

        assertThrows(IllegalArgumentException.class, () -> new CentosInstallerPaths().getBranchInstallersOnDevbuilds("main", null, null));
    }

    @Test
    public void releaseCandidatesAreFoundByNumberOrNewest()
    {
        // rc2 is expected when no number is given, as the newest candidate; candidate number 1
        // picks the rc1 folder.
        assertEquals(s_releases.resolve("2022.1/rc2/rel-2022-1.22.0308.1200/installers").toString(),
                InstallersUtils.getReleaseInstallers("2022.1", null).getInstallerDir());
        assertEquals(s_releases.resolve("2022.1/rc1/rel-2022-1.22.0301.1200/installers").toString(),
                InstallersUtils.getReleaseInstallers("2022.1", 1).getInstallerDir());
    }
}
