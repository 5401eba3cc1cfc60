#!/usr/bin/env bash
# Resource step of the build (Maven runs it in generate-sources): unpacks the AAR dependencies,
# puts their classes on the class path (target/classes), rewrites their resources for Debian's
# aapt v1, makes R for the app and each library package plus target/resources.ap_, and writes
# the Robolectric test config that points at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-res $T/generated-sources/r
mkdir -p $T/aar $T/aar-res $T/aar-classes $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.draribex.qmbform
for a in $T/aars/*.aar; do
	n=$(basename "$a" .aar)
	d=$T/aar/$n
	unzip -qo "$a" -d "$d"
	if [ -f "$d/classes.jar" ]; then
		unzip -qo "$d/classes.jar" -d $T/aar-classes
	fi
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		cp -r "$d/res" $T/aar-res/$n
		# aapt v1 reads neither <id name=".."/> nor a format on android: attrs in a styleable,
		# and library layouts may name ids with @id/ before they are declared.
		find $T/aar-res/$n -path '*/values*' -name '*.xml' -exec sed -i -E \
			-e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
			-e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
			-e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
		find $T/aar-res/$n -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
		res+=(-S $T/aar-res/$n)
		pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
	fi
done
rm -rf $T/aar-classes/META-INF
cp -r $T/aar-classes/. $T/classes/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I $FW \
	-J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $pkgs
here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$T/resources.ap_
android_custom_package=hk.ralteto.schoolinkdev
CONF
# The school server stand-in's certificate for localhost, and the trust store the app's JVM uses.
K=$T/server
if [ ! -f $K/truststore.p12 ]; then
	mkdir -p $K
	rm -f $K/server.p12
	keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
		-ext SAN=dns:localhost -keystore $K/server.p12 -storetype PKCS12 -storepass changeit
	keytool -exportcert -alias localhost -keystore $K/server.p12 -storepass changeit -file $K/server.crt
	keytool -importcert -noprompt -alias localhost -file $K/server.crt -keystore $K/truststore.p12 \
		-storetype PKCS12 -storepass changeit
fi
