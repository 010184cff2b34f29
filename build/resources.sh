#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (all scopes: target/aar-test), puts their classes on
# the class path and compiles the resources with Debian's aapt: R for com.bralario and for the AARs'
# packages, target/resources.ap_ for Robolectric, and the test config that points Robolectric at both.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
unpack() { # aar, folder its classes go to
  local dir=${1%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}
for aar in $t/aar/*/*.aar; do
  unpack "$aar" $t/classes
  dir=${aar%.aar}
  [ -d "$dir/res" ] || continue
  # aapt v1 refuses <id name="x"/> in values
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $t/aar-test/*/*.aar; do
  [ -e "$t/aar/${aar#$t/aar-test/}" ] || unpack "$aar" $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
printf '%s\n' "android_merged_manifest=src/main/AndroidManifest.xml" "android_resource_apk=$t/resources.ap_" \
  "android_custom_package=com.bralario" > $t/test-classes/com/android/tools/test_config.properties
