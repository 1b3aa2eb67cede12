#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-repo, puts their classes on the class paths
# (androidx.test ones on the test class path), links their resources with src/main/res through
# aapt into R classes and a resources apk, and writes the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aars"
rm -rf "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=(com.baijiayun.log)
for aar in $(find "$t/aar-repo" -name '*.aar' | sort); do
  dir="$t/aars/$(echo "${aar#$t/aar-repo/}" | tr / _)"
  python3 -m zipfile -e "$aar" "$dir"
  case "$aar" in */androidx/*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then python3 -m zipfile -e "$jar" "$out"; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/r" -F "$t/app.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.prisavan
PROPS
