#!/bin/bash
# Builds the native stand-ins (stubs/src/main/c) into the folder given (default target/native).
set -e
out=${1:-target/native}
mkdir -p "$out"
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for lib in gmbnative jsolv; do
  gcc -shared -fPIC -O2 -Wall -I"$jh/include" -I"$jh/include/linux" \
      -o "$out/lib$lib.so" "$(dirname "$0")/src/main/c/$lib.c"
done
