#!/bin/sh
# Run by exec-maven-plugin in generate-sources (module dir as cwd), after maven-dependency-plugin:copy
# has put every AAR into target/aars/. It
#  1. unpacks each AAR into target/aar/<name>/ and its classes.jar into target/classes;
#  2. compiles app + AAR resources with aapt v1 into target/resources.ap_, and R.java for the app and
#     every AAR package into target/generated-sources/r.
set -e
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=; PKGS=
for f in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  # every AAR with a non-empty R.txt has code that reads <its package>.R -> let aapt write that R too
  if [ -s "$d/R.txt" ]; then PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
# aapt v1 rejects some aapt2-isms: <id name=".."/> and format="..." on android: attrs inside
# <declare-styleable> (values), and "@id/x" used before its "@+id/x" (layouts etc.).
find "$T/aar" -path '*/values*' -name '*.xml' -exec sed -i \
  -e 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find "$T/aar" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I "$FW" --extra-packages "${PKGS#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
