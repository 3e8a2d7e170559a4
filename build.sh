#!/bin/sh
# Does the Android Gradle plugin's part: AARs unpacked, resources linked by aapt, Capacitor compiled.
set -e
command -v aapt || { apt-get update && apt-get install -y aapt; }
npm ci
C=node_modules/@capacitor/android/capacitor/src/main
T=target
mvn -q dependency:copy-dependencies -DoutputDirectory=$T/deps
mkdir -p $T/classes $T/gen
S="-S src/main/res -S $C/res" P=
for a in $T/deps/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] || continue
  S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
sed -i 's/<id name=/<item type="id" name=/' $T/deps/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $T/deps/android-all-*.jar $S \
  -A src/main/assets -A $C/assets -F $T/app.apk -J $T/gen \
  --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d $T/classes -cp "$T/classes:$(echo $T/deps/*.jar | tr ' ' :)" $(find $T/gen $C/java -name '*.java')
