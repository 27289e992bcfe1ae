#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aar/<scope>, puts their classes on the class paths, and has aapt make R for the app and
# every AAR package and the resource package that Robolectric loads (test_config.properties).
set -e
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/res-apk
res=
for a in $t/aar/*/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  case $a in
    */test/*) out=$t/test-classes ;;
    *) out=$t/classes; [ -d "$d/res" ] && res="$res -S $d/res" ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # exit 11: the jar holds nothing but META-INF
    [ ! -f "$j" ] || unzip -qo "$j" -x 'META-INF/*' -d $out || [ $? = 11 ]
  done
done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar-x/*/AndroidManifest.xml | sort -u | paste -sd:)
assets=
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res $res $assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/res-apk/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/res-apk/resources.ap_" photo.maker.frames.animalprint \
  > $t/test-classes/com/android/tools/test_config.properties
