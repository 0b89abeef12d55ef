#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of each AAR where javac, kotlinc and
# surefire find them, then lets Debian's aapt make R and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() packages=(com.garvavia.feedbacksender)
for scope in main test; do
    out=classes; [ "$scope" = test ] && out=test-classes
    mkdir -p "$out"
    for aar in aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        # the test copy holds the main AARs too
        [ "$scope" = test ] && [ -e "aars/main/$(basename "$aar")" ] && continue
        dir=aar/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out"; fi
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ]; then
            # aapt v1 takes only the <item type="id"> form
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
