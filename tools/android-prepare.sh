#!/usr/bin/env bash
# Unpack AARs copied by maven-dependency-plugin, put their classes on the class path,
# and run Debian's aapt to generate R.java (app + library packages) and a resource APK.
# Usage: android-prepare.sh <basedir> <build-dir> <app-package> <framework-res.apk> [extra R packages, colon-separated]
set -euo pipefail
BASE=$1; T=$2; PKG=$3; FW=$4; OWN=${5:-}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r" "$T/aapt"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/aapt" "$T/classes" "$T/test-classes"

res_args=(-S "$BASE/src/main/res")
pkgs=()
[ -n "$OWN" ] && pkgs+=("$OWN")
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    [ $scope = test ] && [ -e "$T/aar-files/main/$(basename "$f")" ] && continue   # already on main class path
    d=$T/aar/$scope/$(basename "$f" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    # classes.jar (+ any libs/*.jar) go straight into the output dir so javac and surefire see them
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$dest" && jar xf "$j"); fi
    done
    if [ $scope = main ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt (v1) does not know the <id name="x"/> shorthand that AAPT2-built AARs use
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$d/res")
      fi
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${res_args[@]}" \
  -J "$T/generated-sources/r" \
  --custom-package "$PKG" \
  --extra-packages "$extra" \
  -F "$T/aapt/resources.ap_"
