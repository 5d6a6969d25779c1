#!/usr/bin/env bash
# Maven's generate-sources step (antrun): puts the classes of each AAR that the dependency plugin
# copied on the class path, and has Debian's aapt make R and the resource package that Robolectric
# loads through com/android/tools/test_config.properties.
set -e
t=$PWD/target
unpack() { # $1: the AAR folder, $2: the classes folder
  mkdir -p "$2"
  for a in "$t"/aar/$1/*.aar; do
    d=${a%.aar}
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
    done
  done
  return 0
}
unpack main "$t/classes"
unpack test "$t/test-classes"
res=() packages=()
for d in "$t"/aar/main/*/; do
  # coordinatorlayout's attributes clash with those of design 25.3.1.
  [ -d "$d/res" ] && [[ $d != */coordinatorlayout-* ]] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lannedex.tamilflashnews
END
