#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin). Without an argument: unpacks the AARs that
# dependency:copy-dependencies put in target/aar, puts their classes in target/classes and runs
# aapt once over the app's and the AARs' resources (R.java and target/resources.ap_).
# With "test": puts the classes of the test AARs in target/test-classes and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
t=$top/target

if [[ "${1:-}" == test ]]; then
    mkdir -p "$t/test-classes/com/android/tools"
    for aar in "$t"/test-aar/*.aar; do
        [[ -e "$aar" && ! -e "$t/aar/$(basename "$aar")" ]] || continue
        unzip -qo -d "$t/test-aar" "$aar" classes.jar
        unzip -qo -d "$t/test-classes" "$t/test-aar/classes.jar" -x 'META-INF/*'
        rm "$t/test-aar/classes.jar"
    done
    cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.cherry.entertainment
EOF
    exit 0
fi

mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-unpacked"
res=() packages=()
for aar in "$t"/aar/*.aar; do
    [[ -e "$aar" ]] || continue
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    if [[ ! -d "$dir" ]]; then
        mkdir -p "$dir"
        unzip -qo -d "$dir" "$aar"
        # aapt 1 does not know <id name=...> in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
        [[ -f "$dir/classes.jar" ]] && unzip -qo -d "$t/classes" "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null
    fi
    if [[ -d "$dir/res" && -n "$(ls -A "$dir/res")" ]]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=com.ixvavel.sixninexiu
for p in "${packages[@]}"; do extra+=":$p"; done
assets=()
[[ -d src/main/assets ]] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
