/*
 * Controls local macOS processes through Java's ProcessHandle API, with the host fixed to
 * localhost by the base constructor. Counting and killing by name walk all processes the JVM can
 * see. They compare only the file-name part of each process's command path, exactly and
 * case-sensitively, with the given name. Processes that report no command are ignored.
 */
package com.elverel.test.shared.commonutils;

import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.log4j.Logger;

public class MacOSLocalProcessHelper extends ProcessHelperBase{
  private static Logger s_logger = Logger.getLogger(MacOSLocalProcessHelper.class);

  
  public MacOSLocalProcessHelper() {
    super("localhost");
  }


  @Override
  public int getProcessCountByName(String processName) {
    // For example, "/usr/local/bin/postgres" counts for "postgres" but not for "Postgres" or
    // "postgres.app". The long count is narrowed to int.
    return (int) ProcessHandle.allProcesses()
                              .map( (process) -> process.info().command())
                              .filter(Optional::isPresent)
                              .map(Optional::get)
                              .map((name) -> Paths.get(name).getFileName())
                              .filter((name) -> name.toString().equals(processName))
                              .count();
  }

  @Override
  public void killTree(String name) {
    // Each process whose executable file name equals name is matched, by the same file-name rule
    // as killByName.
    ProcessHandle.allProcesses().forEach( process -> {
      Optional<String> cmd = process.info().command();
      if(!cmd.isPresent()) {
        //no command available for this process, skip it
        return;
      }
      
      String processFilename = Paths.get(cmd.get()).getFileName().toString();
      if(processFilename.equals(name)) {
        s_logger.info("Killing process with name: " + processFilename);
        // destroyForcibly only asks for termination and does not wait, so the process may still be
        // running when this returns.
        process.destroyForcibly();
      }
    });
  }

  @Override
  public void killByPIDs(List<Integer> pids) {
    throw new NotImplementedException("Not yet implemented on macos.");
  }

  @Override
  public void killByName(String processName) {
    // Each visible process with a matching executable name is forcibly destroyed. If none match,
    // nothing happens and no error is raised.
    ProcessHandle.allProcesses().forEach( process -> {
      Optional<String> cmd = process.info().command();
      if(!cmd.isPresent()) {
        //no command available for this process, skip it
        return;
      }
      
      String processFilename = Paths.get(cmd.get()).getFileName().toString();
      if(processFilename.equals(processName)) {
        s_logger.info("Killing process with name: " + processFilename);
        process.destroyForcibly();
      }
    });
  }


  @Override
  public void killSingleInstanceOfProcessByName(String processName) {
    throw new NotImplementedException("Not yet implemented on macos.");
  }


  @Override
  public void killByNameInRestartableWay(String processName) {
    throw new NotImplementedException("Not yet implemented on macos.");
  }


  @Override
  public void suspendByName(String processName) {
    throw new NotImplementedException("Not yet implemented on macos.");
  }


  @Override
  public String getProcessName(String processName) {
    throw new NotImplementedException("Not yet implemented on macos.");
  }

}
