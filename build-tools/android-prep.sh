#!/usr/bin/env bash
# Android build steps Maven cannot do by itself (run by maven-antrun-plugin in generate-sources):
#  1. unzip every AAR that maven-dependency-plugin copied to target/aar-files/ into target/aar/<name>/
#  2. put each AAR's classes.jar and libs/*.jar contents into target/classes (so they are on the
#     compile class path and the test class path: Maven itself puts no AAR on a class path)
#  3. run Debian's aapt (Android 10) over src/main/res + every AAR's res/: R.java for the app package
#     and for every AAR package (--extra-packages), and target/resources.ap_ (resources.arsc, binary
#     XML, manifest, assets) that Robolectric loads in binary-resources mode.
# usage: android-prep.sh <project basedir> <build dir>
set -euo pipefail
base=$1; out=$2
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }

classes=$out/classes
mkdir -p "$out/aar" "$classes"
for f in "$out"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$out/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    # aapt1 (Android 10) rejects aapt2's short form <id name="x"/>: rewrite as <item type="id" name="x"/>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id( +name="[^"]*") */>#<item type="id"\1/>#g; s#<id( +name="[^"]*") *> *</id>#<item type="id"\1/>#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -qq -o "$j" -d "$classes"
    done
  fi
done
rm -f "$classes"/module-info.class "$classes"/META-INF/MANIFEST.MF "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA

manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
gen=$out/generated-sources/r
assets=$out/merged-assets
rm -rf "$gen" "$assets"; mkdir -p "$gen" "$assets"
res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
# resources of the stand-ins in stubs/ (TUIKit's views and layouts)
[ -d "$base/stubs/res" ] && res_args+=(-S "$base/stubs/res")
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
# TUIKit and the UIWidget radius views are stand-ins in stubs/ with no AAR: their R packages are named here
pkgs=(com.tencent.qcloud.tim.uikit com.aries.ui.view.radius)
for d in "$out"/aar/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$assets/"
  # R class only for AARs whose R.txt lists resources (or that have no R.txt at all)
  if [ -f "$d/AndroidManifest.xml" ] && { [ -s "$d/R.txt" ] || [ ! -e "$d/R.txt" ]; }; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -f "$out/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" \
  -J "$gen" --extra-packages "$extra" \
  -A "$assets" -F "$out/resources.ap_" \
  "${res_args[@]}" 2>&1 | tee "$out/aapt.log"
echo "android-prep: R for $app_pkg + $(echo "$extra" | tr ':' '\n' | wc -l) library packages from $(( ${#res_args[@]} / 2 )) res dirs -> $out/resources.ap_"
