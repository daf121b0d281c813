#!/bin/bash
# Starts the IME with the stand-ins from stubs/ (build first: mvn -B -q package -DskipTests).
# The object server and kernel stand-ins are started by the IME itself through the launchers in
# stubs/bin, which this script puts on PATH; the native stand-ins are in target/native.
here="$(cd "$(dirname "$0")" && pwd)"
export GPROMSHOME="${GPROMSHOME:-$here/stubs/home}"
export GPRODUCTHOME="${GPRODUCTHOME:-$here/stubs/home}"
export PATH="$here/stubs/bin:$PATH"
exec java $(cat "$here/stubs/jvm.options") -Djava.library.path="$here/target/native" \
    -cp "$here/target/classes:$(cat "$here/target/classpath.txt")" valviza.gmb.Gmb "$@"
