#!/usr/bin/env bash
# Run by Maven (generate-sources), after the AARs are copied to target/aars and target/test-aars:
# unpacks each AAR, puts its classes in target/classes (test-only AARs in target/test-classes),
# compiles the app's and the libraries' resources with Debian's aapt into the R classes and
# target/resources.ap_, and writes the test config that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
# Sorted, so appcompat's res comes before support-compat's (the first -S wins a clash).
for f in $(ls "$t"/aars/*.aar | sort); do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    unzip -qo "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi
    done
    if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$t/assets/"; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
for f in "$t"/test-aars/*.aar; do
    if [ -e "$f" ] && [ ! -e "$t/aars/$(basename "$f")" ]; then
        d=$t/aar/test-$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        unzip -qo "$d/classes.jar" -d "$t/test-classes"
    fi
done
cp -r src/main/assets/. "$t/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$t/assets" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lannelia.pleo
PROPS
