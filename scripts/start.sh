#!/usr/bin/env bash
# Starts the app at the manifest's launcher activity under Robolectric and prints each screen with its texts.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
