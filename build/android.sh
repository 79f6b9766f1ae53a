#!/usr/bin/env bash
# The Android steps Maven has no plugin for: put each AAR's classes on the class path, then let
# aapt compile the app's resources with the libraries' into the resource apk and the R classes.
# Usage (from the pom, in generate-sources): build/android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2

unpack() { # <aar dir> <classes dir>
    local aar name
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        [ -e "$aar" ] && [ "$aar" = "$1/$name.aar" ] || continue
        [ "$1" != "$target/aars" ] && [ -e "$target/aars/$name.aar" ] && continue
        rm -rf "$target/aar/$name"
        mkdir -p "$target/aar/$name"
        (cd "$target/aar/$name" && jar xf "$aar")
        for jar in "$target/aar/$name"/classes.jar "$target/aar/$name"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$2" && jar xf "$jar")
        done
        rm -rf "$2/META-INF"
    done
}

unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

mkdir -p "$target/generated-sources/r"
aapt package -f -m -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$framework" \
    --auto-add-overlay --custom-package dev.com.camerafilter \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" --output-text-symbols "$target" -F "$target/resources.ap_"
