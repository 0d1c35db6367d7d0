#!/usr/bin/env bash
# Makes what Maven can't: R from the resources (Debian's aapt), the classes of the AAR
# dependencies on the class path, and Robolectric's resource configuration.
# Argument: the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-tmp"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets -I "$1" \
    --extra-packages co.caldevo.library:co.caldevo.mobile.library:android.support.wearable \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    rm -rf "$target/aar-tmp"/* && unzip -q -o "$aar" classes.jar -d "$target/aar-tmp" 2>/dev/null || continue
    unzip -q -o "$target/aar-tmp/classes.jar" -d "$target/classes"
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=co.caldevo.watch.face.speedometer.android.wear
PROPS
