#!/usr/bin/env bash
# Run by the build (maven-antrun, phase initialize): unpacks every AAR that maven-dependency-plugin
# copied, puts its classes on the class paths, and runs Debian's aapt for R.java (app and library
# packages) and the resource file that Robolectric loads.
# Usage: aars.sh <aars dir> <classes dir> <test-classes dir> <R.java dir> <resources .ap_ file>
set -e
aars=$1 classes=$2 test_classes=$3 r_dir=$4 ap=$5

unpack() {
    for a in "$aars/$1"/*.aar; do
        d=${a%.aar}
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            # unzip exits 11 for a jar with nothing outside META-INF (support-v4's is empty).
            if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
    done
}
unpack main "$classes"
unpack test "$test_classes"

res=() packages=()
for d in "$aars"/main/*/; do
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$r_dir" -F "$ap"
