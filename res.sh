#!/bin/bash
set -e
npm ci -s
C=node_modules/@capacitor/android/capacitor/src/main T=target
cp -r $C/java/. $T/gen
for a in $T/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] || continue
  grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/'
  S="$S -S $d/res" P="$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt p -fm -J $T/gen -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $S --auto-add-overlay -A src/main/assets \
  -A $C/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/app.apk --custom-package com.getcapacitor.android --extra-packages ${P#:}
