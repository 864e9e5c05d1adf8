set -e
# Links the app's resources and assets with the AARs' resources (Debian aapt), writes R and Robolectric's test_config.properties.
T=target; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=""; P=""
for f in $T/aar-files/*.aar; do n=$(basename $f .aar); mkdir -p $T/aars/$n; (cd $T/aars/$n && unzip -qo ../../../$f); done
for d in $T/aars/*; do
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  if [ -d $d/res ]; then
    grep -rl "<id " $d/res | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
printf 'android_resource_apk=%s\nandroid_custom_package=com.calvofen.sketch.photo.editor\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' $PWD/$T/resources.ap_ $PWD/src/main/AndroidManifest.xml $PWD/src/main/assets > $T/test-classes/com/android/tools/test_config.properties
