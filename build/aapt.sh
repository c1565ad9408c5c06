#!/bin/bash
# 解包 aar、修补 aapt1 读不了的写法，再用 Debian 的 aapt 生成 R.java 和资源包（Robolectric 读它）
set -e
T="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
X="$T/aar/x"
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for aar in "$T"/aar/all/*.aar; do
  n=$(basename "$aar" .aar)
  d="$X/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # aapt1 读不了的三处：values 里的 <id name>、declare-styleable 里 android: 属性的 format、向前引用的 @id
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr\s+format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  out="$T/classes"
  [ -f "$T/aar/main/$n.aar" ] || out="$T/test-classes"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$out" 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$out" 2>/dev/null; done
done
# 资源：应用在前，然后 qmui、material、appcompat、appcompat-resources，其余随后
RES=(-S "$BASE/src/main/res")
PKGS=com.qs.sdk.gamesdk
order() { case "$1" in qmui-*) echo 1;; material-*) echo 2;; appcompat-resources-*) echo 4;; appcompat-*) echo 3;; *) echo 5;; esac; }
for n in $(for a in "$T"/aar/main/*.aar; do b=$(basename "$a" .aar); echo "$(order $b) $b"; done | sort | cut -d' ' -f2); do
  d="$X/$n"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -A "$BASE/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalviria.villa
P
# 替身服务器的 TLS 证书：服务器用它，应用的 JVM 信任它（-Djavax.net.ssl.trustStore）
if [ ! -f "$T/stubs.jks" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -keystore "$T/stubs.jks" \
    -storepass changeit -keypass changeit -dname "CN=server.example" \
    -ext "SAN=dns:server.example,dns:api.server.example,dns:api.service.example,dns:chat.example,dns:config-host.example,dns:api.weixin.qq.com,dns:center.sdkhost.example,dns:localhost,ip:127.0.0.1" >/dev/null 2>&1
fi
