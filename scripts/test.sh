#!/usr/bin/env bash
# Builds the app (resources with aapt, Java with Maven) and runs its tests under Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/android-tools.sh
mvn -B -ntp test "$@"
