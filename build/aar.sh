#!/bin/bash
# Unpacks the AARs Maven copied to target/aar (their classes go to target/classes), then
# generates R with Debian's aapt from src/main/res and the AARs' res, into target/generated-sources/r,
# and builds the resource package Robolectric reads (target/turfomania.ap_).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/generated-sources/r
pkgs=() ; res=()
for aar in $T/aar/*.aar; do
	d=$T/aar-x/$(basename "$aar" .aar)
	unzip -q -o "$aar" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		# aapt 1 reads neither <id name=".."/> nor the API 31 lStar attr
		find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
		res+=(-S "$d/res")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J $T/generated-sources/r \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -F $T/turfomania.ap_
echo "aapt: R generated for com.fenvavo.turfomania ($(cat src/main/res/values/public*.xml | grep -c "<public") raw ids pinned) and $extra"
