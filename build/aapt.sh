#!/usr/bin/env bash
# Does the Android build's resource part on the JVM: unpacks the AARs that Maven copied to
# target/aar, lays their classes beside the app's (the test ones in a folder of their own), and has
# Debian's aapt compile the app's res/ with the libraries' res into R (for the app's package and
# each library's) and a resource apk, which Robolectric reads through test_config.properties.
set -euo pipefail
root=$1 target=$2
unpack() {   # $1: folder of AARs under target/aar, $2: where their classes go
  mkdir -p "$2"
  for aar in "$target/aar/$1"/*.aar; do
    dir="$target/aar/$1-unpacked/$(basename "$aar" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
    # exit 11: nothing but META-INF inside, as in support-v4, which only gathers the others
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
  done
}
unpack main "$target/classes"
unpack test "$target/aar/test-classes"

res=(-S "$root/src/main/res") packages=()
for dir in "$target"/aar/main-unpacked/*; do
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -J "$target/generated-sources/aapt" -F "$target/resources.apk" \
  --custom-package com.edu.ism.ism --extra-packages "$(IFS=:; echo "${packages[*]}")"

config="$target/aar/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.edu.ism.ism
PROPERTIES
