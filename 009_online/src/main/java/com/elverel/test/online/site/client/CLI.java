/*
 * Command-line entry point: parses options with Commons CLI, copies them into an
 * OnlineAutomationSiteManagementClient.Builder, runs the built client and prints part of the list
 * it returns. The constructor creates each Option through the static OptionBuilder, then
 * getOptions registers them all in m_options, which both parseArguments and printHelp use. execute
 * turns the outcome into the exit code that main passes to System.exit: 0 after help or a
 * completed run, 1 after any exception.
 */
package com.elverel.test.online.site.client;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class CLI {
  /**
   * Built once in the constructor and shared by parsing and help output.
   */
  protected final Options m_options;
  protected final Option m_localFileDirOption;
  protected final Option m_podOption;
  protected final Option m_getUserNameOption;
  protected final Option m_getUserPasswordOption;
  protected final Option m_getUserSitesOption;
  protected final Option m_siteFilterOption;
  protected final Option m_universeOption;

  protected final Option m_useGitLabOption;

  protected final Option m_zeusUserOption;
  protected final Option m_zeusPassOption;
  protected final Option m_zeusURLOption;

  protected final Option m_quietOption;
  protected final Option m_helpOption;

  public CLI() {
    // OptionBuilder keeps these settings in static state until create() takes and resets them, so
    // each group of calls must end with create before the next starts, and two constructors
    // running at once could mix their settings.
    OptionBuilder.withDescription("The local file directory containing site and user config json files.");
    OptionBuilder.withLongOpt("localFileDir");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("dir");
    // create() with no name gives an option with only the long form --localFileDir, whereas
    // create("p") below also adds the short form -p.
    m_localFileDirOption = OptionBuilder.create();

    OptionBuilder.withDescription("The online pod name, e.g. cd-near, cd-next-dev, vnext-alpo-uswest-a.");
    OptionBuilder.withLongOpt("pod");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("value");
    m_podOption = OptionBuilder.create("p");

    OptionBuilder.withDescription("Get the user email address of a user configured in the json file.");
    OptionBuilder.withLongOpt("getUserName");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("userTemplateName");
    m_getUserNameOption = OptionBuilder.create();

    OptionBuilder.withDescription("Get the user password of a user configured in the json file.");
    OptionBuilder.withLongOpt("getUserPassword");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("userTemplateName");
    m_getUserPasswordOption = OptionBuilder.create();

    OptionBuilder.withDescription("Get all sites name in list of a user configured in the json file.");
    OptionBuilder.withLongOpt("getUserSites");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("userTemplateName");
    m_getUserSitesOption = OptionBuilder.create();

    OptionBuilder.withDescription("Use with --getUserSites. " +
            "Get a single site by filtering site name with provided string, put '?' if you want to get the first site in the list.");
    OptionBuilder.withLongOpt("siteFilter");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("filterString");
    m_siteFilterOption = OptionBuilder.create();

    OptionBuilder.withDescription("The online pod environment, choose from dev, vnext, and prod.");
    OptionBuilder.withLongOpt("universe");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("value");
    m_universeOption = OptionBuilder.create("u");

    OptionBuilder.withDescription("Use site and user config json files from gitlab repo.");
    OptionBuilder.withLongOpt("useGitLab");
    OptionBuilder.hasArg(false);
    m_useGitLabOption = OptionBuilder.create();

    OptionBuilder.withDescription("The username of Zeus service account.");
    OptionBuilder.withLongOpt("zeusUser");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("value");
    m_zeusUserOption = OptionBuilder.create();

    OptionBuilder.withDescription("The password of Zeus service account.");
    OptionBuilder.withLongOpt("zeusPass");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("password");
    m_zeusPassOption = OptionBuilder.create();

    OptionBuilder.withDescription("The URL of Zeus server.");
    OptionBuilder.withLongOpt("zeusURL");
    OptionBuilder.hasArg(true);
    OptionBuilder.withArgName("value");
    m_zeusURLOption = OptionBuilder.create();

    OptionBuilder.withDescription("Don't output log messages");
    OptionBuilder.withLongOpt("quiet");
    // hasArg is not called, and the reset done by the previous create() leaves quiet taking no
    // argument.
    m_quietOption = OptionBuilder.create('q');

    OptionBuilder.withDescription("Print help.");
    OptionBuilder.withLongOpt("help");
    OptionBuilder.hasArg(false);
    m_helpOption = OptionBuilder.create("h");

    // Must run after every option has been created, because getOptions reads all the option
    // fields.
    m_options = getOptions();
  }

  public static void main(String[] args) {
    System.exit(new CLI().execute(args));
  }

  /**
   * This is the main execute method of this class. It deals specifically with
   * the command lines.
   *
   * @param args the command line parameters
   */
  public int execute(String[] args) {
    try {
      CommandLine cmd = parseArguments(args);

      // Help is shown for -h or when no option was recognised; positional arguments alone still
      // leave the option iterator empty.
      if (cmd.hasOption("h") || !cmd.iterator().hasNext()) {
        printHelp();
        return 0;
      }

      final OnlineAutomationSiteManagementClient.Builder builder = new OnlineAutomationSiteManagementClient.Builder();
      processOptions(cmd, builder);

      List<String> listResult = builder.build().run();

      // Only the first element is printed; an empty result throws IndexOutOfBoundsException, which
      // the catch below turns into exit code 1.
      if (cmd.hasOption("getUserName") || cmd.hasOption("getUserPassword")) {
        System.out.println(listResult.get(0));
      } else if (cmd.hasOption("getUserSites")) {
        // The filter is a case-sensitive substring match and the first matching site is printed;
        // if nothing matches, get(0) on the empty list throws and execute returns 1.
        if (cmd.hasOption("siteFilter")) {
          if (cmd.getOptionValue("siteFilter").equals("?")) {
            // return the first site from the list
            System.out.println(listResult.get(0));
          } else {
            // return the site from the list that contain the filter string
            System.out.println(listResult.stream()
                    .filter(site -> site.contains(cmd.getOptionValue("siteFilter")))
                    .collect(Collectors.toList())
                    .get(0));
          }
        } else {
          // Prints the List's toString form, e.g. "[siteA, siteB]".
          System.out.println(listResult);
        }
      }

      // Also reached when none of the three query options was given, in which case the run happens
      // but nothing is printed.
      return 0;
    } catch (Exception ee) {
      // Only the message is printed, not the stack trace, and the process exit code becomes 1.
      System.out.println("An error occurred, see log for details. Error: " + ee.getMessage());
      return 1;
    }
  }

  protected Options getOptions() {
    Options options = new Options();
    options.addOption(m_localFileDirOption);
    options.addOption(m_podOption);
    options.addOption(m_getUserNameOption);
    options.addOption(m_getUserPasswordOption);
    options.addOption(m_getUserSitesOption);
    options.addOption(m_siteFilterOption);
    options.addOption(m_universeOption);
    options.addOption(m_useGitLabOption);
    options.addOption(m_zeusUserOption);
    options.addOption(m_zeusPassOption);
    options.addOption(m_zeusURLOption);
    options.addOption(m_quietOption);
    options.addOption(m_helpOption);
    return options;
  }

  /**
   * An unknown option or a missing argument raises ParseException, which is rethrown as
   * IllegalArgumentException so execute's catch handles it.
   */
  protected CommandLine parseArguments(String[] arguments) {
    try {
      return new PosixParser().parse(m_options, arguments);
    } catch (ParseException e) {
      throw new IllegalArgumentException("Unable to parse arguments", e);
    }
  }

  /**
   * getOptionValue returns null for an absent option, so the builder gets null for every value not
   * given.
   */
  protected void processOptions(CommandLine cmd, final OnlineAutomationSiteManagementClient.Builder builder) {
    builder.withUniverse(cmd.getOptionValue("universe"))
        .withPod(cmd.getOptionValue("pod"))
        .useGitlab(cmd.hasOption("useGitLab"))
        .withZeusUser(cmd.getOptionValue("zeusUser"))
        .withZeusPass(cmd.getOptionValue("zeusPass"))
        .withZeusUrl(cmd.getOptionValue("zeusURL"))
        .withLocalFileLocation(cmd.getOptionValue("localFileDir"));

    // Only one query mode reaches the builder; if several are given, getUserName wins over
    // getUserPassword, which wins over getUserSites.
    if (cmd.hasOption("getUserName")) {
      builder.withGetUserName(cmd.getOptionValue("getUserName"));
    } else if (cmd.hasOption("getUserPassword")) {
      builder.withGetUserPassword(cmd.getOptionValue("getUserPassword"));
    } else if (cmd.hasOption("getUserSites")) {
      builder.withGetUserSites(cmd.getOptionValue("getUserSites"));
    }

    // Logging is only ever switched off here; without --quiet the builder's own default stays.
    if (cmd.hasOption("quiet")) {
      builder.setLogOff(true);
    }
  }

  private void printHelp() {
    final HelpFormatter formatter = new HelpFormatter();
    // Output is wrapped at 120 columns, and the final true makes HelpFormatter generate the usage
    // line from the options.
    formatter.printHelp(120, "java -jar online-automation-site-management.jar",
        "Tool to setup testing sites and users in tableau online environment",
        m_options,
        "",
        true);
  }
}
