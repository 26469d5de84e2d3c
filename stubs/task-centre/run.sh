#!/usr/bin/env bash
# Stand-in for the platform's task-scheduling centre: runs one @JsbosTask of the program, by its fullName,
# once, inside the program's own application context (TaskCentre.java). Usage: run.sh "<fullName>"
# (with no name, or an unknown one, it lists the task names). Needs the services of the program running,
# and the stand-in Flink cluster for the tasks that reach Flink.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
opens=$(sed -n 's:.*<flink.opens>\(.*\)</flink.opens>.*:\1:p' pom.xml)
exec java $opens -cp "target/classes:$(cat target/classpath.txt)" stubs/task-centre/TaskCentre.java "${1:-}"
