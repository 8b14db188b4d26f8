#!/usr/bin/env bash
# Starts the app as the launcher would, under Robolectric: prints the activity reached and saves a PNG
# of its screen (default target/start-screen.png, or the path given).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/android-tools.sh
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/test-config:$(cat target/classpath.txt)" \
  com.zalvatra.veromca.photocollage.StartApp "${1:-target/start-screen.png}"
