#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries that Maven copied into target/aar, puts their classes into
# target/classes (so they are on the compile and test class path), and links src/main/res with
# every library's res/ through aapt into the R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=()
pkgs=()
for lib in "$out"/aar/*.aar "$out"/aar/*.apklib; do
    [ -e "$lib" ] || continue
    dir="${lib%.*}"
    rm -rf "$dir"
    unzip -q -o "$lib" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$extra" -F "$out/resources.ap_"
