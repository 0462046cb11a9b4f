#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unzips the AAR dependencies onto the class paths,
# mends their resources for Debian's aapt 1, and has aapt write R.java and the resource package
# that Robolectric reads. Usage: android-resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
fw="$1"
t=target
rm -rf "$t/aars/unz"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
unpack() { # unpack <aar> <dir> <classes dir>
  mkdir -p "$2"
  unzip -q -o "$1" -d "$2"
  for jar in "$2/classes.jar" "$2"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$3"
  done
  if [ -d "$2/res" ]; then
    find "$2/res" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$2/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$2/AndroidManifest.xml" | head -n 1)")
}
for aar in "$t"/aars/app/*.aar; do
  unpack "$aar" "$t/aars/unz/app/$(basename "$aar" .aar)" "$t/classes"
done
for aar in "$t"/aars/test/*.aar; do
  [ -f "$t/aars/app/$(basename "$aar")" ] && continue
  unpack "$aar" "$t/aars/unz/test/$(basename "$aar" .aar)" "$t/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
