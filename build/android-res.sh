#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path (main into target/classes, test-scoped ones
# into target/test-classes), links their resources and src/main/res with Debian's aapt2 into
# target/android-resources.apk, writes R for com.oblarix.sdk and each library package, and tells
# Robolectric where the linked resources are.
set -euo pipefail
framework=$1
t=target
# Nothing to do when the linked resources are newer than every input.
if [ -f "$t/android-resources.apk" ] && [ -f "$t/test-classes/com/android/tools/test_config.properties" ] \
  && [ -z "$(find src/main/res src/main/AndroidManifest.xml example/AndroidManifest.xml pom.xml "$0" \
    -newer "$t/android-resources.apk" | head -1)" ]; then
  exit 0
fi
# Classes of libraries from an earlier set of versions must not outlive it.
rm -rf "$t/aar-x" "$t/res-flat" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
mkdir -p "$t/aar-x" "$t/res-flat" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
packages=()
lib_res=()
for scope in main test; do
  dest=$t/classes
  [ "$scope" = test ] && dest=$t/test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$t/aars/main/$name.aar" ] && continue
    x=$t/aar-x/$name
    unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$dest"
    for jar in "$x"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ "$scope" = main ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      # Debian's framework-res.apk is API 29 and lacks android:attr/lStar (API 31), which
      # androidx.core's ColorStateListItem declares beside its own lStar; the platform one is
      # dropped here and R gets it back below as an alias of the library's own attribute.
      [ -f "$x/res/values/values.xml" ] && sed -i '/<attr name="android:lStar"\/>/d' "$x/res/values/values.xml"
      aapt2 compile --dir "$x/res" -o "$t/res-flat/$name.zip"
      lib_res+=(-R "$t/res-flat/$name.zip")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
# The app Robolectric runs is the example game: its manifest part joins the SDK's application,
# and the app gets the game's version name.
game=$(sed '1,/<application[^>]*>/d; /<\/application>/,$d' example/AndroidManifest.xml)
awk -v game="$game" '/<\/application>/ { print game } { print }' src/main/AndroidManifest.xml \
  | sed 's/${applicationId}/com.oblarix.sdk/g; s/package="com.oblarix.sdk"/& android:versionName="1.0"/' > "$t/merged-manifest.xml"
aapt2 compile --dir src/main/res -o "$t/res-flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$t/merged-manifest.xml" --auto-add-overlay \
  "${lib_res[@]}" -R "$t/res-flat/app.zip" \
  --java "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -o "$t/android-resources.apk"
grep -rl 'ColorStateListItem_lStar=' "$t/generated-sources/r" | xargs -r sed -i \
  's/^\( *public static\( final\)\? int\) ColorStateListItem_lStar=\([0-9]*\);/&\n\1 ColorStateListItem_android_lStar=\3;/'
here=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/$t/merged-manifest.xml
android_resource_apk=$here/$t/android-resources.apk
android_custom_package=com.oblarix.sdk
PROPS
