#!/usr/bin/env bash
# Stand-in for the production Flink cluster: stops the JobManager and TaskManager that start.sh started, by their pids.
home=${DAAP_FLINK_HOME:-/tmp/daap-flink}
for name in taskmanager jobmanager; do
  [ -f "$home/$name.pid" ] && kill "$(cat "$home/$name.pid")" 2>/dev/null && echo "flink: $name stopped"
  rm -f "$home/$name.pid"
done
exit 0
