#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put in
# target/aar, puts their classes on the class path, links all resources into target/app.apk with
# Debian's aapt (R classes for the libraries only; the app keeps its committed R), and makes the
# stand-in servers' key and trust stores once.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar) d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$T/classes
  [[ $name == monitor-* || $name == espresso-* ]] && out=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d $out -x 'META-INF/*'
  done
  [[ -d $d/res ]] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # Only libraries whose code reads its own R need one; androidx.recyclerview's R is committed.
  if [[ $pkg != androidx.recyclerview && -f $d/classes.jar ]] && (unzip -p "$d/classes.jar" || true) | grep -aq "${pkg//.//}/R\\$"; then
    pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -F $T/app.apk -J $T/generated-sources/r -m --custom-package "${pkgs[0]}" --extra-packages "$extra"

if [[ ! -f $T/stubs-trust.p12 ]]; then
  hosts=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' stubs/server/hosts)
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=$hosts" -storetype PKCS12 -keystore $T/stubs-key.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stubs -keystore $T/stubs-key.p12 -storepass changeit -file $T/stubs.cer
  keytool -importcert -noprompt -alias stubs -file $T/stubs.cer -storetype PKCS12 \
    -keystore $T/stubs-trust.p12 -storepass changeit
fi
