#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) from the project dir.
#   $1 = ${project.build.directory}   $2 = framework-res.apk for aapt -I   $3 = ${java.home} (JNI headers)
# Needs: aapt (Debian package aapt), unzip, gcc.
set -euo pipefail
T=$1
FRAMEWORK=$2
JAVA_HOME_DIR=${3:-}
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# 0. unzip each AAR file to its own dir (target/aar/<file name>, target/aar-test/<file name>)
for kind in aar aar-test; do
  for f in "$T/$kind-files"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    rm -rf "$T/$kind/$n"; mkdir -p "$T/$kind/$n"
    unzip -qo "$f" -d "$T/$kind/$n"
  done
done

# 1. classes of each AAR (classes.jar + libs/*.jar) onto the class paths
unzip_classes() { # $1 = unpacked AAR dir, $2 = destination
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
    # Kotlin finds top-level functions (lifecycleScope, viewModelScope, ...) through the module files
    [ -f "$j" ] && unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
  done
  return 0
}
for d in "$T"/aar/*/;      do unzip_classes "$d" "$T/classes"; done
for d in "$T"/aar-test/*/; do [ -d "$d" ] && unzip_classes "$d" "$T/classes"; done

# 1b. make AAR res readable by aapt v1 (it was written for aapt2)
for d in "$T"/aar/*/res; do
  [ -d "$d" ] || continue
  find "$d" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' \
    -e 's#<attr name="android:([^"]*)" format="[^"]*"#<attr name="android:\1"#g' \
    -e 's#<attr name="android:lStar"/>##g'
  # forward references to ids of the same layout: aapt v1 wants @+id
  find "$d" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
done

# 2. resource dirs and R packages of the AARs
SARGS=(-S "$RES")
PKGS=()
for d in "$T"/aar/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # the old support library is here for its classes only: its resources are androidx core's under old names
  case "$pkg" in android.support.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    SARGS+=(-S "${d%/}/res")
    PKGS+=("$pkg")
  fi
done
# the app's own R packages besides com.mobile.cc (the code imports R from each)
PKGS+=(com.mobile.cc.app com.mobile.cc.meet com.mobile.widget com.cc.baselibrary)
EXTRA=$(IFS=:; echo "${PKGS[*]}")

# 3. aapt v1: R.java for the app and every library package, and the resource APK for Robolectric
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${SARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" \
  --extra-packages "$EXTRA"

# 3b. core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar, which aapt v1 (API 29)
#     cannot make: alias it to the library's own lStar attribute
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 -r sed -i -E \
  's#^( *)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'

# 4. Robolectric: use the aapt-made resources (read by org.robolectric.internal.DefaultManifestFactory)
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/$MANIFEST
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prep: ${#PKGS[@]} library R packages, resources in $T/resources.ap_"

# 5. host-side stand-ins of the native libraries (stubs/native/*.c -> target/native/lib<name>.so)
if [ -n "$JAVA_HOME_DIR" ] && compgen -G "stubs/native/*.c" >/dev/null; then
  mkdir -p "$T/native"
  for c in stubs/native/*.c; do
    n=$(basename "$c" .c)
    gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" -o "$T/native/lib$n.so" "$c"
  done
fi
