#!/bin/bash
# Unpacks the AARs in target/aar to the class folders, then has aapt make R and the resource apk
# that Robolectric reads.
set -e
cd "$(dirname "$0")"
res=()
packages=
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    out=target/classes
    case $dir in target/aar/androidx.test.*) out=target/test-classes ;; esac
    mkdir -p $out
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out; fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "${packages#:}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.apk
javac -nowarn --release 8 -d target/classes $(find target/r -name R.java)
mkdir -p target/test-classes/com/android/tools
echo "android_resource_apk=$PWD/target/resources.apk" > target/test-classes/com/android/tools/test_config.properties
