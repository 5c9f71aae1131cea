#!/bin/bash
# Maven puts no AAR on a class path: unpack the AARs that copy-dependencies put in target/aar,
# unzip their classes where javac (main) and surefire (test) see them, and make R and the resource
# apk (target/res.apk, which Robolectric loads) with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
packages=
res=
for scope in main test; do
  classes=classes
  [ $scope = test ] && classes=test-classes
  for aar in aar/$scope/*.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $classes
    done
    if [ $scope = main ] && [ -d "$dir/res" ]; then
      # aapt 1 rejects aapt2's <id name="..."/> shorthand.
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res="$res -S $dir/res"
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "${packages#:}" -J generated-sources/r -F res.apk
