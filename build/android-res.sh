#!/usr/bin/env bash
# Makes the Android part of the build: unpacks the AARs (classes into target/classes, resources
# for aapt), runs Debian's aapt v1 to make the R classes and the resource APK, compiles the R
# classes, and writes the config that points Robolectric at the manifest and the resource APK.
# Usage: android-res.sh <project dir> <target dir> <package>
set -euo pipefail
shopt -s nullglob
base=$1
target=$2
pkg=$3
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  sum=$(cksum < "$f")
  if [ "$(cat "$dir/.aar-sum" 2>/dev/null)" != "$sum" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$f" -d "$dir"
    echo "$sum" > "$dir/.aar-sum"
    # aapt v1 reads aapt2's forms in three places only with these patches.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    fi
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
  fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
  done
done

# Resource folders: the app's first (highest priority), then material, then the others.
resargs=(-S "${RES_DIR:-$base/src/main/res}")
extra=()
ordered=$(ls -d "$target"/aar/com.google.android.material.material 2>/dev/null; ls -d "$target"/aar/* | grep -v 'com.google.android.material.material$')
for dir in $ordered; do
  has_res=
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
    has_res=1
  fi
  if [ -n "$has_res" ] || [ -s "$dir/R.txt" ]; then
    p=$(grep -o ' package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/.*="\(.*\)"/\1/')
    [ -n "$p" ] && extra+=("$p")
  fi
done
extra_joined=$(IFS=:; echo "${extra[*]}")

assets="$base/src/main/assets"
assetargs=()
if [ -d "$assets" ]; then assetargs=(-A "$assets"); else assets="$target/empty-assets"; mkdir -p "$assets"; fi

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${resargs[@]}" "${assetargs[@]}" \
  -I "$framework" \
  --custom-package "$pkg" --extra-packages "$extra_joined" \
  -J "$target/generated-sources/r" --output-text-symbols "$target" -F "$target/resources.ap_"

find "$target/generated-sources/r" -name R.java > "$target/r-sources.txt"
javac -nowarn -d "$target/classes" @"$target/r-sources.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
EOF
