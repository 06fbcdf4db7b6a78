#!/usr/bin/env bash
# Run by Maven before compiling (see pom.xml). Puts each AAR's classes on the class path, links the
# AARs' resources and the app's into one resource apk with aapt2, generates R for the app and for
# every library, and writes the test_config.properties through which Robolectric finds the app.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/android
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/compiled" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

overlays=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/aar/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes=$target/classes
    # The test runner's own AARs go on the test class path only.
    case $name in monitor-*|espresso-*) classes=$target/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qq -o "$dir/classes.jar" -d "$classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$work/compiled/$name.zip"
        overlays+=(-R "$work/compiled/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The app's own resources are linked last, so they override a library's of the same name.
aapt2 compile --dir "$base/src/main/res" -o "$work/compiled/app.zip"
overlays+=(-R "$work/compiled/app.zip")

aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
    --java "$target/generated-sources/r" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -o "$work/resources.apk" "${overlays[@]}"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$work/resources.apk
android_custom_package=app.dalrovex.rss.receiver
PROPS
