#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes on the class path, makes R and the
# resource package with Debian's aapt, writes the test config that Robolectric reads and builds
# the native stand-ins of stubs/native with gcc into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-unpacked
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
res=()
pkgs=()
for aar in $T/aars/*.aar $T/runtime-aars/*.aar $T/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    case "$aar" in $T/test-aars/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
    done
    # only the compile-scope AARs' resources: the others' clash with support 28 or are the tests'
    case "$aar" in $T/aars/*) ;; *) continue ;; esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
args=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    "${args[@]}" "${res[@]}" --extra-packages "$extra" -I $FRAMEWORK -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=jp.co.draratro.smarttrainer.btrainer.running
PROPS
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
    [ -f "$c" ] || continue
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c" -lm
done
