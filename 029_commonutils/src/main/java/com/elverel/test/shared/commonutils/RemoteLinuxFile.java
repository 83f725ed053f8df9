package com.elverel.test.shared.commonutils;

import com.google.common.base.Strings;
import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.Result;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * class for linux file operations on a remote location
 *
 */
public class RemoteLinuxFile extends File {
    private static final long serialVersionUID = 6303290485237716437L;

    /**
     * Rebuilt by every command method through getProcessRunner, so settings changed on it last
     * only for that one command.
     */
    private IBaseProcessRunner m_processRunner;
    private ArrayList<String> m_args = new ArrayList<String>();
    private String m_host;
    private String m_username;
    private String m_groupname;
    private String m_runAsUsername;
    private String m_runAsPassword;
    /**
     * When set, commands run through bash -c with sudo arguments switched off, and write or chmod
     * commands run as the container's root user.
     */
    private boolean m_isHumpback = false;
    private static Logger s_logger = Logger.getLogger(RemoteLinuxFile.class);

    public RemoteLinuxFile(File parent, String child, String host) {
        super(parent, child);
        m_host = host;
    }

    public RemoteLinuxFile(String pathname, String host) {
        super(pathname);
        m_host = host;
    }

    public RemoteLinuxFile(String pathname, String host, String username, String groupname) {
        super(pathname);
        m_host = host;
        m_username = username;
        m_groupname = groupname;
    }

    public RemoteLinuxFile(String parent, String child, String host) {
        super(parent, child);
        m_host = host;
    }

    public RemoteLinuxFile(URI uri, String host) {
        super(uri);
        m_host = host;
    }

    public RemoteLinuxFile(String pathname, String host, boolean isHumpback) {
        super(pathname);
        m_host = host;
        m_isHumpback = isHumpback;
    }

    /**
     * Set this to run process runner as another user
     */
    public void setRunAsUser(String username, String password) {
        m_runAsUsername = username;
        m_runAsPassword = password;
    }

    /**
     * set the username and the groupname for subsequent creation and deletion
     * of files or folders
     *
     * @param username
     * @param groupname
     */
    public void setUserAndGroupname(String username, String groupname) {
        m_username = username;
        m_groupname = groupname;
    }

    /**
     * Gets the proper process runner based on file location as well as username
     * and groupname
     */
    private void getProcessRunner() {
        // A fresh runner per call, so runAsUser, sudo user and group set after construction take
        // effect on the next command.
        m_processRunner = BaseProcessRunnerFactory.createBaseProcessRunner(m_host, OSUtils.OSType.LINUX, false, m_isHumpback);
        // Run-as is applied only when both name and password are non-blank; otherwise the runner's
        // default user is kept.
        if (!StringUtils.isBlank(m_runAsUsername) && !StringUtils.isBlank(m_runAsPassword)) {
            m_processRunner.setRunAsUserInfo(m_runAsUsername, m_runAsPassword);
        }
        m_processRunner.setSudoUserAndGroup(m_username, m_groupname);
        if (m_isHumpback) {
            m_processRunner.setAddSudoArguments(false);
            m_processRunner.setRootContainerUser(false);
        }
    }

    @Override
    public String[] list() {
        Result result = listContents();
        String[] parsedResult = parseResult(result);

        // Never returns null: a failed, blank or unrunnable ls gives an empty array.
        return parsedResult == null ? new String[] {} : parsedResult;
    }

    @Override
    public boolean exists() {
        Result result = listContents();
        // Needs both non-blank ls output and exit code 0; a non-zero exit with an error message on
        // stdout still counts as missing.
        return parseResult(result) != null && result.exitValue == 0;
    }

    @Override
    public String toString() {
        return FilenameUtils.separatorsToUnix(getPath());
    }

    @Override
    public String getAbsolutePath() {
        String filePath = FilenameUtils.separatorsToUnix(getPath());

        // Handle space character in path. \, ', and " is not being handled and must be taken into account.
        filePath = filePath.replaceAll(" ", "\\\\" + " ");

        return filePath;
    }

    @Override
    public String getParent() {
        return FilenameUtils.separatorsToUnix(super.getParent());
    }

    @Override
    public boolean isDirectory() {
        Result result = listContents();

        String[] parsedResult = parseResult(result);
        // check to see if it is a directory; an empty directory lists nothing but exits 0
        if (result != null && result.exitValue == 0 && (parsedResult == null ||
            // listing a file yields only the file itself
            (parsedResult.length != 1
                    || (parsedResult.length == 1 && !parsedResult[0].equalsIgnoreCase(getPath()))))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFile() {
        Result result = listContents();

        String[] parsedResult = parseResult(result);
        // check to see if it is really a file
        if (parsedResult != null) {
            // Need to rid of the space and usually go to this method if the filepath of the target contains space
            String firstToken = parsedResult[0].replaceAll(" ", "\\\\" + " "); 
            if (parsedResult.length == 1
                    && firstToken.equalsIgnoreCase(getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long length() {
        Result result = displayStatus();

        String[] parsedResult = parseResult(result);
        if (parsedResult != null && parsedResult.length > 0) {
            try {
                // displayStatus prints "%y %s", so the size is the last space-separated token.
                // Returns -1 when stat fails or the token does not parse.
                return Long.parseLong(parsedResult[0].substring(parsedResult[0].lastIndexOf(" ") + 1));
            } catch (Exception e) {
                s_logger.warn(e.getMessage());
            }
        }
        return -1l;
    }

    // Close approximation, stat displays modification time with nanosecond precision
    @Override
    public long lastModified() {
        Result result = displayStatus();
        String[] parsedResult = parseResult(result);
        if (parsedResult != null && parsedResult.length > 0) {
            // kk is the 1-24 hour field and S reads the fraction as plain milliseconds, so the
            // nanosecond fraction is cut to its first three digits before parsing.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.S Z");
            Date date;
            try {
                // Drops the trailing size token, leaving "date time.fraction zone" for the
                // formatter.
                date = dateFormat.parse(parsedResult[0].substring(0, parsedResult[0].lastIndexOf(" "))
                        .replaceFirst("(\\.\\d{3})\\d+", "$1"));
                return date.getTime();
            } catch (ParseException e) {
                s_logger.warn(e.getMessage());
            }
        }
        return -1l;
    }

    @Override
    public boolean delete() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("rm");
        m_args.add("-f");
        m_args.add(getAbsolutePath());
        try {
            // Returns true when rm exits with 0. With -f a missing file also succeeds.
            Result result = m_processRunner.runProcess(m_args, 300000);
            return result != null && result.exitValue == 0;
        } catch (IOException | InterruptedException e) {
            s_logger.warn(e.getMessage());
        }
        return false;
    }

    public Result createDirectory() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("mkdir");
        m_args.add("-p");
        m_args.add(getAbsolutePath());
        return run();
    }

    public Result deleteDirectory() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("rm");
        m_args.add("-rf");
        m_args.add(getAbsolutePath());
        return run();
    }

    public Result readContent() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("cat");
        m_args.add(getAbsolutePath());
        // Output logging is switched off only while cat runs, so file contents stay out of the
        // log. If run() throws, it is not switched back, but the runner is rebuilt on the next
        // call anyway.
        m_processRunner.setLogOutput(false);
        Result result = run();
        m_processRunner.setLogOutput(true);
        return result;
    }

    public Result writeText(String text, String username, String groupname) {
        getProcessRunner();
        m_args = new ArrayList<String>();
        if (!m_isHumpback) {
            m_args.add("echo");
            m_args.add("-e");
            // The text goes inside single quotes, with each single quote in the text written as '\''.
            // echo -e expands backslash escapes such as \n.
            m_args.add(singleQuoted(text));
            m_args.add("|");
            // sudo applies only to tee, so the file is appended as the given user and group while
            // echo runs as the caller.
            m_args.add("sudo");
            if (!Strings.isNullOrEmpty(username)) {
                m_args.add("-u");
                m_args.add(username);
            }
            if (!Strings.isNullOrEmpty(groupname)) {
                m_args.add("-g");
                m_args.add(groupname);
            }
            m_args.add("tee");
            m_args.add("-a");
            m_args.add(getAbsolutePath());
            // A local run needs an explicit shell for the pipe.
            if (RemoteUtils.isHostLocal(m_host)) {
                m_args = new ArrayList<String>(Arrays.asList("bash", "-c", String.join(" ", m_args)));
            }
        } else {
            // In a container, the append and chown run as root, and ownership is then set by
            // chown.
            m_processRunner.setRootContainerUser(true);
            m_args.add("echo");
            m_args.add("-e");
            m_args.add("\"" + text + "\"");
            m_args.add(">>");
            m_args.add(getAbsolutePath());
            if (!Strings.isNullOrEmpty(username) || !Strings.isNullOrEmpty(groupname)) {
                m_args.add("&&");
                m_args.add("chown");
                // If only one of username and groupname is given, only that one is changed.
                m_args.add(Strings.nullToEmpty(username)
                        + (Strings.isNullOrEmpty(groupname) ? "" : ":" + groupname));
                m_args.add(getAbsolutePath());
            }
        }
        return run();
    }

    public Result writeText(String text) {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("echo");
        m_args.add("-e");
        // The text is quoted as in the writeText above, so the shell keeps it whole and does not
        // expand wildcards; the ssh runner escapes double quotes, so only a container run takes them.
        m_args.add(m_isHumpback ? "\"" + text + "\"" : singleQuoted(text));
        m_args.add(">>");
        m_args.add(getAbsolutePath());
        // A local run needs an explicit shell for the redirect.
        if (RemoteUtils.isHostLocal(m_host) && !m_isHumpback) {
            m_args = new ArrayList<String>(Arrays.asList("bash", "-c", String.join(" ", m_args)));
        }
        return run();
    }

    public Result listContents() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("ls");
        String path = getAbsolutePath();
        // Quoting applies only to remote paths without spaces. Paths with spaces already carry
        // backslash escapes, which would stay literal inside quotes.
        if (!path.contains(" ") && !RemoteUtils.isHostLocal(m_host)) {
            m_args.add("'" + path + "'");
        } else {
            m_args.add(path);
        }
        return run();
    }

    /**
     * @param pattern text to search for in this file
     * @return result of running grep over this file
     */
    public Result searchInFileContent(String pattern) {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("grep");
        m_args.add(pattern);
        m_args.add(getAbsolutePath());
        return run();
    }

    /**
     * zips the content inside the given path
     * @param sourcePath: the path where sourceFile is located
     * @param sourceFile: name of the file or directory to be zipped
     */
    public Result zip(String sourcePath, String sourceFile) {
        s_logger.debug("zipping " + sourcePath + "/" + sourceFile + " to " + getAbsolutePath());
        getProcessRunner();
        m_args = new ArrayList<String>();
        List<String> cmdArgs = new ArrayList<String>();
        // Only a local run needs an explicit bash -c; the remote runner is relied on to hand the
        // joined string to a shell.
        if (RemoteUtils.isHostLocal(m_host)) {
            m_args.add("bash");
            m_args.add("-c");
        }
        cmdArgs.add("pushd");
        cmdArgs.add(sourcePath);
        cmdArgs.add("&&");
        cmdArgs.add("zip");
        cmdArgs.add("-r");
        cmdArgs.add(getAbsolutePath());
        cmdArgs.add(sourceFile);
        cmdArgs.add("&&");
        cmdArgs.add("popd");
        // join cmdArgs with space
        m_args.add(String.join(" ", cmdArgs));
        // sudo prefixes are dropped only for zip and turned back on afterwards, since pushd is a
        // shell builtin.
        m_processRunner.setAddSudoArguments(false);
        Result result = run();
        m_processRunner.setAddSudoArguments(true);
        return result;
    }

    /**
     * unzips current zip file to the given destionation directory
     * @param destDir
     */
    public Result unzip(String destDir) {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("unzip");
        m_args.add("-o");
        m_args.add(getAbsolutePath());
        m_args.add("-d");
        m_args.add(destDir);
        return run();
    }


    /**
     * unzips a specified file from current zip file to the given destination directory.
     *
     * @param pathToFileInZip partial path of the fle inside an archive
     * @param destDir destination directory
     * @return Result after running the unzip command
     */
    public Result unzipFileFromArchive(String pathToFileInZip, String destDir) {
        getProcessRunner();
        m_args = new ArrayList<String>();
        // unzip -o -j $TARGET_LAYOUT $ISM_FILE_LOC_IN_ARCHIVE -d $COPY_TARGET_DIR
        m_args.add("unzip");
        m_args.add("-o");
        // -j drops the archive's folders, so the entry lands directly in destDir.
        m_args.add("-j");
        m_args.add(getAbsolutePath());
        m_args.add(pathToFileInZip);
        m_args.add("-d");
        m_args.add(destDir);
        return run();
    }

    /**
     * List out a flat list of all zipped entries of an archive
     * Similar to "unzip -Z1 foobar.zip"
     */
    public Collection<String> listZipEntries() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("unzip");
        m_args.add("-Z1");
        m_args.add(getAbsolutePath());
        Result result = run();
        // Empty when unzip prints nothing or cannot run.
        return parseResultList(result);
    }

    /**
     * method to list/find files of a specific extension under a directory
     */
    public Collection<File> listFiles(String extension) {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("find");
        m_args.add(getAbsolutePath());
        m_args.add("-type");
        m_args.add("f");
        m_args.add("-name");
        // A null or empty extension matches every file ("*.*").
        final String token = StringUtils.isNoneEmpty(extension) ? extension : "*";
        // Quoted for a remote shell, so the star reaches find unexpanded.
        m_args.add(RemoteUtils.isHostLocal(m_host) ? "*." + token : "'*." + token + "'");
        Result result = run();
        // Same as above: no find output gives an empty list.
        final List<String> parsedResult = parseResultList(result);
        return parsedResult.stream()
                .map(v -> new RemoteLinuxFile(v, m_host))
                .collect(Collectors.toList());
    }

    /**
     * method to list/find files by name under a directory it will ignore various extension for same file. for example if
     * the file is I recurse-5.* it will pickup all extensions.
     */
    public Collection<File> listFilePaths(String fileName) {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("find");
        m_args.add(getAbsolutePath());
        m_args.add("-type");
        m_args.add("f");
        m_args.add("-name");
        // With no name given, only file names that contain a dot match.
        final String token = StringUtils.isNoneEmpty(fileName) ? fileName : "*.*";
        m_args.add(token);
        Result result = run();
        final List<String> parsedResult = parseResultList(result);
        return parsedResult.stream()
                .map(v -> new RemoteLinuxFile(v, m_host))
                .collect(Collectors.toList());
    }

    /**
     * Return files in the current directory
     * similar to File.listFiles, but not recursive
     */
    @Override
    public File[] listFiles() {
        // isFile and listContents each run their own ls, so this costs two remote commands.
        if (!isFile()) {
            Result result = listContents();
            String[] parsedResult = parseResult(result);
            if (parsedResult != null) {
                File[] filePaths = new File[parsedResult.length];
                int i = 0;
                for (String s : parsedResult) {
                    // Entries from ls are joined onto the unescaped path; each child escapes its
                    // own path when it runs a command.
                    filePaths[i++] = new RemoteLinuxFile(Paths.get(toString(), s).toString(), m_host);
                }
                return filePaths;
            }
        }
        return new File[0];
    }

    /**
     * find the child files that are being open
     */
    public Collection<File> listOpenFiles() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("lsof");
        m_args.add("+D");
        m_args.add(getAbsolutePath());
        Result result = run();
        final List<String> parsedResult = parseResultList(result);
        return parsedResult.stream()
                .filter(u -> !u.startsWith("COMMAND"))
                .map(v -> new RemoteLinuxFile(v.replaceAll(".* ", ""), m_host))
                .collect(Collectors.toList());
    }

    /**
     * check to see if this directory contain a child for file name
     * will check all sub-children as well
     **/
    public boolean containsChild(String fileName) {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("find");
        m_args.add(getAbsolutePath());
        m_args.add("-name");
        m_args.add(fileName);
        Result result = run();
        // A match needs exit 0 and non-blank output, since find also exits 0 when nothing matches.
        if (result.exitValue == 0 && result.output != null && !StringUtils.isBlank(result.output)) {
            return true;
        }
        return false;
    }

    public Result getFilePermissions() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("stat");
        // "-c %a" goes as one argument, so stat reads the format as " %a" and the octal mode comes
        // back with a leading space.
        m_args.add("-c %a");
        m_args.add(getAbsolutePath());
        return run();
    }

    /**
     * Changes permission of the files
     * @param permissionLevel - numeric permission level passed to chmod, e.g. 755
     * @return Result containing outcome of executing command
     */
    public Result changeFilePermission(int permissionLevel) {
        getProcessRunner();
        if (m_isHumpback) {
            m_processRunner.setRootContainerUser(true);
        }
        m_args = new ArrayList<String>();
        m_args.add("chmod");
        // Passed in decimal form, so the value must be written with octal digits: 755 gives "755",
        // but 0755 in Java source is 493.
        m_args.add(String.valueOf(permissionLevel));
        m_args.add(getAbsolutePath());
        return run();
    }

    @Override
    public boolean setReadable(boolean readable) {
        return runChmodPlusOrMinus(readable, 'r');
    }

    @Override
    public boolean setWritable(boolean writable) {
        return runChmodPlusOrMinus(writable, 'w');
    }

    @Override
    public boolean setExecutable(boolean executable) {
        return runChmodPlusOrMinus(executable, 'x');
    }

    private boolean runChmodPlusOrMinus(boolean plusOrMinus, char mode) {
        getProcessRunner();
        if (m_isHumpback) {
            m_processRunner.setRootContainerUser(true);
        }
        m_args = new ArrayList<String>();
        m_args.add("chmod");
        // The "a" target changes the bit for user, group and others together, e.g. "a+x".
        m_args.add((plusOrMinus ? "a+" : "a-") + mode);
        m_args.add(getAbsolutePath());
        return run().exitValue == 0;
    }

    private Result displayStatus() {
        getProcessRunner();
        m_args = new ArrayList<String>();
        m_args.add("stat");
        m_args.add("-c");
        // A local run has no shell, so the format and the plain path go as they are; a remote
        // path with spaces keeps its escapes and goes unquoted.
        String path = getAbsolutePath();
        if (RemoteUtils.isHostLocal(m_host)) {
            m_args.add("%y %s");
            m_args.add(toString());
        } else {
            m_args.add("'%y %s'");
            m_args.add(path.contains(" ") ? path : "'" + path + "'");
        }
        return run();
    }

    private Result run() {
        // Timeout of 300000 ms, five minutes.
        return run(300000);
    }

    private Result run(long timeout) {
        try {
            Result result = null;
            if (m_isHumpback) {
                ArrayList<String> cmdArgs = new ArrayList<>();
                cmdArgs.add("bash");
                cmdArgs.add("-c");
                // The whole command goes inside single quotes for bash -c, with each single quote
                // from the arguments, as in writeText, written as '\''.
                cmdArgs.add(singleQuoted(String.join(" ", m_args)));
                s_logger.info("Running command: " + cmdArgs.toString());
                result = m_processRunner.runProcess(cmdArgs, timeout);
            } else {
                s_logger.info("Running command: " + m_args.toString());
                result = m_processRunner.runProcess(m_args, timeout);
            }
            return result;
        } catch (IOException | InterruptedException e) {
            s_logger.warn(e.getMessage());
        }
        // Returns null when the process cannot be started or is interrupted. Callers that read
        // exitValue directly, such as runChmodPlusOrMinus and containsChild, then throw
        // NullPointerException.
        return null;
    }

    /**
     * splits the output into lines; a non-zero exit code gets logged as a warning
     */
    private String[] parseResult(Result result) {
        // Blank output yields null even when the exit code is 0, so callers treat it the same as a
        // failure.
        if (result != null && StringUtils.isNotBlank(result.output)) {
            if (result.exitValue != 0) {
                s_logger.warn(String.format("result has non-zero exit code %s and output %s",
                        Integer.toString(result.exitValue),
                        result.output));
            }
            s_logger.debug(String.format("Exit code is %s with output %s", result.exitValue, result.output));
            // Splits on runs of CR and LF, so blank lines and Windows line endings leave no empty
            // entries.
            return result.output.split("[\r\n]+");
        }
        return null;
    }

    /**
     * same as parseResult, but gives an empty list instead of null
     */
    private List<String> parseResultList(Result result) {
        String[] parsedResult = parseResult(result);
        return parsedResult == null ? new ArrayList<String>() : Arrays.asList(parsedResult);
    }

    /**
     * the text inside single quotes for a shell, each single quote in it written as '\''
     */
    private static String singleQuoted(String text) {
        return "'" + text.replace("'", "'\\''") + "'";
    }
}
