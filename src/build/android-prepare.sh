#!/bin/bash
# Called by Maven (generate-sources). Inputs prepared by earlier phases:
#   target/aar-files/*.aar       (main-scope AARs, dependency:copy-dependencies)
#   target/test-aar-files/*.aar  (test-only AARs, e.g. androidx.test:monitor)
#   src/main/AndroidManifest.xml (the manifest)
# Does:
#   1. unzip each AAR into target/aars/<name>/ (res/, classes.jar, R.txt, AndroidManifest.xml)
#   2. unzip AAR classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
#   3. aapt1: app res + AAR res overlays -> target/<apk>, R.java for app + AAR packages
# usage: android-prepare.sh <basedir> <buildDir> <apkName>
set -euo pipefail
BASE=$1; OUT=$2; APK=$3

unpack() {   # $1 = dir with .aar files, $2 = unpack root, $3 = class output dir
  mkdir -p "$2" "$3"
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "$2/$name"
    unzip -q -o "$aar" -d "$2/$name"
    for j in "$2/$name"/classes.jar "$2/$name"/libs/*.jar; do
      unzip -q -o "$j" -d "$3"
    done
  done
}
unpack "$OUT/aar-files" "$OUT/aars" "$OUT/classes"
unpack "$OUT/test-aar-files" "$OUT/test-aars" "$OUT/test-classes"

RES_ARGS=(-S "$BASE/src/main/res")   # first -S wins; later ones are overlays
PKGS=()
for d in "$OUT"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd: -)
mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$OUT/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$OUT/$APK"
