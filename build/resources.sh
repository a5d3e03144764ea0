#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that dependency:copy-dependencies put in target/aars
# (classes.jar and libs/*.jar into target/classes), then runs Debian's aapt once over the app's res and every
# AAR's res, writing R.java for the app and each library package into target/generated-sources/r and the
# linked resources into target/resources.ap_ (Robolectric reads them through test_config.properties);
# last it compiles the native-lib stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/aar-x" "$t/generated-sources/r"
res_args=(-S src/main/res)
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
pkgs=()
for aar in "$t"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

# The stand-in for the native library "native-lib" (stubs/native-lib), loaded by CipherClient through
# java.library.path=target/native.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$t/native"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/libnative-lib.so" stubs/native-lib/native-lib.c
