#!/usr/bin/env bash
# Starts the device console (stubs/host/com/google/vr/host/DeviceConsole.java): the app booted under
# Robolectric, driven by the lines typed on standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.includeScope=test \
    -Dmdep.outputFile=target/test-classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt):target/monitor/classes.jar" \
    com.google.vr.host.DeviceConsole
