#!/usr/bin/env bash
# Quick check for developers: compiles every source (src/main/java, stubs/, the generated R) with
# plain javac, no weaving, and writes the errors to $CHECK_OUT/errors.txt (default target/javac-check). Files given as
# arguments are the only ones whose errors are printed. Needs the class path in target/classpath.txt,
# made on first use in the reactor, where Maven 3.8 finds aars/ built only with the compile phase.
set -u
root=$(cd "$(dirname "$0")/.." && pwd)
out=${CHECK_OUT:-$root/target/javac-check}
mkdir -p "$out" "$root/target"
cp=$root/target/classpath.txt
[ -s "$cp" ] || (cd "$root" && mvn -q -B -pl app -am compile dependency:build-classpath -Dmdep.outputFile="$cp" >/dev/null)
{ find "$root/src/main/java" "$root/stubs" "$root/app/target/generated-sources/r" -name '*.java' 2>/dev/null; } \
    | grep -vFf <(sed -n 's|^\s*<exclude>\(.*\)</exclude>|\1|p' "$root/app/pom.xml" | sed 's|^|/|') > "$out/sources.txt"
rm -rf "$out/classes"; mkdir -p "$out/classes"
javac -J-Xmx6g -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 1000000 -implicit:none \
    -cp "$(cat "$cp")" -d "$out/classes" @"$out/sources.txt" > "$out/errors.txt" 2>&1
grep -E '^/.*\.java:[0-9]+: error' "$out/errors.txt" | sed 's/:[0-9]*: error.*//' | sort | uniq -c | sort -rn > "$out/files.txt"
echo "$(wc -l < "$out/files.txt") files with errors, $(grep -c ': error' "$out/errors.txt") errors ($out/errors.txt)"
for f in "$@"; do grep -A3 "$f" "$out/errors.txt"; done
