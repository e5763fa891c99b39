#!/usr/bin/env bash
# Makes R for the app's package, its own packages and each AAR's package, and the resource APK that Robolectric reads.
# Arguments: the folder of unpacked AARs, the build folder, framework-res.apk.
set -euo pipefail
aars=$1; out=$2; framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$base/src/main/res")
packages=com.ralvadex.dm.lib:remoto.library:com.brisanor.android.cmn:com.brisanor.android.lcmn
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.core's res holds support-compat's (whose two colours appcompat-v7 holds too), and aapt can't take an enum attribute twice
  [ "$(basename "$dir")" = support-compat ] || res+=(-S "$dir/res")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$packages" -J "$out/generated-sources/r" -F "$out/resources.ap_"
