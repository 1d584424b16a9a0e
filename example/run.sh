#!/usr/bin/env bash
# Builds the reactor without its tests, starts memcached and the stand-ins in stubs/ (SQS, OAuth
# token server) on 127.0.0.1, runs the example application, and stops what it started.
set -euo pipefail
cd "$(dirname "$0")/.."

mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt

pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
wait_for() { for _ in $(seq 100); do (echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null && return; sleep 0.2; done; echo "nothing on port $1" >&2; exit 1; }

if ! (echo > /dev/tcp/127.0.0.1/11211) 2>/dev/null; then
	memcached -l 127.0.0.1 -p 11211 -u root & pids+=($!)
fi
stubs="stubs/target/classes:$(cat stubs/target/classpath.txt)"
java -cp "$stubs" br.com.melnelix.framework.stubs.SqsStandIn smiles-monitor 9324 > /dev/null 2>&1 & pids+=($!)
java -cp "$stubs" br.com.melnelix.framework.stubs.OAuthTokenServer 8089 portal:s3cret > /dev/null & pids+=($!)
wait_for 11211; wait_for 9324; wait_for 8089

java --add-opens java.base/java.lang=ALL-UNNAMED -Dcom.amazonaws.sdk.disableEc2Metadata=true -Daws.java.v1.disableDeprecationAnnouncement=true \
	-cp "example/target/classes:$(cat example/target/classpath.txt)" br.com.melnelix.example.ExampleApplication
