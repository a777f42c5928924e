#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that it copied to target/aar, their classes into
# target/classes (target/aar-test's, for the tests, into target/test-aar-classes), and packages
# src/main/res with their resources through aapt into target/hiigsi.ap_, with the AARs' R classes
# in target/generated-sources/r. Usage: bash aapt.sh <framework-res.apk>
set -euo pipefail
framework=$1
res=() pkgs=()
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/aar-x target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
    dir=target/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        # aapt v1 does not know <id name="x"/>
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.fragment's R is committed in src/main/java
    if [ "$pkg" != androidx.fragment ]; then pkgs+=("$pkg"); fi
done
mkdir -p target/test-aar-classes
for aar in target/aar-test/*.aar; do
    unzip -p "$aar" classes.jar > target/aar-x/test.jar
    unzip -qo target/aar-x/test.jar -d target/test-aar-classes
done
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -F target/hiigsi.ap_ -J target/generated-sources/r \
    --custom-package "${pkgs[0]}" --extra-packages "$extra"
