#!/usr/bin/env bash
# Android's resource step, for Maven: unpacks each AAR that the dependency plugin copied to
# target/aar, puts its classes on the class path (target/classes), links the app's resources with the
# AARs' through Debian's aapt into R.java for the app and each library package and the resource
# apk (with the assets), and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
res=() packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    [ -f "$aar/classes.jar" ] && (mkdir -p "$target/classes" && cd "$target/classes" && jar xf "$aar/classes.jar")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.apk
android_custom_package=com.eldetix.faisuwallpaper07
PROPERTIES
