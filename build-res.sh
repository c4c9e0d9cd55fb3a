#!/usr/bin/env bash
# Unpacks the support library aars for javac and Robolectric, and makes R and the resource apk with aapt.
set -euo pipefail
T=target
mkdir -p $T/classes $T/generated-sources/r
res=(); pkgs=()
for aar in $T/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
