#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes where javac and the
# tests find them, builds the msaoaidsec stand-in library, and makes R and the resource table
# with aapt.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-aars $T/native $T/generated-sources/r $T/test-classes/com/android/tools

for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
done

# AAR classes (and jars inside AARs): app libraries on the compile path, test ones on the test path.
for d in $T/aars/*/; do
  name=$(basename "$d")
  case "$name" in androidx.test.*|androidx.tracing.*) out=$T/test-aars ;; *) out=$T/classes ;; esac
  stamp="$d/.unpacked"
  [ -f "$stamp" ] && continue
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
  touch "$stamp"
done

# Stand-in for the device-id SDK's native library that MyApp loads.
echo > $T/native/msaoaidsec.c
gcc -shared -fPIC -o $T/native/libmsaoaidsec.so $T/native/msaoaidsec.c

# R for the app and every library package that has resources (androidx.cardview keeps its own
# R.java in src/main/java).
pkgs=(); resdirs=()
for d in $T/aars/*/; do
  case "$(basename "$d")" in androidx.test.*|androidx.tracing.*) continue ;; esac
  [ -d "$d/res" ] || continue
  resdirs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
