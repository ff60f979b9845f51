#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) after maven-dependency-plugin has copied the AARs to
# target/aar: unpacks each AAR, puts its classes on the class path (target/classes; androidx.test's,
# which only the tests use, in target/test-classes), and runs aapt over the app's and the AARs'
# resources. It writes the R classes to target/generated-sources/r, the resource package to
# target/resources.ap_, and the test config from which Robolectric loads that package.
set -e
cd "$(dirname "$0")"
root=$PWD
t=$root/target
res=()
packages=()
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
for aar in "$t"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  classes=$t/classes
  case $(basename "$aar") in androidx.test*) classes=$t/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.brivotro.free
PROPS
