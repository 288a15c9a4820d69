# Unpacks the AARs, builds R and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -e
B=${1:-target}; A=$B/aar; C=$B/aar-classes; S=""; P=""
rm -rf $C; mkdir -p $C
for f in $A/*.aar; do d=${f%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $C; fi; done; done
rm -rf $C/META-INF
for d in $A/*/; do [ -d $d/res ] && S="$S -S $d/res"; pk=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); P="$P:$pk"; done
# the hosts file the tests use: 127.0.0.1 in target/, another loopback address in any other build directory
N=1; [ "$(basename $B)" = target ] || N=$((2 + $(echo "$B" | cksum | cut -d' ' -f1) % 200))
sed "/localhost/!s/^127\.0\.0\.1/127.0.0.$N/" stubs/hosts > $B/hosts
mkdir -p $B/generated-sources/r $B/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J $B/generated-sources/r \
  --extra-packages huawei.wisecamera.foundation$P -F $B/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(cd $B && pwd)/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $B/test-classes/com/android/tools/test_config.properties
