#!/usr/bin/env bash
# Called by the pom (maven-antrun-plugin) with the AAR paths joined by ':'. Unpacks each AAR's
# classes onto the class path and runs Debian's aapt to make R and target/resources.ap_.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
res=()
packages=()
n=0
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
    n=$((n + 1))
    dir="target/aar/$n"
    unzip -qo "$aar" -d "$dir"
    classes=target/classes
    case "$aar" in */androidx/test/*) classes=target/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
javac -nowarn -d target/classes $(find target/generated-sources/r -name R.java)
