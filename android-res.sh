#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aar: their classes go to $1/classes,
# their res/ to aapt, which makes R (for com.de.evdash and each AAR's package) and the resource
# package that Robolectric loads through com/android/tools/test_config.properties.
set -eu
target=$1
base=$(pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [[ -f $dir/classes.jar ]] && (cd "$target/classes" && jar xf "$dir/classes.jar")
    if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/evdash.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/evdash.ap_
android_custom_package=com.de.evdash
EOF
