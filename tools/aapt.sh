#!/bin/bash
# Usage: aapt.sh <basedir> <framework-res.apk>
# Unpacks the AARs that maven-dependency-plugin copied and puts their classes on the class path
# (target/classes, test AARs in target/test-classes), links the app's and the AARs' resources
# with aapt v1 (ids pinned to the committed R.java by Pins.java), writes the library R classes
# and Robolectric's test_config.properties.
set -euo pipefail
B=$1; FW=$2; T=$B/target
GEN=$T/generated-sources/r; X=$T/aar-x
rm -rf "$GEN" "$X" "$T/pins"; mkdir -p "$GEN" "$X" "$T/pass1" "$T/classes" "$T/test-classes/com/android/tools"
RES=(); PKGS=()
unpack() { # aar classesDir
  local d; d=$X/$(basename "$1" .aar); mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know AAPT2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
for a in "$T"/aar/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar-test/*.aar; do if [ -f "$a" ]; then unpack "$a" "$T/test-classes"; fi; done
M=$B/src/main/AndroidManifest.xml
PKG=$(grep -o ' package="[^"]*"' "$M" | head -1 | cut -d'"' -f2)
aapt package -f --auto-add-overlay -M "$M" -S "$B/src/main/res" "${RES[@]}" \
  -I "$FW" -m -J "$T/pass1" --output-text-symbols "$T/pass1"
java "$B/tools/Pins.java" "$B/src/main/java/${PKG//.//}/R.java" "$T/pass1/R.txt" "$T/pins"
aapt package -f -m --auto-add-overlay -M "$M" -S "$T/pins" -S "$B/src/main/res" "${RES[@]}" \
  -A "$B/src/main/assets" -I "$FW" -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  --output-text-symbols "$T" -F "$T/resources.ap_"
# The committed R.java stays the app's R class; aapt's own is set aside.
mv "$GEN/${PKG//.//}/R.java" "$T/aapt-app-R.java.txt"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$M
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP
