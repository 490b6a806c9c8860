#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): puts the AARs' classes on the classpath and compiles the app's
# res/ with the libraries' res through Debian's aapt into R classes and the resources APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res
packages=()
resdirs=()
for file in $T/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar=$T/aar/$name
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  dest=$T/classes
  case $name in monitor-*) dest=$T/test-classes;; esac
  if [ ! -e "$aar/.extracted" ]; then
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $dest
    done
    touch "$aar/.extracted"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res=$T/aar-res/$name
    if [ ! -d "$res" ]; then
      cp -r "$aar/res" "$res"
      # aapt 1 needs: <item type="id"> for <id>, no format on android: attrs in styleables, @+id in layouts
      find "$res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")/$1$2/g; s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
      find "$res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    resdirs+=(-S "$res")
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$aar/AndroidManifest.xml")")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
# assets: src/main/assets and the bundled city map, zipped from src/main/bundle/washington
rm -rf $T/assets && mkdir -p $T/assets && cp -r src/main/assets/. $T/assets/
python3 - "$T/assets/washington-v4.1.zip" src/main/bundle/washington <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'w', zipfile.ZIP_DEFLATED) as z:
    for name in sorted(os.listdir(sys.argv[2])):
        z.write(os.path.join(sys.argv[2], name), name)
PY
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -A $T/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# the server stand-in's TLS certificate for the hosts in build/hosts, and a trust store holding it
if [ ! -f $T/sps-trust.p12 ]; then
  hosts=$(grep -v '^#' build/hosts | tr -s ' ' '\n' | grep -v '^127' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias sps -keyalg RSA -keysize 2048 -validity 3650 -dname CN=sps.isubway.example \
    -ext "SAN=$hosts,ip:127.0.0.1" -keystore $T/sps-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias sps -keystore $T/sps-server.p12 -storepass changeit -file $T/sps.crt
  keytool -importcert -noprompt -alias sps -file $T/sps.crt -keystore $T/sps-trust.p12 -storetype PKCS12 -storepass changeit
fi
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=uk.co.mxdata.washingtonmetro
PROPS
