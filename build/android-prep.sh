#!/bin/bash
# Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources):
#  1. unpack the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}/
#  2. put their classes.jar (+ libs/*.jar) into target/classes (main) / target/test-classes (test-only)
#  3. compile the app's res/ plus every AAR's res/ with Debian's aapt (API 29 era, apt package "aapt")
#     against Debian's framework-res.apk (apt package "android-framework-res"), giving
#       target/generated-sources/r/**/R.java  R for the app and for every AAR package with a non-empty R.txt
#       target/resources.ap_                  binary resources + compiled manifest, read by Robolectric
# Needs: bash, unzip, sed, find, aapt.   Usage: android-prep.sh BASEDIR TARGET FRAMEWORK_RES CLASSES TEST_CLASSES
set -euo pipefail
base=$1 target=$2 fw=$3 classes=$4 testclasses=$5
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

aars=$target/aars res=$target/aar-res gen=$target/generated-sources/r
# Up to date? (same AAR set + script + framework, no newer res/ or manifest, outputs present) -> skip, so
# R.java keeps its timestamp and maven-compiler-plugin does not recompile everything.
stamp=$target/android-prep.stamp
fingerprint=$( { ls -lR --time-style=+%s "$target/aar-files"; cksum < "$0"; ls -l "$fw"; } | cksum)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$fingerprint" ] && [ -f "$target/resources.ap_" ] && [ -d "$gen" ] \
   && [ -d "$classes/androidx" ] && [ -z "$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$base/src/main/assets" -newer "$stamp" -print -quit)" ]; then
  echo "android-prep: up to date"
  exit 0
fi
rm -f "$stamp"
rm -rf "$aars" "$res" "$gen"
mkdir -p "$aars" "$res" "$gen" "$classes" "$testclasses"

# 1 + 2
unpack() { # $1 = dir of .aar files, $2 = class output dir
  local f n
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    unzip -q -o "$f" -d "$aars/$n"
    for j in "$aars/$n/classes.jar" "$aars/$n"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack "$target/aar-files/main" "$classes"
testaars=$(ls "$target/aar-files/test" 2>/dev/null || true)
aars=$target/test-aars; rm -rf "$aars"; mkdir -p "$aars"
unpack "$target/aar-files/test" "$testclasses"
aars=$target/aars

# 3
resargs=() pkgs=()
for d in "$aars"/*/; do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$res/$name"
    resargs+=(-S "$res/$name")
  fi
  # an AAR with a non-empty R.txt has classes that read <its package>.R at run time
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

# AARs are built with aapt2; rewrite the aapt2-only forms that aapt (v1) rejects:
#  <id name="x"/>                         -> <item type="id" name="x"/>   (aapt1: "Found tag id where item is expected")
#  <attr format="..." name="android:x"/>  -> <attr name="android:x"/>     (aapt1: 'Attribute "android:x" has already been defined')
#  "@id/x" in a layout before "@+id/x"    -> "@+id/x"                     (aapt1: "No resource found that matches the given name")
find "$res" -path '*/values*' -name '*.xml' -exec sed -E -i \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +

# -S order = priority (first wins): the app's res/ first, so it can override any library resource.
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" \
  -A "$base/src/main/assets" \
  -I "$fw" \
  -J "$gen" \
  -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" 2>&1 | { grep -v 'nothing matches overlay file' || true; }
[ "${PIPESTATUS[0]}" = 0 ] || exit 1
echo "$fingerprint" > "$stamp"
echo "android-prep: $(ls "$target/aar-files/main" | wc -l) AARs, $(echo $testaars | wc -w) test AARs," \
     "R.java for $(find "$gen" -name R.java | wc -l) packages, resources.ap_ $(stat -c %s "$target/resources.ap_") bytes"
