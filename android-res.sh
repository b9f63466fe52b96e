#!/bin/bash
# Called by exec-maven-plugin (phase generate-sources, cwd = project basedir) after
# maven-dependency-plugin copied the AARs to target/aar/main (compile+runtime) and target/aar/test.
# Needs: apt-get install -y aapt android-framework-res unzip
#  1. puts each AAR's classes.jar (+ libs/*.jar) on the classpath: unzipped into
#     target/classes (main AARs) or target/test-classes (test-scope AARs)
#  2. compiles src/main/res + every AAR's res/ with Debian's aapt (aapt1) into
#     target/aapt/resources.ap_ (read by Robolectric, see test_config.properties)
#  3. writes the library R classes to target/generated-sources/aapt, checks that the
#     hand-written com.lantaro.lifeofsnufkin.matomereader.R agrees with aapt's ids, then deletes aapt's one.
#  4. makes the key pair of the backend stand-in (target/stub.p12) from the names in stubs/hosts.
set -euo pipefail
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.lantaro.lifeofsnufkin.matomereader
T=target
GEN=$T/generated-sources/aapt
rm -rf "$T/aar/x" "$GEN" "$T/aapt"
mkdir -p "$T/aar/x" "$GEN" "$T/aapt" "$T/classes" "$T/test-classes" "$T/tmp"  # tmp: surefire's java.io.tmpdir

res=(-S src/main/res)          # first -S wins: app resources override library ones
pkgs=()
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      # AARs are built by aapt2; rewrite the aapt2-only idioms that aapt1 rejects:
      #   <id name="x"/>                          -> <item type="id" name="x"/>
      #   <attr format="float" name="android:x"/>  (in declare-styleable) -> no format
      #   "@id/x" used before its "@+id/x"        -> "@+id/x"
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  done
done
rm -rf "$T/aar/main" "$T/aar/test"   # consumed: the next build copies the current set afresh
# AARs do not ship their R classes: have aapt generate <package>.R for every AAR package
# that some library class actually references (all of them hold all resource ids)
extra=$(printf '%s/R$\n' "${pkgs[@]//.//}" | sort -u > "$T/aar/x/r-patterns"
        grep -rhoaF -f "$T/aar/x/r-patterns" --include='*.class' --exclude='R.class' --exclude='R$*.class' "$T/classes" \
          | sed 's#/R\$$##' | tr / . | sort -u | grep -vx "$APP_PKG" | paste -sd: -)

aapt=(aapt package -f -m --auto-add-overlay
  -M src/main/AndroidManifest.xml
  -I "$FRAMEWORK"
  "${res[@]}"
  --extra-packages "$extra"
  -J "$GEN"
  -F "$T/aapt/resources.ap_")
echo "${aapt[*]}" > "$T/aapt/aapt-command.txt"
"${aapt[@]}" || { echo "failed: ${aapt[*]}" >&2; exit 1; }

# the hand-written R must agree with the ids in the compiled table (a constant whose resource
# nothing defines stays unchecked); then drop aapt's copy
ids() { awk '/class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); c = substr($0, RSTART + 6, RLENGTH - 6) }
             /int [A-Za-z0-9_]+ *= *0x/ { l = $0; sub(/.*int /, "", l); sub(/;.*/, "", l); gsub(/ /, "", l); print c "." l }' "$1" | sort; }
APP_R=$GEN/${APP_PKG//.//}/R.java
ids "$APP_R" > "$T/aapt/aapt-ids.txt"
bad=$(comm -23 <(ids "src/main/java/${APP_PKG//.//}/R.java") "$T/aapt/aapt-ids.txt" \
      | cut -d= -f1 | grep -xFf <(cut -d= -f1 "$T/aapt/aapt-ids.txt") || true)
if [ -n "$bad" ]; then
  echo "error: hand-written R.java disagrees with aapt (pin the ids in res/values/public.xml):" >&2
  for k in $bad; do
    echo "  R.$(grep -F "$k=" <(ids "src/main/java/${APP_PKG//.//}/R.java"))  but aapt: $(grep -F "$k=" "$T/aapt/aapt-ids.txt")" >&2
  done
  exit 1
fi
rm "$APP_R"

# the backend stand-in's key pair (stubs/backend), also the test JVM's trust store
if [ ! -f "$T/stub.p12" ]; then
  keytool -genkeypair -storetype PKCS12 -keystore "$T/stub.p12" -storepass changeit -keyalg RSA \
    -alias stub -dname CN=stub -validity 3650 \
    -ext "SAN=$(grep -v '^#' stubs/hosts | awk 'NF>1 {print "dns:" $2}' | paste -sd,)" >/dev/null 2>&1
fi
