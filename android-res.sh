#!/usr/bin/env bash
# Run by Maven before compiling: puts the AARs' classes in target/classes, links the app's
# resources with theirs into R classes and a resource APK, and points Robolectric at that APK.
set -euo pipefail
t=$PWD/target
rm -rf "$t/res-zips" && mkdir -p "$t/res-zips" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
links=() packages=()
for file in "$t"/aar/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes"
    if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$aar/res" -o "$t/res-zips/$(basename "$aar").zip"
        links+=(-R "$t/res-zips/$(basename "$aar").zip")
        packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt2 compile --dir src/main/res -o "$t/res-zips/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    "${links[@]}" -R "$t/res-zips/app.zip" --auto-add-overlay --java "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$t/resources.apk"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' "$t/resources.apk" \
    "$PWD/src/main/AndroidManifest.xml" com.quameto.android.solitaire.stonewall > "$t/test-classes/com/android/tools/test_config.properties"
