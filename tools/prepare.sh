#!/usr/bin/env bash
# Run by Maven before compiling: puts the AARs' classes on the class path, makes R and the
# resource package that Robolectric loads with Debian's aapt, and readies the compiler plug-in
# behind kotlinx.android.synthetic.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar/x $t/gen
mkdir -p $t/aar/x $t/gen $t/classes $t/test-classes/com/android/tools

res=()
pkgs=()
for aar in $t/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/x/$name
    unzip -q -o "$aar" -d "$dir"
    out=$t/test-classes
    if [[ -f $t/aar/main/$name.aar ]]; then
        out=$t/classes
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        if [[ -d $dir/res ]]; then
            res+=(-S "$dir/res")
            # aapt 1 reads what aapt2 wrote once these three are mended
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
                -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [[ -f $jar ]]; then unzip -q -o "$jar" -d $out; fi
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/gen \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $t/resources.ap_
javac -nowarn --release 8 -d $t/classes $(find $t/gen -name R.java)

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" \
    "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

java -cp $t/tools/asm.jar:$t/tools/asm-commons.jar tools/Relocate.java \
    $t/tools/kotlin-android-extensions.jar $t/tools/android-extensions.jar
