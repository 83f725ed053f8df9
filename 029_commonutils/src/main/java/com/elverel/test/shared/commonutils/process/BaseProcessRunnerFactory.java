package com.elverel.test.shared.commonutils.process;

import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.OSUtils.OSType;
import com.elverel.test.shared.commonutils.RemoteUtils;

/**
 * Factory for BaseProcessRunner objects. Picks the initializer, arguments builder and interactive
 * process runner that fit the host and OS, wires them into a new BaseProcessRunner and initializes
 * it.
 */
public class BaseProcessRunnerFactory {
    /**
     * Simple overload so users of BaseProcessRunner can create a factory-created BaseProcessRunner
     * without having to specify any of the (normally) defaulted values.
     *
     * @return The newly-constructed BaseProcessRunner.
     */
    public static IBaseProcessRunner createBaseProcessRunner() {
        return createBaseProcessRunner("localhost");
    }

    /**
     * Simple overload so users of BaseProcessRunner can create a factory-created BaseProcessRunner
     * without having to specify any of the (normally) defaulted values.
     *
     * @param host
     *            The FQDN or IP of the test machine.
     * @return The newly-constructed BaseProcessRunner.
     */
    public static IBaseProcessRunner createBaseProcessRunner(String host) {
        return createBaseProcessRunner(host, false);
    }

    /**
     * Simple overload so users of BaseProcessRunner can create a factory-created BaseProcessRunner
     * without having to specify any of the (normally) defaulted values.
     *
     * @param host
     *            The FQDN or IP of the test machine.
     * @param noRemoteRun
     *            Whether remote runs should be skipped.
     * @return The newly-constructed BaseProcessRunner.
     */
    public static IBaseProcessRunner createBaseProcessRunner(String host, boolean noRemoteRun) {
        return createBaseProcessRunner(host, null, noRemoteRun);
    }

    /**
     * Simple overload so users of BaseProcessRunner can create a factory-created BaseProcessRunner
     * without having to specify any of the (normally) defaulted values.
     *
     * @param host
     *            The FQDN or IP of the test machine.
     * @param os
     *            The OSType the host machine is running.
     * @param noRemoteRun
     *            Whether remote runs should be skipped.
     * @return The newly-constructed BaseProcessRunner.
     */
    public static IBaseProcessRunner createBaseProcessRunner(String host, OSType os,
            boolean noRemoteRun) {
        return createBaseProcessRunner(host, os, noRemoteRun, false);
    }

    /**
     * Create a BaseProcessRunner for the given host.
     *
     * @param host
     *            The FQDN or IP of the test machine.
     * @param os
     *            The OSType the host machine is running.
     * @param noRemoteRun
     *            Whether remote runs should be skipped.
     * @param isHumpback
     *            If true, execute commands in the humpback container.
     * @return The newly-constructed BaseProcessRunner.
     */
    public static IBaseProcessRunner createBaseProcessRunner(String host, OSType os,
            boolean noRemoteRun, boolean isHumpback) {
        // Decided before the OS lookup so that both facts come from the same host string; the
        // Config records locality and the factory methods branch on it through isRemote().
        boolean hostIsLocal = RemoteUtils.isHostLocal(host);

        // if we weren't given an OSType, look it up from the host
        if (os == null) {
            // A null os means "detect it"; an explicit OSType skips the lookup entirely, which
            // avoids touching the host at all.
            os = OSUtils.getHostOS(host);
        }

        return doCreateBaseProcessRunner(
                new BaseProcessRunner.Config(host, hostIsLocal, noRemoteRun, os, isHumpback));
    }

    /**
     * Factory method for creating BaseProcessRunners, handling the creation and dependency
     * injection of all other pluggable components required for the BaseProcessRunner class to work.
     *
     * @param config
     *            The Config used by the BaseProcessRunner.
     * @return The newly-constructed BaseProcessRunner.
     */
    private static IBaseProcessRunner doCreateBaseProcessRunner(BaseProcessRunner.Config config) {

        // Create all the other plugins based on our configuration:
        IInitializer initializer = createInitializer(config);
        // All three plugins are chosen from the Config alone, before the runner exists, so an
        // unsupported OS fails here with IllegalArgumentException and no runner is built.
        IArgumentsBuilder argumentsBuilder = createArgumentsBuilder(config);
        IInteractiveProcessRunner interactiveProcessRunner =
                createInteractiveProcessRunner(config);

        // Create our ProcessRunner, setting the Initializer, ArgumentsBuilder and
        // InteractiveProcessRunner as dependencies:
        BaseProcessRunner baseProcessRunner = new BaseProcessRunner(config);

        // Only remote configurations get an initializer; local runners are left without one.
        if (initializer != null) {
            initializer.setBaseProcessRunner(baseProcessRunner);
            baseProcessRunner.setInitializer(initializer);
        }

        // Each plugin gets a back-reference to the runner and the runner gets the plugin; both
        // directions must be set before initialize(), because the builders read runner fields such
        // as the sudo settings and ssh user.
        argumentsBuilder.setBaseProcessRunner(baseProcessRunner);
        baseProcessRunner.setArgumentsBuilder(argumentsBuilder);

        interactiveProcessRunner.setBaseProcessRunner(baseProcessRunner);
        baseProcessRunner.setInteractiveProcessRunner(interactiveProcessRunner);

        // Initialization runs last, after every dependency is wired, so the initializer can
        // already use the arguments builder and interactive runner.
        baseProcessRunner.initialize();

        return baseProcessRunner;
    }

    /**
     * @param config
     *            The Config used by the BaseProcessRunner.
     * @return The correct BaseProcessRunner Initializer to use based on the given configuration,
     *         or null for a local host.
     */
    private static IInitializer createInitializer(BaseProcessRunner.Config config) {
        // Remote hosts need OS-specific preparation; any OS other than LINUX or WINDOWS is
        // rejected for remote use, while a local host of any OS returns null.
        if (config.isRemote()) {
            if (config.m_os == OSType.LINUX) {
                return new RemoteLinuxInitializer();
            } else if (config.m_os == OSType.WINDOWS) {
                return new RemoteWindowsInitializer();
            } else {
                throw new IllegalArgumentException("Unexpected OS type.");
            }
        } else {
            return null;
        }
    }

    /**
     * @param config
     *            The Config used by the BaseProcessRunner.
     * @return The correct InteractiveProcessRunner to use based on the given configuration.
     */
    private static IInteractiveProcessRunner createInteractiveProcessRunner(
            BaseProcessRunner.Config config) {
        // The separate-window runner is used only for remote Windows when the global new-PsExec
        // switch is on; every other case, including remote Windows with the switch off, gets the
        // standard runner.
        if (config.isRemote() && config.m_os == OSType.WINDOWS
                && BaseProcessRunner.getUseNewPsexec()) {
            return new SeparateWindowInteractiveProcessRunner();
        }

        // Default implementation for every other configuration.
        return new StandardInteractiveProcessRunner();
    }

    /**
     * Create the correct IArgumentsBuilder.
     *
     * @param config
     *            The Config used by the BaseProcessRunner.
     * @return The correct ArgumentsBuilder to use based on the given configuration.
     */
    private static IArgumentsBuilder createArgumentsBuilder(BaseProcessRunner.Config config) {
        // Windows never has a Docker variant here, so m_isHumpback is ignored on Windows; on Linux
        // it selects the docker exec builders for both local and remote hosts.
        if (config.m_os == OSType.WINDOWS) {
            if (config.isRemote()) {
                return new RemoteWindowsArgumentsBuilder();
            } else {
                return new LocalWindowsArgumentsBuilder();
            }
        } else if (config.m_os == OSType.LINUX) {
            if (config.isRemote()) {
                if (config.m_isHumpback) {
                    return new RemoteDockerArgumentsBuilder();
                } else {
                    return new RemoteLinuxArgumentsBuilder();
                }
            } else {
                if (config.m_isHumpback) {
                    return new LocalDockerArgumentsBuilder();
                } else {
                    return new LocalLinuxArgumentsBuilder();
                }
            }
        }
        // Reached for any OS other than WINDOWS or LINUX, local or remote.
        throw new IllegalArgumentException("Unexpected OS type.");
    }

}
