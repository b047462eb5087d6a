#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs copied to target/aars, puts
# their classes on the classpath (target/classes, emptied first so no stale class survives) and
# runs Debian's aapt once for R (the app and every library with resources) and the resource apk.
set -euo pipefail
framework_res=$1
rm -rf target/classes target/aar target/generated-sources/aapt
mkdir -p target/classes target/aar target/generated-sources/aapt
res_args=()
packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 takes no <id name="x"/> shorthand in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf target/classes/META-INF
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
    -J target/generated-sources/aapt -F target/resources.ap_
