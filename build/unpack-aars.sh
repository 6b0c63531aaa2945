#!/usr/bin/env bash
# Unpacks each AAR in TARGET/aar: its classes.jar into TARGET/classes (androidx.test:monitor's into
# TARGET/monitor-classes, for the tests), its res and manifest into TARGET/aar-res/ARTIFACT-VERSION.
set -euo pipefail
target=$1
rm -rf "$target/aar-res" "$target/aar-tmp" "$target/monitor-classes"
mkdir -p "$target/classes" "$target/aar-res" "$target/monitor-classes"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    tmp="$target/aar-tmp/$name"
    mkdir -p "$tmp"
    unzip -q -o "$aar" -d "$tmp"
    dest="$target/classes"
    case "$name" in *monitor-*) dest="$target/monitor-classes" ;; esac
    if [ -f "$tmp/classes.jar" ]; then unzip -q -o "$tmp/classes.jar" -d "$dest" -x "META-INF/*" || [ $? -eq 11 ]; fi
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ] && [ "$dest" = "$target/classes" ]; then
        short=$(echo "$name" | sed -E 's/^([a-z0-9_]+\.)+//')
        mkdir -p "$target/aar-res/$short"
        cp -r "$tmp/res" "$tmp/AndroidManifest.xml" "$target/aar-res/$short/"
    fi
done
rm -rf "$target/aar-tmp"
