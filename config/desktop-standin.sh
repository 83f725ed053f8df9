#!/bin/sh
# The executable DesktopDriver launches on this machine in place of the desktop client: starts the
# stand-in (stubs/, com.elverel.standin.desktop.DesktopStandIn) with the driver's arguments. Name it
# in the setting tableauExePath (ServerTestConfig.yaml) or pass it to DesktopBasics.openDesktop.
# The stand-in serves its sockets in java.io.tmpdir like the driver's MacSocketWrapper: when the
# driver runs with -Djava.io.tmpdir=DIR, set DESKTOP_TMPDIR=DIR. Needs `mvn -B -q compile` and
#   mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
root=$(cd "$(dirname "$0")/.." && pwd)
exec java ${DESKTOP_TMPDIR:+-Djava.io.tmpdir="$DESKTOP_TMPDIR"} \
    -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" \
    com.elverel.standin.desktop.DesktopStandIn "$@" >>"$root/target/desktop-standin.log" 2>&1
