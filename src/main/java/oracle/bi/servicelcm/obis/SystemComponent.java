/*
 * Runs the domain's bitools/bin start or stop script for one component id and waits for it to
 * finish. Both methods pass the domain home and the id as -h and -i arguments. Each run writes its
 * output to a new log file under sysman/log. The constructor checks once that the domain home
 * exists; failures from the scripts surface as ExecutionException.
 */
package oracle.bi.servicelcm.obis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.bi.sysman.common.IOUtils;
import oracle.bi.sysman.exec.ExecScript;
import oracle.bi.sysman.exec.ExecutionException;
import oracle.bi.sysman.exec.Script;

/**
 * Wrap up the lifecycle start/stop commands
 */
class SystemComponent {

    private final File domainHome;

    SystemComponent(File domainHome) {
        // Rejecting a missing directory here means later script runs never use a nonexistent
        // domain home.
        if (!domainHome.exists()) {
            throw new IllegalArgumentException("domainHome " + domainHome.getAbsolutePath() + " does not exist");
        }

        this.domainHome = domainHome;
    }

    void start(String id) throws ExecutionException {
        File logDir = new File(domainHome, "sysman/log");

        // Creates the log directory on demand before each run.
        IOUtils.ensureDir(logDir);

        // The millisecond timestamp keeps each run's log separate, for example
        // systemcomp-obis1-start-1000.log.
        File logFile = new File(logDir, "systemcomp-" + id + "-start-" + System.currentTimeMillis() + ".log");

        File binDir = new File(domainHome, "/bitools/bin");
        // mkScript is given both the .sh and the .cmd variant of the start script.
        Script start = Script.mkScript(binDir, "start.sh", "start.cmd");

        ExecScript startScript = new ExecScript(binDir, logFile, start);
        List<String> scriptArgs = new ArrayList<String>();
        scriptArgs.add("-h");
        scriptArgs.add(domainHome.getAbsolutePath());
        scriptArgs.add("-i");
        scriptArgs.add(id);
        // Runs synchronously, so the method returns only after the script has finished.
        startScript.executeSynchronousScript(scriptArgs, null);
    }

    void stop(String id) throws ExecutionException {
        File logDir = new File(domainHome, "sysman/log");

        IOUtils.ensureDir(logDir);

        File logFile = new File(logDir, "systemcomp-" + id + "-stop-" + System.currentTimeMillis() + ".log");

        File binDir = new File(domainHome, "/bitools/bin");
        // Same layout as start, using the stop script pair.
        Script stop = Script.mkScript(binDir, "stop.sh", "stop.cmd");

        ExecScript stopScript = new ExecScript(binDir, logFile, stop);
        List<String> scriptArgs = new ArrayList<String>();
        scriptArgs.add("-h");
        scriptArgs.add(domainHome.getAbsolutePath());
        scriptArgs.add("-i");
        scriptArgs.add(id);
        stopScript.executeSynchronousScript(scriptArgs, null);
    }
}
