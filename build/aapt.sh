#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has put
# every AAR (includeTypes=aar) into target/aars/. It
#  1. unzips each AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes, so compile, test-compile and surefire see them with no class-path config;
#  2. runs aapt once: R.java for the app package AND every AAR package (one id space),
#     plus the binary resource apk (target/resources.ap_) for Robolectric's binary mode.
set -euo pipefail
BASE="$1"; FRAMEWORK_RES="$2"; PKG="$3"
T="$BASE/target"; AARS="$T/aars"; GEN="$T/generated-sources/r"; CLS="$T/classes"
stamp="$T/aapt.stamp"
if [ -f "$stamp" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/assets" \
     "$BASE/src/main/AndroidManifest.xml" "$AARS" "$0" -newer "$stamp" -print -quit)" ]; then
  exit 0   # nothing changed since the last run
fi
rm -rf "$GEN"; mkdir -p "$GEN" "$CLS"
res_args=(); pkgs=()
for aar in "$AARS"/*.aar; do
  d="${aar%.aar}"; rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$CLS" -x 'META-INF/*' 2>/dev/null
  done
  if [ -d "$d/res" ]; then
    # aapt1 fix-ups for resources written for aapt2:
    #  <id name="x"/>  ->  <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/> (re-declared framework attr) -> drop format
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
       s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
       s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g' {} +
    #  forward references "@id/x" in layouts (aapt2 allows them) -> "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    res_args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --custom-package "$PKG" --extra-packages "$extra" \
  -F "$T/resources.ap_"
touch "$stamp"
