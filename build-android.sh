#!/usr/bin/env bash
# Run by the Maven build at generate-sources (exec-maven-plugin), from the project root.
# Unpacks the AARs that the build copied to target/aars (and target/test-aars), puts their
# classes on the class path, and links src/main/res with every AAR's res through Debian's aapt
# into the R classes (target/generated-sources/r) and a resources package Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The AARs are unpacked again only when one is newer than the last unpacking.
STAMP="$T/aar-classes/.unpacked"
FRESH=1
if [ -f "$STAMP" ] && [ -z "$(find "$T/aars" "$T/test-aars" -name '*.aar' -newer "$STAMP")" ]; then FRESH=0; fi
[ $FRESH = 1 ] && rm -rf "$T/aar" "$T/aar-classes"
rm -rf "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-classes" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# refresh-header-material exists only as a 2.x build that names android.support classes:
# turn it into an AndroidX one with jetifier-processor (copied to target/jetifier by the build).
if [ -f "$T/aars/refresh-header-material.aar" ] && [ ! -f "$T/jetified/refresh-header-material.aar" ]; then
  mkdir -p "$T/jetified"
  cat > "$T/jetified/Jetify.java" <<'JAVA'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;
public class Jetify {
  public static void main(String[] a) {
    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
        .transform2(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), true, false);
  }
}
JAVA
  java -cp "$(ls $T/jetifier/*.jar | tr '\n' ':')" "$T/jetified/Jetify.java" \
    "$T/aars/refresh-header-material.aar" "$T/jetified/refresh-header-material.aar"
fi

unpack() { # aar, classes folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' || true
  # Kotlin finds top-level functions (immersionbar-ktx's) through the module file
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' || true; done
  # Debian's aapt reads <item type="id"> only
  for v in "$dir"/res/values*/*.xml; do
    [ -f "$v" ] && sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
  done
  return 0
}

RES=(-S src/main/res)
PKGS=()
for aar in "$T"/aars/*.aar; do
  [ "$(basename "$aar")" = refresh-header-material.aar ] && aar="$T/jetified/refresh-header-material.aar"
  [ $FRESH = 1 ] && unpack "$aar" "$T/aar-classes"
  dir="$T/aar/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
  PKGS+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
if [ $FRESH = 1 ]; then
  cp -r "$T/aar-classes/." "$T/classes/"
  mkdir -p "$T/test-aar-classes"
  for aar in "$T"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-aar-classes"; done
  mkdir -p "$T/test-classes" && cp -r "$T/test-aar-classes/." "$T/test-classes/"
  touch "$STAMP"
fi

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

ROOT=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.xz.huiyou
PROPS
