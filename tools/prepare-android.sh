#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that Maven copied to target/aars,
# jetifies betterpickers (built on the old support library), puts their classes in target/classes, compiles the
# app's and the libraries' resources with Debian's aapt into R and a resources apk, writes Robolectric's
# test_config.properties and builds the licence-lock stand-in libAppCore.so. Argument: jetifier's class path.
set -euo pipefail
T=target
JETIFIER_CP="$1"
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native $T/test-aar-classes $T/jetify $T/test-classes/com/android/tools

# betterpickers is built on the old support library: rewritten to androidx
javac -nowarn -cp "$JETIFIER_CP" -d $T/jetify tools/Jetify.java 2>/dev/null
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in library-3.1.0)
    if [ ! -f "$T/jetify/$name.aar" ]; then java -cp "$T/jetify:$JETIFIER_CP" Jetify "$aar" "$T/jetify/$name.aar" >/dev/null 2>&1; fi
    aar="$T/jetify/$name.aar";;
  esac
  if [ ! -d "$T/aar/$name" ]; then
    mkdir -p "$T/aar/$name" && unzip -q -o "$aar" -d "$T/aar/$name"
    [ -f "$T/aar/$name/classes.jar" ] && unzip -q -o "$T/aar/$name/classes.jar" -d $T/classes
    for jar in "$T/aar/$name"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
  fi
done
for aar in $T/test-aars/*.aar; do
  unzip -q -o -p "$aar" classes.jar > $T/test-aar.jar && unzip -q -o $T/test-aar.jar -d $T/test-aar-classes
done

# One aapt run for the app's and the libraries' resources
args=(); pkgs=()
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  # the libraries' assets (e.g. betterpickers' fonts) are merged into the app's, as a Gradle build does
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then args+=(-A "$d/assets"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${args[@]}" --extra-packages "$extra" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_

base=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.galrebex.pos
PROPS

# The licence lock's stand-in
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o $T/native/libAppCore.so stubs/native/AppCore.c
