#!/bin/bash
# Stands in for Gradle's Android plugin: unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes on the app's classpath (test-only AARs on the tests'), and runs
# Debian's aapt over the app's and the AARs' res, which makes R for every package and
# target/resources.ap_, the resource APK that Robolectric reads.
set -e
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
gen=$2
cd "$target"
res=()
packages=()
mkdir -p classes test-classes "$gen"
for aar in aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=aar/$name
    out=test-classes
    [ -f "aars/main/$name.aar" ] && out=classes
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ "$out" = classes ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
