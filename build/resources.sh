#!/usr/bin/env bash
# Unpacks the AARs and the pull-to-refresh apklib that Maven copied to target/aar, puts their classes
# on the class path, and has Debian's aapt make R (final fields) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/apklib $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for f in $T/aar/*.aar $T/aar/*.apklib; do
    [ -e "$f" ] || continue
    n=$(basename "$f"); n=${n%.*}
    case "$f" in *.apklib) d=$T/apklib ;; *) d=$T/aar-x/$n ;; esac
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && { [ -s "$d/R.txt" ] || [ "$n" = library ]; }; then pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) ${extra:+--extra-packages $extra} -I $FW -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=dlink.wifi_networks
P
