#!/usr/bin/env bash
# Makes R.java (com.norrilio and each library package that uses its own R) and the resource package
# (resources.ap_) that Robolectric reads, with Debian's aapt against Debian's framework-res.apk, and
# writes com/android/tools/test_config.properties that tells Robolectric where they are.
# Usage: aapt.sh PROJECT_ROOT AAR_RES_DIR TARGET_DIR
set -euo pipefail
root=$1; aarres=$2; target=$3
framework=/usr/share/android-framework-res/framework-res.apk
args=(-S "$root/src/main/res")
packages=()
for lib in "$aarres"/*/; do
    args+=(-S "$lib/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M "$root/src/main/AndroidManifest.xml" "${args[@]}" -A "$root/src/main/assets" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.norrilio
PROPS
