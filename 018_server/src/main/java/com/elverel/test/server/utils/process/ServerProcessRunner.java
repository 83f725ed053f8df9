/*
 * Wraps a process runner created by BaseProcessRunnerFactory and forwards each IBaseProcessRunner
 * call to it unchanged, so server test code gets a runner already set up from ServerTestConfig.
 * The constructors chain down to the three-argument form, which picks the host, the online flag
 * and the isHumpback flag, then sets the run-as user and password from config. Later setter calls
 * on the wrapper change that same inner runner. addArgsWithQuotesIfUsingNewPsexec is the only
 * method with logic of its own.
 */
package com.elverel.test.server.utils.process;

import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerProcessRunner implements IBaseProcessRunner
{
    /**
     * The single delegate; it is assigned once in the constructor and every overridden method
     * passes its arguments straight to it.
     */
    private IBaseProcessRunner m_baseProcessRunner;

    /**
     * Targets the host read from ServerTestConfig at construction time.
     */
    public ServerProcessRunner()
    {
        this(ServerTestConfig.getInstance().getHost());
    }

    /**
     * Passes isHumpback false to the full constructor.
     */
    public ServerProcessRunner(String host)
    {
        this(host, false);
    }

    public ServerProcessRunner(String host, boolean isHumpback)
    {
        // The online flag is true only when the configured env SKU names SkuType.ONLINE;
        // Enum.valueOf throws IllegalArgumentException for a name that is not a SkuType constant
        // and NullPointerException for null.
        m_baseProcessRunner = BaseProcessRunnerFactory.createBaseProcessRunner(host, null, SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE, isHumpback);

        ServerTestConfig config = ServerTestConfig.getInstance();
        // Run-as credentials default to the configured account; callers can replace them
        // afterwards through setRunAsUserInfo.
        m_baseProcessRunner.setRunAsUserInfo(config.getRunAsUserName(), config.getRunAsPassword());
    }

    /**
     * This getter and the setters below only forward, so settings such as the sudo user, output
     * logging and SSH verbosity are held by the inner runner.
     */
    @Override
    public Path getPsExecPath()
    {
        return m_baseProcessRunner.getPsExecPath();
    }

    @Override
    public void setRunAsUserInfo(String runAsUsername, String runAsPassword)
    {
        m_baseProcessRunner.setRunAsUserInfo(runAsUsername, runAsPassword);
    }

    @Override
    public void setSudoUserAndGroup(String sudoUsername, String sudoGroupname)
    {
        m_baseProcessRunner.setSudoUserAndGroup(sudoUsername, sudoGroupname);
    }

    @Override
    public void setAddSudoArguments(boolean value)
    {
        m_baseProcessRunner.setAddSudoArguments(value);
    }

    @Override
    public void setRootContainerUser(boolean value)
    {
        m_baseProcessRunner.setRootContainerUser(value);
    }

    @Override
    public void setLogOutput(boolean value)
    {
        m_baseProcessRunner.setLogOutput(value);
    }

    @Override
    public String getHost()
    {
        return m_baseProcessRunner.getHost();
    }

    @Override
    public void setSshVerbosity(int vLevel)
    {
        m_baseProcessRunner.setSshVerbosity(vLevel);
    }

    /**
     * Varargs form with the timeout first; the List overloads take the timeout after the
     * arguments.
     */
    @Override
    public Result runProcess(long timeoutInMs, String... args) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(timeoutInMs, args);
    }

    @Override
    public Result runProcess(List<String> args, long timeoutInMs) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(args, timeoutInMs);
    }

    @Override
    public Result runProcess(List<String> args, long timeoutInMs, boolean uacPermission) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(args, timeoutInMs, uacPermission);
    }

    @Override
    public Result runProcess(List<String> args,
                             long timeoutInMs,
                             List<String> redactList) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(args, timeoutInMs, redactList);
    }

    @Override
    public Result runProcess(List<String> args,
                             Map<String, String> env,
                             long timeoutInMs) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(args, env, timeoutInMs);
    }

    @Override
    public Result runProcess(List<String> args,
                             Map<String, String> env,
                             long timeoutInMs,
                             List<String> redactList) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(args, env, timeoutInMs, redactList);
    }

    @Override
    public Result runProcess(List<String> args,
                             Map<String, String> env,
                             List<String> cmds,
                             long timeoutInMs) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(args, env, cmds, timeoutInMs);
    }

    @Override
    public Result runProcess(List<String> args,
                             Map<String, String> env,
                             List<String> cmds,
                             long timeoutInMs,
                             List<String> redactList) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(args, env, cmds, timeoutInMs, redactList);
    }

    @Override
    public Result runProcess(List<String> args,
                             Map<String, String> env,
                             List<String> cmds,
                             long timeoutInMs,
                             List<String> redactList,
                             boolean uacPermission) throws IOException, InterruptedException
    {
        return m_baseProcessRunner.runProcess(args, env, cmds, timeoutInMs, redactList, uacPermission);
    }

    @Override
    public Process startProcess(List<String> args) throws IOException
    {
        return m_baseProcessRunner.startProcess(args);
    }

    /**
     * Building remote-host arguments is forwarded as well, so callers that assemble their own
     * commands get the inner runner's rules.
     */
    @Override
    public List<String> addArgsForRemoteHost(List<String> args, List<String> redactList)
    {
        return m_baseProcessRunner.addArgsForRemoteHost(args, redactList);
    }

    @Override
    public List<String> addArgsForRemoteHost(List<String> args,
                                             List<String> redactList,
                                             LogFileManager logFileManager)
    {
        return m_baseProcessRunner.addArgsForRemoteHost(args, redactList, logFileManager);
    }

    @Override
    public List<String> addArgsForRemoteHost(List<String> args,
                                             List<String> redactList,
                                             LogFileManager logFileManager,
                                             boolean uacPermission)
    {
        return m_baseProcessRunner.addArgsForRemoteHost(args, redactList, logFileManager, uacPermission);
    }

    @Override
    public void logWarning(Result result)
    {
        m_baseProcessRunner.logWarning(result);
    }

    /**
     * Appends args to processArgs in place and leaves args unchanged; when the config flag for
     * running psexec in a new window is set, each argument containing a space is wrapped in double
     * quotes, so ["dir", "C:\My Files"] adds dir and "C:\My Files" with quotes around it.
     */
    public void addArgsWithQuotesIfUsingNewPsexec(ArrayList<String> processArgs, List<String> args)
    {
        // The flag is read from CommonTestConfig on each call rather than kept from construction.
        if (CommonTestConfig.getInstance().getUseNewWindowProcessForPsexec())
        {
            for (String arg : args)
            {
                // Quote arguments containing spaces when psexec runs in a new window process
                if (arg.contains(" "))
                {
                    processArgs.add("\""+arg+"\"");
                }
                else
                {
                    // Arguments without a space, empty strings included, are added as they are.
                    processArgs.add(arg);
                }
            }
        }
        else
        {
            // With the flag off every argument is appended unquoted, in order.
            processArgs.addAll(args);
        }
    }
}
