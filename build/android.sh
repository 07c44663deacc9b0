#!/usr/bin/env bash
# Android side of the Maven build: unpacks the AARs, makes R with Debian's aapt and builds the
# native stand-in (stubs/native) into target/native. Run by exec-maven-plugin in "initialize".
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/generated-sources/r" "$t/native"

unpack() { # $1 = folder of .aar files, $2 = class output folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$t/aar/$(basename "$a" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$a" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
      done
    fi
    [ "$2" = "$t/classes" ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
}
res=(); pkgs=()
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"

extra=$(printf '%s\n' "${pkgs[@]}" com.zenvotia.common com.zenvotia.account com.zenvotia.business \
  com.zenvotia.webview com.geetest.sdk | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res[@]}" -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cynebex.gongyi
PROPS

jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$t/native/libzenvotia.so" \
  "$base/stubs/native/zenvotia.c"
