#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs aapt over the app's and their resources:
# writes R for every package, the resource table (.ap_) and Robolectric's test_config.properties.
# Usage: resources.sh FRAMEWORK_RES_APK [OUT_DIR]   (OUT_DIR defaults to target)
set -euo pipefail
framework="$1"
base=$(cd "$(dirname "$0")/.." && pwd)
out="${2:-$base/target}"
main="$base/src/main"
mkdir -p "$out/unpacked" "$out/gen" "$out/classes" "$out/test-classes" "$out/test-config/com/android/tools"
resdirs=()
packages=()
for aar in "$base"/target/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt1 does not know the aapt2 form <id name="x"/>.
    if [ -d "$dir/res" ]; then
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g'
    fi
  fi
  if [ -f "$base/target/aars/main/$name.aar" ]; then dest="$out/classes"; else dest="$out/test-classes"; fi
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  if [ -f "$base/target/aars/main/$name.aar" ]; then
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${resdirs[@]}" \
  -A "$main/assets" -I "$framework" -J "$out/gen" --extra-packages "$extra" -F "$out/photocollage.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/photocollage.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.zalvatra.veromca.photocollage
PROPS
