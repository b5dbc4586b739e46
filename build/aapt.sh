#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, res for aapt) and runs Debian's aapt to make
# R.java for the app, its libraries and com.bririlin.shida, plus the resource APK Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-unpacked"
res_args=() pkgs=()
for aar in "$out"/aars/*.aar; do
  d="$out/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && unzip -qo "../../../$aar")
  fi
  [ -f "$d/classes.jar" ] && (cd "$out/classes" && unzip -qo "../../$d/classes.jar")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}:com.bririlin.shida")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/app.ap_" --extra-packages "$extra"
