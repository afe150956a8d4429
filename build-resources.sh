#!/bin/sh
# Run by Maven in generate-sources: Debian's aapt makes R and the resource package that
# Robolectric loads, and the classes of the AARs are taken out for the class paths.
set -e
target="$1"
gen="$target/generated-sources/aapt"
aars="$target/aars"
config="$target/test-config/com/android/tools"
mkdir -p "$gen" "$target/classes" "$aars/monitor-classes" "$config"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
unzip -o -q "$aars/core.aar" classes.jar -d "$aars/core"
unzip -o -q "$aars/core/classes.jar" -d "$target/classes" -x 'META-INF/*'
unzip -o -q "$aars/monitor.aar" classes.jar -d "$aars/monitor"
unzip -o -q "$aars/monitor/classes.jar" -d "$aars/monitor-classes" -x 'META-INF/*'
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.galbenex.billsmanagerfree
PROPS
