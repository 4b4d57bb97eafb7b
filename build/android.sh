#!/usr/bin/env bash
# Unpacks the AARs that android.xml copied, merges their classes into one jar (test-only ones into
# another), makes R.java and the resources apk with Debian's aapt, and builds libiconv.so for the
# zbar stand-in.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/target/android
rm -rf "$out/aar" "$out/gen" "$out/classes" "$out/test-classes"
mkdir -p "$out/aar" "$out/gen" "$out/classes" "$out/test-classes" "$out/native"

res=()
pkgs=()
unpack() { # unpack <dir of copied dependencies> <class folder>
    for f in "$1"/*; do
        case "$f" in
        *.aar)
            d=$out/aar/$(basename "$f" .aar)
            unzip -qo "$f" -d "$d"
            if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
                res+=(-S "$d/res")
                pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
            fi
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                # 11: nothing but META-INF in it (support-v4 only gathers the others)
                if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 || [ $? -eq 11 ]; fi
            done ;;
        *.jar) unzip -qo "$f" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 ;;
        esac
    done
}
unpack "$out/dl" "$out/classes"
unpack "$out/dl-test" "$out/test-classes"
jar cf "$out/android-libs.jar" -C "$out/classes" .
jar cf "$out/android-test-libs.jar" -C "$out/test-classes" .

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$out/gen" -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.apk"

gcc -shared -fPIC -o "$out/native/libiconv.so" "$root/stubs/native/iconv.c"
