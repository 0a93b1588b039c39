#!/bin/bash
# The sources of the build: copies src/main/java, less the files that pending.txt and left-out.txt list, to BUILDDIR/src.
# usage: sources.sh ROOTDIR BUILDDIR
set -euo pipefail
ROOT=$1; OUT=$2/src
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$ROOT/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort \
  | comm -23 - <(sed -n 's|^src/main/java/||p' "$ROOT/pending.txt" "$ROOT/left-out.txt" | sort) \
  | tr '\n' '\0' | xargs -0 cp --parents --preserve=timestamps -t "$OUT"
echo "sources.sh: $(find "$OUT" -type f | wc -l) files in the build"
