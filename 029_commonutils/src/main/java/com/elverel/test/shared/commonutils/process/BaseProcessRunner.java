package com.elverel.test.shared.commonutils.process;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.RemoteUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

public class BaseProcessRunner implements IBaseProcessRunner {

  static class Config {
    public String m_host;
    public boolean m_hostIsLocal;
    public boolean m_noRemoteRun;
    public OSUtils.OSType m_os;
    public boolean m_isHumpback;

    public boolean isRemote() {
      // Remote only with a host that is not local and remote running not disabled.
      return m_host != null && !m_hostIsLocal && !m_noRemoteRun;
    }

    public Config(String host, boolean hostIsLocal, boolean noRemoteRun, OSUtils.OSType os, boolean isHumpback) {
      m_host = host;
      m_hostIsLocal = hostIsLocal;
      m_noRemoteRun = noRemoteRun;
      m_os = os;
      m_isHumpback = isHumpback;
    }
  }

  /**
   * Null means not yet read; the first getUseNewPsexec call loads it from config, and
   * setUseNewPsexec overrides it.
   */
  private static Boolean s_useNewWindowProcess = null;
  //the time we should wait for processes to flush output files
  static final long OUTPUT_TIMEOUT_IN_MS = 5 * 1000;
  // default SSH timeout in milliseconds
  public static final long DEFAULT_SSH_TIMEOUT_IN_MS = 5 * 60 * 1000; // five minutes
  static final String EXE_NAME = "PsExec.exe";
  static final String LOG_PROCESS_OUTPUT_FILE_NAME = "log_BaseProcessRunner_output_%s.txt";
  static final String LOG_PSEXEC_OUTPUT_FILE_NAME = "log_BaseProcessRunner_psexec_%s.txt";
  static final Path PSEXEC_PATH_ON_SHARE = Paths.get("\\\\fileshare.example\\tools\\bin", EXE_NAME);
  static final String SSH = "ssh";
  static final String SUDO = "sudo";
  static final String DOCKER = "/usr/bin/docker";
  static String s_sharedPrivateKeyConfig = "";
  static final String DEFAULT_RUN_AS_USER = "NT AUTHORITY\\NetworkService";
  private static final int RETRY_ATTEMPTS = 5;
  // characters that need to be escaped when running command prompt commands.
  static final Set<Character> CHARACTERS_TO_ESCAPE =
      Stream.of(' ', '\t', '(', ')', '[', ']', '{', '}', '%', '!', '\'', '+', ',', '`', '~', '^', '=', ';', '"', '<', '>', '&', '|')
          .collect(Collectors.toSet());

  String m_psexecOutputHeader =
      "Mark Russinovich\r\n" +
      "Sysinternals - www.sysinternals.com\r\n" +
      "\r\n";
  String m_psexecOutputFooter =
      "Connecting to %s...\r\r\r" +
      "Starting PSEXESVC service on %s...\r\r\r" +
      "Connecting with PsExec service on %s...\r\r\r";

  final Logger m_logger = Logger.getLogger(getClass());
  Config m_config = null;
  final boolean m_hostIsLocal;
  Path m_psexecPath = null;
  String m_username = null;
  String m_password = null;

  String m_sudoUsername = "";
  String m_sudoGroupname = "";

  String m_sshVerbosity = "";

  /** Whether sudo arguments are added to the command line ssh command. */
  boolean m_addSudoArguments = true;

  boolean m_logOutput = true;
  // Time for process started.
  long m_startTime = 0;
  // Mapped user is root in container
  boolean m_rootContainerUser = false;

  private IInitializer m_initializer = null;

  public void setInitializer(IInitializer initializer) {
    m_initializer = initializer;
  }

  private IArgumentsBuilder m_argumentsBuilder = null;

  public void setArgumentsBuilder(IArgumentsBuilder argumentsBuilder) {
    m_argumentsBuilder = argumentsBuilder;
  }

  private IInteractiveProcessRunner m_interactiveProcessRunner = null;

  public void setInteractiveProcessRunner(IInteractiveProcessRunner interactiveProcessRunner) {
    m_interactiveProcessRunner = interactiveProcessRunner;
  }

  BaseProcessRunner(Config config) {
    // Rejecting empty host here keeps RemoteUtils.isHostLocal from seeing null or empty.
    if (Strings.isNullOrEmpty(config.m_host)) {
      throw new IllegalArgumentException("host is null or empty");
    }

    m_config = config;
    // check if the host is localHost
    m_hostIsLocal = RemoteUtils.isHostLocal(m_config.m_host);
  }

  public void initialize() {
    if (m_initializer != null) {
      m_initializer.initialize();
    }
  }

  public Path getPsExecPath() {
    return m_psexecPath;
  }

  public void setRunAsUserInfo(String runAsUsername, String runAsPassword) {
    m_username = runAsUsername;
    m_password = runAsPassword;
  }

  public void setSudoUserAndGroup(String sudoUsername, String sudoGroupname) {
    m_sudoUsername = sudoUsername;
    m_sudoGroupname = sudoGroupname;
  }

  public void setAddSudoArguments(boolean value) {
    m_addSudoArguments = value;
  }

  public void setRootContainerUser(boolean value) {
    m_rootContainerUser = value;
  }

  public void setLogOutput(boolean value) {
    m_logOutput = value;
  }

  public String getHost() {
    return m_config.m_host;
  }

  /**
   * Sets the verbosity level (verbose mode) for SSH sessions, causing more information to be printed about
   * the connection and debug things.
   *
   * The number of verbose flags passed to ssh is equal to the level of verbosity, up to the maximum - 3.
   *
   * @param vLevel verbosity level value between 0 and 3
   */
  public void setSshVerbosity(int vLevel) {
    if (vLevel < 0 || vLevel > 3) {
      throw new IllegalArgumentException(String.format("Value %d is out of range: 0 <= value <= 3: for setSshVerbosity", vLevel));
    }
    // Level 2 gives "-vv"; level 0 gives an empty string so no flag is passed.
    m_sshVerbosity = (vLevel == 0) ? "" : "-" + Strings.repeat("v", vLevel);
  }

  public static void setUseNewPsexec(boolean value) {
    s_useNewWindowProcess = value;
  }

  public static boolean getUseNewPsexec() {
    if (s_useNewWindowProcess == null) {
      s_useNewWindowProcess = CommonTestConfig.getInstance().getUseNewWindowProcessForPsexec();
    }

    return s_useNewWindowProcess;
  }

  @Override
  public Result runProcess(long timeoutInMs, String... args) throws IOException, InterruptedException {
    return runProcess(Arrays.asList(args), null, null, timeoutInMs, new ArrayList<>());
  }

  @Override
  public Result runProcess(List<String> args, long timeoutInMs) throws IOException, InterruptedException {
    return runProcess(args, null, null, timeoutInMs, new ArrayList<>());
  }

  @Override
  public Result runProcess(List<String> args, long timeoutInMs, boolean uacPermission) throws IOException, InterruptedException {
    return runProcess(args, null, null, timeoutInMs, new ArrayList<>(), uacPermission);
  }

  @Override
  public Result runProcess(List<String> args, long timeoutInMs, List<String> redactList) throws IOException, InterruptedException {
    return runProcess(args, null, null, timeoutInMs, redactList);
  }

  @Override
  public Result runProcess(List<String> args, Map<String, String> env, long timeoutInMs) throws IOException, InterruptedException {
    return runProcess(args, env, null, timeoutInMs, new ArrayList<>());
  }

  @Override
  public Result runProcess(List<String> args, Map<String, String> env, long timeoutInMs, List<String> redactList)
      throws IOException, InterruptedException {
    return runProcess(args, env, null, timeoutInMs, redactList);
  }

  @Override
  public Result runProcess(List<String> args, Map<String, String> env, List<String> cmds, long timeoutInMs)
      throws IOException, InterruptedException {
    return runProcess(args, env, cmds, timeoutInMs, new ArrayList<>());
  }

  /**
   * @param args          - arguments
   * @param env           - environment variables to set
   * @param cmds          - list of commands to execute
   * @param timeoutInMs   - timeout
   * @param redactList    - values in the command line that should not be logged
   * @return  output of the process
   * @throws IOException
   * @throws InterruptedException
   */
  @Override
  public Result runProcess(List<String> args, Map<String, String> env, List<String> cmds, long timeoutInMs, List<String> redactList)
      throws IOException, InterruptedException {
    return runProcess(args, env, cmds, timeoutInMs, redactList, true);
  }

  @Override
  public Result runProcess(List<String> args, Map<String, String> env, List<String> cmds, long timeoutInMs, List<String> redactList,
      boolean uacPermission)
      throws IOException, InterruptedException {
    try {
      // The interactive runner must be set before this; no default exists.
      return m_interactiveProcessRunner.runInteractiveProcess(args, env, cmds, timeoutInMs, redactList, uacPermission);
    }
    catch (IBaseProcessRunner.RetryableException e) {
      m_logger.debug("BaseProcessRunner hit a retryable error", e);
      // if the first try returned with a retry-able exception, up to 5 tries with a 1 second sleep in between.
      for (int i = 0; i < RETRY_ATTEMPTS; i++) {
        try {
          m_logger.debug("Process failed with a retry-able exception, attempting to retry up to 5 times.");
          return m_interactiveProcessRunner.runInteractiveProcess(args, env, cmds, timeoutInMs, redactList, uacPermission);
        }
        catch (IBaseProcessRunner.RetryableException e2) {
          m_logger.debug("BaseProcessRunner hit a retryable error", e2);
        }
        //1 second between retries.
        Thread.sleep(1000);
      }
      // Carries the first exception as the cause, not the last one.
      throw new IBaseProcessRunner.RunException("Attempted to retry process 5 times after a retry-able exception was caught, but process is still unsuccessful.", e);
    }
  }

  @Override
  public Process startProcess(List<String> args) throws IOException {
    ProcessBuilder pb = getProcessBuilder(args, null, new ArrayList<>());
    return pb.start();
  }

  private ProcessBuilder getProcessBuilder(List<String> args, Map<String, String> env, List<String> redactList) {
    return getProcessBuilder(args, env, redactList, true);
  }

  ProcessBuilder getProcessBuilder(List<String> args, Map<String, String> env, List<String> redactList, boolean uacPermission) {
    // Arguments are rewritten by the arguments builder, which must be set, before the command is
    // fixed in the builder.
    args = addArgs(args, redactList, uacPermission);

    ProcessBuilder pb = new ProcessBuilder(args);
    // stderr is merged into stdout so one stream holds all output.
    pb.redirectErrorStream(true);
    if (env != null) {
      pb.environment().putAll(env);
    }

    // Logged after argument rewriting, so the log shows the full command actually run.
    logStart(pb, redactList);

    return pb;
  }

  private List<String> addArgs(List<String> args, List<String> redactList, boolean uacPermission) {
    return m_argumentsBuilder.addArgs(args, redactList, null, uacPermission);
  }

  /**
   * Escapes tricky command prompt characters commands.
   * @param command the command
   * @return the escaped command
   */
  public static String escapeCommandForWindows(String command) {
    if (command == null) {
      return null;
    }

    StringBuilder escapedCharacters = new StringBuilder();

    for (char commandCharacter : command.toCharArray()) {
      // Each listed character gets a caret before it; for example a&b becomes a^&b and ^ becomes
      // ^^.
      if (CHARACTERS_TO_ESCAPE.contains(commandCharacter)) {
        // ^ is the escape character in command prompt
        escapedCharacters.append('^');
      }
      escapedCharacters.append(commandCharacter);
    }

    return escapedCharacters.toString();
  }

  /**
   * Add arguments to args so the tools can run on a remote host.
   *
   * @param args    - actual command and arguments.
   * @param redactList    - contains values in the command line that should not be logged
   * @return the arguments to run
   */
  @Override
  public List<String> addArgsForRemoteHost(List<String> args, List<String> redactList) {
    return addArgsForRemoteHost(args, redactList, null);
  }

  @Override
  public List<String> addArgsForRemoteHost(List<String> args, List<String> redactList, LogFileManager logFileManager) {
    return addArgsForRemoteHost(args, redactList, logFileManager, true);
  }

  @Override
  public List<String> addArgsForRemoteHost(List<String> args, List<String> redactList, LogFileManager logFileManager, boolean uacPermission) {
    return m_argumentsBuilder.addArgs(args, redactList, logFileManager, uacPermission);
  }

  void logStart(ProcessBuilder pb, List<String> redactList) {
    if (m_logger.isDebugEnabled()) {
      String processString = calculateCommandString(pb, redactList);
      m_logger.debug("starting the process: " + processString);
    }
  }

  static String calculateCommandString(ProcessBuilder pb, List<String> redactList) {
    boolean redactForLogging = CommonTestConfig.getInstance().getRedactForLogging();

    StringBuilder sb = new StringBuilder();
    for (String command: pb.command()) {
      // If we want to redact for logs and the command has something to redact.
      if (redactForLogging && redactList != null && !redactList.isEmpty()) {
        for (String redact : redactList) {
          if (!redact.isEmpty() && command.indexOf(redact)!= -1) {
            // redact for logging
            command = command.replace(redact, "[redacted]");
          }
        }
        sb.append("\"").append(command).append("\" ");
      }
      else {
        // don't redact
        sb.append("\"").append(command).append("\" ");
      }
    }
    return sb.toString();
  }

  static String formatTimeDuration(long t0,long t1) {
    StringBuilder builder = new StringBuilder();

    // For 90061000 ms this gives "1 hours, 1 minutes, 1 seconds"; hours wrap at 24, so days are
    // dropped.
    if ((t1 - t0) / 3600000 > 0)
      builder.append(String.format("%d hours, ", (t1 - t0) / 3600000 % 24));

    if ((t1 - t0) / 60000 > 0)
      builder.append(String.format("%d minutes, ", (t1 - t0) / 60000 % 60));

    if ((t1 - t0) / 1000 > 0)
      builder.append(String.format("%d seconds", (t1 - t0) / 1000 % 60));

    // if duration is less than one second... (or if, for some reason, t1 < t0.)
    if (builder.length() == 0) builder.append("< 1 second");

    return builder.toString();
  }

  @Override
  public void logWarning(Result result)
  {
    m_logger.warn(String.format(" the command '%s' failed with exit code %d. Output was '%s'",
      Joiner.on(" ").join(result.args), result.exitValue, result.output));
  }

  public static String getSharedPrivateKeyConfig() {
    return s_sharedPrivateKeyConfig;
  }

  public static void addArgsWithQuotes(ArrayList<String> processArgs, List<String> args) {
    for (String arg : args) {
      // Only spaces trigger quoting; tabs and embedded quotes are passed as is.
      if (arg.contains(" ")) {
        // place arguments with spaces within quotes
        processArgs.add("\"" + arg + "\"");
      } else {
        processArgs.add(arg);
      }
    }
  }
}
