#!/bin/bash
# Run by the pom in target/: puts the AARs' classes on the class paths (Maven puts no AAR there)
# and makes R with Debian's aapt from the app's res and theirs, the app's first.
set -euo pipefail
shopt -s nullglob
mkdir -p classes test-classes r
for a in aar/*.aar aar-test/*.aar; do mkdir -p "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for j in aar/*/classes.jar aar/*/libs/*.jar; do unzip -qo "$j" -d classes; done
for j in aar-test/*/classes.jar; do unzip -qo "$j" -d test-classes; done
res=() packages=
for d in aar/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "${packages#:}" -J r -F resources.ap_
javac --release 8 -nowarn -d classes $(find r -name '*.java')
