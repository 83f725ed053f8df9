package com.elverel.test.server.utils;

import com.google.common.base.Strings;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Helper class to retrieve and test file permissions.
 * This API currently only supports Windows commands.
 */
public class FilePermissionHelper
{
   /**
    * Passed as the timeout of each icacls run. 30000 is 30 seconds if the runner counts in
    * milliseconds, as the 60 * 5 * 1000L timeouts elsewhere do.
    */
   private static final int ACL_COMMAND_TIMEOUT = 30000;
   private String m_host = null;
   private static Logger s_logger = Logger.getLogger(FilePermissionHelper.class);
   private ServerProcessRunner m_runner;

   public FilePermissionHelper()
   {
      this(ServerTestConfig.getInstance().getHost());
   }

   public FilePermissionHelper(String host)
   {
      // Null and "" are rejected here, so m_host always holds a non-empty name for the remote deny
      // command.
      if (Strings.isNullOrEmpty(host))
         throw new IllegalArgumentException("host is null or empty");
      m_host = host;
      // This runner always targets "localhost". Only denyUserAccessToPathOnWindows uses m_host.
      m_runner = new ServerProcessRunner("localhost");
      m_runner.setLogOutput(false);
   }

   /**
    * Deny specified access to user. Currently only denies full access (F).
    * 
    * @param username
    *           Name of user to deny access
    * @param path
    *           Path of file to deny
    */
   public void denyUserAccessToPathOnWindows(String username, String path)
            throws Exception
   {
      // Adds a deny entry of the form "name:(F)". For example, the username "svc" gives the
      // argument "svc:(F)".
      ServerRemoteUtils.runRemoteCmd(m_host, "icacls.exe",
               Arrays.asList(path, "/deny", String.format("%s:(F)", username)),
               true);
   }

   /**
    * List fileservice permissions for windows.
    * 
    * @return List of permissions in format <br>
    *         "output path user1:(F) <br>
    *         (OI)(CI)(R,W)" <br>
    *         ...
    */
   public String listACLWindows(String path) throws FileNotFoundException
   {
      ArrayList<String> processArgs = new ArrayList<String>();
      String icaclsPath = "icacls";
      // Arguments are added through the runner rather than directly, so the runner's own quoting
      // rule applies to the path.
      m_runner.addArgsWithQuotesIfUsingNewPsexec(processArgs,
               Arrays.asList(icaclsPath, path));

      IBaseProcessRunner.Result result;
      try
      {
         result = m_runner.runProcess(processArgs, ACL_COMMAND_TIMEOUT);
      } catch (IOException | InterruptedException ex)
      {
         // The method declares only FileNotFoundException, so RunException is unchecked. Callers
         // only need to catch FileNotFoundException.
         throw new IBaseProcessRunner.RunException("Error running icacls: " + ex.getMessage(), ex);
      }
      if (result.exitValue != 0)
      {
         // Exit codes 2 and 3 both mean a missing path. Any other non-zero code becomes a plain
         // RuntimeException.
         if (result.exitValue == 3 || result.exitValue == 2)
         {
            throw new FileNotFoundException(String.format(
                     "Non-existing path [%s]", path));
         } else
         {
            throw new RuntimeException(String.format(
                     "icacls exited with error code=[%d]", result.exitValue));
         }
      }

      // Lower-cased so the result matches the lower-cased path and keys used by parseACLOutput.
      return result.output.toLowerCase();
   }

   /**
    * Turns the output given by the command line into a map relating each user to the set of
    * permissions available to them.
    * @param output - the direct output from the user's permissions on the file
    * @param path - path of the file for which permissions were searched.
    * Used for purposes of cleaning the output before parsing since icacls prints a
    * line that looks like "E:\fileServer:", which otherwise gets wrongly identified
    * as the first line in a list of permissions.
    *
    * @return map from user to the count of each permission found for that user
    */
   public HashMap<String, HashMap<String, Integer>> parseACLOutput(String output, String path)
   {
      HashMap<String, HashMap<String, Integer>> permissions =
         new HashMap<String, HashMap<String, Integer>>();
      // Both output and path are lower-cased, so "E:\FileServer" in the output still matches a
      // path given as "e:\fileserver".
      output = output.toLowerCase();
      path = path.toLowerCase();

      // Now separate output by lines, splitting up by username.
      String[] lines = output.split("\n");
      for(String line : lines)
      {
         line = line.trim();
         s_logger.trace(String.format("acl line: %s", line));
         // For the first line combining user with path... cleans the path out.
         if(line.contains(path))
         {
            line = line.replace(path, "");
            s_logger.trace(String.format("first line is processed to: %s", line));
         }

         // Split by colon, since that's the divider between user and permissions.
         String[] parts = line.split(":");
         String user = parts[0].trim();
         s_logger.trace(String.format("User is: %s", user));

         // Only if there are actually permissions to parse. (Not just line skipping)
         HashMap<String, Integer> perm = null;
         if(parts.length > 1)
         {
            perm = new HashMap<String, Integer>();
            line = line.trim();
            // Each parenthesised group is one key, and its content is not split further.
            // "(oi)(ci)(r,w)" gives {oi=1, ci=1, "r,w"=1}.
            String regex = "[(]([^()]*)[)]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(line);
            while (matcher.find())
            {
               // Permission found. group 1 is the internal group, stripped of ( )
               String key = matcher.group(1);
               if(perm.get(key) != null)
               {
                  perm.put(key, perm.get(key) + 1);
               }
               else
               {
                  perm.put(key, 1);
               }
            }
        }

        // If duplicate user entry, check if new permissions, if not counted, add.
         if(permissions.get(user) != null && perm != null)
         {
            HashMap<String, Integer> existingMap = permissions.get(user);
            for(String key : perm.keySet())
            {
               if(existingMap.get(key) != null)
               {
                  s_logger.trace(String.format("Got multiple entry for user: %s and permission %s",
                        user, key));
                  existingMap.put(key, existingMap.get(key) + perm.get(key));
               }
               else
               {
                  existingMap.put(key, perm.get(key));
               }
            }
            permissions.put(user, existingMap);
         }
         else if(perm != null && perm.size() > 0)
         {
            permissions.put(user, perm);
         }
      }
      // An empty result throws instead of returning an empty map.
      if(permissions.isEmpty())
      {
         throw new RuntimeException("Unable to retrieve permissions from output: " + output);
      }
      return permissions;
   }
}
