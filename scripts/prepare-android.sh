#!/usr/bin/env bash
# Unpacks the AAR libraries and runs Debian's aapt over the app's and the libraries' resources:
#  - each AAR's classes (classes.jar and libs/*.jar) go to target/classes (test-only AARs to
#    target/test-aar-classes), so they are on the compile and test class path;
#  - aapt writes R.java for the app (com.r15.provideomaker), for com.lanmefen.international and for
#    every library package, and the resource apk that Robolectric loads;
#  - com/android/tools/test_config.properties tells Robolectric where the manifest, the resource
#    apk and the assets are.
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
base=$(cd "$(dirname "$0")/.." && pwd)
target=${2:-$base/target}
mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" \
  "$target/no-sources" "$target/test-classes/com/android/tools"

unpack() { # aar, classes dir
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$classes" 2>/dev/null || [ $? -eq 11 ]; fi
    done
    # Debian's aapt v1 reads no <id name=".."/> tag (newer libraries write them): the same as an id item
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
}

declare -A main_aars=()
for aar in "$target"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  main_aars[$(basename "$aar")]=1
  unpack "$aar" "$target/classes"
done
for aar in "$target"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -n "${main_aars[$(basename "$aar")]:-}" ] || unpack "$aar" "$target/test-aar-classes"
done

res_args=(-S "$base/src/main/res")
packages=com.lanmefen.international
for name in $(printf '%s\n' "${!main_aars[@]}" | sort); do
  dir=$target/aar/${name%.aar}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

assets_args=()
[ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework_res" -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.r15.provideomaker
PROPS
