#!/bin/bash
# Puts the AARs' classes on the class path and links the app's resources with Debian's aapt.
# Called by Maven (generate-sources) from the project root: bash build/resources.sh <framework-res.apk>
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
GEN=$T/generated-sources/r
# packages whose files use an R of their own: imported ones and those that name R unqualified
APP_PACKAGES=com.bramerel.pics.freecollagemodule:com.bramerel.suit.collage:com.bramerel.suit.square:com.effect.ai:com.miribex.face.rate:com.miribex.instafilter:com.miribex.libadphotoselect:com.miribex.libcollage:com.miribex.libsplash:com.miribex.libsquare:com.wang.avi:com.miribex.collage.recprettymakeup:com.miribex.frame.activity:com.miribex.frame.filter:com.miribex.frame.fragment:com.miribex.frame.widget:org.obvivex.photoselector:org.obvivex.lib.sysphotoselector
rm -rf $T/aar-x "$GEN"
mkdir -p $T/aar-x $T/classes $T/test-classes "$GEN" $T/test-classes/com/android/tools
unpack() { # aar, class folder; echoes the package if the AAR holds resources
  local d=$T/aar-x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$2" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1
  fi
}
RES=(); PKGS=$APP_PACKAGES
for a in $T/aars/main/*.aar; do
  p=$(unpack "$a" $T/classes)
  if [ -n "$p" ]; then RES+=(-S "$T/aar-x/$(basename "$a" .aar)/res"); PKGS=$PKGS:$p; fi
done
for a in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes > /dev/null
done
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I "$FRAMEWORK" --extra-packages "$PKGS" -F $T/resources.ap_
ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.miribex.stylephotocollage
PROPS
