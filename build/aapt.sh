#!/usr/bin/env bash
# Unpacks the AARs Maven copied (their classes into target/classes, each res/ kept apart), then runs
# Debian's aapt over the app's res/, the chat-kit stand-in's res/ and each AAR's res/: it writes
# R.java for the app and every library package, and the resource table Robolectric reads.
set -euo pipefail
target=$(realpath "$1")
framework=$2
out=$target/generated-sources/r
mkdir -p "$out" "$target/classes"
args=(-S src/main/res -S stubs/res)
packages=()
for file in "$target"/aar-files/*.aar; do
    aar=$target/aar/$(basename "$file" .aar)
    if [ ! -d "$aar" ]; then
        mkdir -p "$aar"
        (cd "$aar" && jar xf "$file")
        # aapt v1 refuses <id name="x"/> in values.xml
        [ -f "$aar/res/values/values.xml" ] && sed -i 's/<id name=/<item type="id" name=/g' "$aar/res/values/values.xml"
        [ -f "$aar/classes.jar" ] && (cd "$target/classes" && jar xf "$aar/classes.jar")
    fi
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I "$framework" -J "$out" -F "$target/resources.ap_" --extra-packages "$extra"
