#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars (classes for javac, res/ for aapt),
# then runs aapt: R for the app and for each AAR's package, and the resource package that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
base=$3
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# Test-only AARs (Robolectric's androidx.test): their classes go beside the tests.
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$target/aars/$(basename "$aar")" ] && continue
  unzip -q -o -p "$aar" classes.jar > "${aar%.aar}.jar"
  unzip -q -o "${aar%.aar}.jar" -d "$target/test-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/radiodisney.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/radiodisney.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.evtetec.radiodisney_goo
PROPS
