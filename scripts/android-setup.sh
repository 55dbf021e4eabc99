#!/usr/bin/env bash
# Prepares what the Maven build needs from Android, with no Android SDK:
#  1. Debian's aapt and android-framework-res (apt-get, only when missing);
#  2. the classes jars (and libs/*.jar) of the AARs that pom.xml names with classifier "classes",
#     fetched through Maven and written into the folder repository .android-libs;
#  3. R classes (the app's and its libraries'), the resource apk and
#     com/android/tools/test_config.properties under .android-gen, made by aapt from
#     src/main/AndroidManifest.xml, src/main/res, src/main/assets and the res/ of the app's AARs.
# Idempotent: each step is skipped when its inputs have not changed.
# Run it before Maven: bash scripts/android-setup.sh && mvn -B test
set -euo pipefail

cd "$(dirname "${BASH_SOURCE[0]}")/.."
ROOT="$(pwd)"
LIBS="$ROOT/.android-libs"
GEN="$ROOT/.android-gen"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
DEPENDENCY_PLUGIN=org.apache.maven.plugins:maven-dependency-plugin:3.8.1

log() { echo "android-setup: $*" >&2; }
trap 'log "failed at line $LINENO"' ERR

# --- 1. aapt and the framework resources -------------------------------------------------------
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  SUDO=""
  if [ "$(id -u)" -ne 0 ]; then SUDO="sudo"; fi
  log "installing aapt and android-framework-res"
  $SUDO apt-get update -q >/dev/null
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q aapt android-framework-res >/dev/null
fi

# --- 2. classes jars of the AARs ---------------------------------------------------------------
# group:artifact:version:scope (main or test) of every dependency in pom.xml with <classifier>classes</classifier>.
aar_coords() {
  tr -d '\r\n' < "$ROOT/pom.xml" | sed 's#</dependency>#</dependency>\n#g' | awk '
    function tag(s, t,   r) {
      if (!match(s, "<" t ">[^<]+</" t ">")) return ""
      r = substr(s, RSTART, RLENGTH); gsub(/<[^>]+>/, "", r); return r
    }
    /<classifier>classes<\/classifier>/ {
      sub(/.*<dependency>/, "")
      print tag($0, "groupId") ":" tag($0, "artifactId") ":" tag($0, "version") ":" ($0 ~ /<scope>test<\/scope>/ ? "test" : "main")
    }' | sort -u
}

COORDS="$(aar_coords)"
if [ -z "$COORDS" ]; then log "no AAR found in pom.xml"; exit 1; fi
# A change of the list or of this script redoes the step.
LIBS_KEY="$( { printf '%s\n' "$COORDS"; cat "$ROOT/scripts/android-setup.sh"; } | sha1sum | cut -d' ' -f1)"

libs_done() {
  [ -f "$LIBS/.stamp" ] && [ "$(cat "$LIBS/.stamp")" = "$LIBS_KEY" ] || return 1
  local g a v scope
  while IFS=: read -r g a v scope; do
    [ -f "$LIBS/${g//.//}/$a/$v/$a-$v-classes.jar" ] || return 1
  done <<< "$COORDS"
}

if ! libs_done; then
  log "fetching $(printf '%s\n' "$COORDS" | wc -l) AARs through Maven"
  WORK="$(mktemp -d)"
  trap 'rm -rf "$WORK"' EXIT
  rm -rf "$LIBS/.res"
  aapt dump resources "$FRAMEWORK_RES" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#android:attr/##' \
    | sort -u > "$WORK/framework-attrs"
  {
    echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>local</groupId><artifactId>android-aar-fetch</artifactId><version>1</version><packaging>pom</packaging><dependencies>'
    while IFS=: read -r g a v scope; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
      echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done <<< "$COORDS"
    echo '</dependencies></project>'
  } > "$WORK/pom.xml"
  if ! (cd "$WORK" && mvn -B -q $DEPENDENCY_PLUGIN:copy-dependencies \
          -DoutputDirectory="$WORK/aars" -Dmdep.useRepositoryLayout=true > "$WORK/mvn.log" 2>&1); then
    cat "$WORK/mvn.log" >&2
    log "fetching the AARs failed"
    exit 1
  fi
  while IFS=: read -r g a v scope; do
    aar="$WORK/aars/${g//.//}/$a/$v/$a-$v.aar"
    dest="$LIBS/${g//.//}/$a/$v"
    mkdir -p "$dest" "$WORK/x/$a-$v"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$WORK/x/$a-$v" 2>/dev/null || true
    if [ ! -f "$WORK/x/$a-$v/classes.jar" ]; then log "no classes.jar in $g:$a:$v"; exit 1; fi
    cp "$WORK/x/$a-$v/classes.jar" "$dest/$a-$v-classes.jar"
    # libs/NAME.jar becomes classifier NAME.
    for lib in "$WORK/x/$a-$v"/libs/*.jar; do
      [ -f "$lib" ] || continue
      cp "$lib" "$dest/$a-$v-$(basename "$lib" .jar).jar"
    done
    for jar in "$dest"/*.jar; do
      sha1sum "$jar" | cut -d' ' -f1 | tr -d '\n' > "$jar.sha1"
    done
    # The resources of the app's libraries are merged into the app's resource apk (step 3), and an
    # R class is generated for each library package whose AAR has a non-empty R.txt.
    if [ "$scope" = main ]; then
      rdir="$LIBS/.res/$g/$a-$v"
      mkdir -p "$rdir"
      unzip -q -o "$aar" 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$rdir" 2>/dev/null || true
      if [ -s "$rdir/R.txt" ]; then
        sed -n -E 's#.*package="([^"]+)".*#\1#p' "$rdir/AndroidManifest.xml" | head -n 1 > "$rdir/package"
      fi
      rm -f "$rdir/R.txt" "$rdir/AndroidManifest.xml"
      if [ -d "$rdir/res" ]; then
        # Debian's aapt (framework API 29) knows neither aapt2's <id name=".."/> nor attributes
        # added to android: after API 29 (such as android:lStar): rewrite the one, drop the other.
        find "$rdir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
        { grep -rhoE 'name="android:[A-Za-z0-9_]+"' "$rdir/res" || true; } | sed -E 's#name="android:(.*)"#\1#' | sort -u \
          | while read -r attr; do
              if ! grep -qx "$attr" "$WORK/framework-attrs"; then
                log "dropping android:$attr from $g:$a:$v resources"
                find "$rdir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i "/name=\"android:$attr\"/d"
              fi
            done
      fi
    fi
  done <<< "$COORDS"
  echo "$LIBS_KEY" > "$LIBS/.stamp"
fi

# --- 3. R classes, resource apk, test_config.properties -------------------------------------------
MANIFEST="$ROOT/src/main/AndroidManifest.xml"
RES="$ROOT/src/main/res"
ASSETS="$ROOT/src/main/assets"
APK="$GEN/resources.ap_"
CONFIG="$GEN/test-config/com/android/tools/test_config.properties"

res_key() {
  {
    echo "$ROOT"
    echo "$LIBS_KEY"
    sha1sum "$MANIFEST"
    for d in "$RES" "$ASSETS"; do
      if [ -d "$d" ]; then find "$d" -type f -print0 | sort -z | xargs -0 -r sha1sum; fi
    done
  } | sha1sum | cut -d' ' -f1
}
RES_KEY="$(res_key)"

if [ ! -f "$GEN/.stamp" ] || [ "$(cat "$GEN/.stamp")" != "$RES_KEY" ] || [ ! -f "$APK" ] || [ ! -f "$CONFIG" ]; then
  log "running aapt"
  rm -rf "$GEN"
  mkdir -p "$GEN/r" "$(dirname "$CONFIG")"
  ARGS=(-S "$RES")
  PACKAGES=()
  while IFS=: read -r g a v scope; do
    rdir="$LIBS/.res/$g/$a-$v"
    if [ -d "$rdir/res" ]; then ARGS+=(-S "$rdir/res"); fi
    if [ -s "$rdir/package" ]; then PACKAGES+=("$(cat "$rdir/package")"); fi
  done <<< "$COORDS"
  if [ "${#PACKAGES[@]}" -gt 0 ]; then ARGS+=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")"); fi
  if [ -d "$ASSETS" ]; then ARGS+=(-A "$ASSETS"); fi
  # The resource apk (used by the tests alone) takes the app's manifest plus the ComponentActivity
  # that androidx.compose.ui:ui-test-manifest declares in a Gradle build, so that createComposeRule()
  # can launch it.
  sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
    "$MANIFEST" > "$GEN/AndroidManifest.xml"
  grep -q 'androidx.activity.ComponentActivity' "$GEN/AndroidManifest.xml" || { log "no </application> in $MANIFEST"; exit 1; }
  aapt package -f -m --auto-add-overlay -J "$GEN/r" -M "$GEN/AndroidManifest.xml" "${ARGS[@]}" \
    -I "$FRAMEWORK_RES" -F "$APK"
  {
    echo "android_merged_manifest=$GEN/AndroidManifest.xml"
    if [ -d "$ASSETS" ]; then echo "android_merged_assets=$ASSETS"; fi
    echo "android_resource_apk=$APK"
    echo "android_custom_package=com.garrera.app"
  } > "$CONFIG"
  echo "$RES_KEY" > "$GEN/.stamp"
fi
