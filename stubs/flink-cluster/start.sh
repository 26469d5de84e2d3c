#!/usr/bin/env bash
# Stand-in for the production Flink cluster: starts a real Flink 1.18.1 JobManager and TaskManager, built from
# Maven Central artifacts (pom.xml), in the background on 127.0.0.1 with REST on port 18081, and waits until the
# TaskManager has registered. Logs, state (checkpoints, savepoints) and pids go to $DAAP_FLINK_HOME
# (default /tmp/daap-flink). stop.sh stops both processes.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
home=${DAAP_FLINK_HOME:-/tmp/daap-flink}
mkdir -p "$home/conf" "$home/log" "$home/state"
if curl -sf http://127.0.0.1:18081/overview >/dev/null 2>&1; then echo "flink: already running"; exit 0; fi

mvn -q -B -f "$here/pom.xml" dependency:build-classpath -Dmdep.outputFile="$home/classpath.txt"
sed "s|STATE_DIR|$home/state|" "$here/conf/flink-conf.yaml" > "$home/conf/flink-conf.yaml"
cp "$here/conf/log4j.properties" "$home/conf/"

opens="--add-exports=java.base/sun.net.util=ALL-UNNAMED --add-exports=java.rmi/sun.rmi.registry=ALL-UNNAMED"
for p in api file parser tree util; do opens="$opens --add-exports=jdk.compiler/com.sun.tools.javac.$p=ALL-UNNAMED"; done
opens="$opens --add-exports=java.security.jgss/sun.security.krb5=ALL-UNNAMED"
for p in java.lang java.net java.io java.nio sun.nio.ch java.lang.reflect java.text java.time java.util \
         java.util.concurrent java.util.concurrent.atomic java.util.concurrent.locks; do
  opens="$opens --add-opens=java.base/$p=ALL-UNNAMED"
done
run() { # name, main class, extra JVM flags
  nohup java $opens $3 -cp "$(cat "$home/classpath.txt")" -Dlog.file="$home/log/$1.log" \
    -Dlog4j.configurationFile="$home/conf/log4j.properties" "$2" --configDir "$home/conf" > "$home/log/$1.out" 2>&1 &
  echo $! > "$home/$1.pid"
}
run jobmanager org.apache.flink.runtime.entrypoint.StandaloneSessionClusterEntrypoint "-Xmx768m"
run taskmanager org.apache.flink.runtime.taskexecutor.TaskManagerRunner \
  "-Xmx512m -Xms512m -XX:MaxDirectMemorySize=192m -XX:MaxMetaspaceSize=256m"

for _ in $(seq 1 120); do
  if curl -sf http://127.0.0.1:18081/overview 2>/dev/null | grep -q '"taskmanagers":1'; then
    echo "flink: JobManager and TaskManager up, REST http://127.0.0.1:18081"; exit 0
  fi
  sleep 1
done
echo "flink: did not come up; see $home/log" >&2; exit 1
