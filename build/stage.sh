#!/bin/sh
# Staged inclusion: copies src/main/java to the compile root, less the files listed in
# LIST (build/not-compiling.txt: one path a line, relative to src/main/java; # starts a comment).
# usage: stage.sh BASEDIR LIST DEST
set -eu
B=$1 L=$2 D=$3
rm -rf "$D"; mkdir -p "$D"
cp -r "$B/src/main/java/." "$D/"
if [ -f "$L" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$L" | while read -r f; do
    [ -n "$f" ] && rm -f "$D/$f"
  done
fi
exit 0
