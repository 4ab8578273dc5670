#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path (main into target/classes, test-scoped ones
# into target/test-classes), links their resources and src/main/res with Debian's aapt2 into
# target/android-resources.apk, writes R for com.oblarix.sdk and each library package, and tells
# Robolectric where the linked resources are.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar-x" "$t/res-flat" "$t/generated-sources/r"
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
      aapt2 compile --dir "$x/res" -o "$t/res-flat/$name.zip"
      lib_res+=(-R "$t/res-flat/$name.zip")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt2 compile --dir src/main/res -o "$t/res-flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${lib_res[@]}" -R "$t/res-flat/app.zip" \
  --java "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -o "$t/android-resources.apk"
here=$(pwd)
# The core library's sources, linked into one root that leaves src/main/java/com/oblarix out.
mkdir -p "$t/core-src/com"
ln -sfn "$here/src/main/java/app" "$t/core-src/app"
ln -sfn "$here/src/main/java/com/auth" "$t/core-src/com/auth"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$t/android-resources.apk
android_custom_package=com.oblarix.sdk
PROPS
