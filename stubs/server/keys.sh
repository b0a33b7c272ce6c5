#!/usr/bin/env bash
# Maven's generate-resources step: makes the stand-in server's key and a self-signed certificate for
# every host in stubs/server/hosts, and a trust store that holds the certificate, in
# target/stub-server. Made once per clean build.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/stub-server
[ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
names=$(awk '$1 == "127.0.0.1" && $2 ~ /\.example$/ { printf "%sdns:%s", sep, $2; sep = "," }' stubs/server/hosts)
keytool -genkeypair -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -alias server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=VIP stand-in server" -ext "SAN=$names"
keytool -exportcert -keystore "$out/server.p12" -storepass changeit -alias server -file "$out/server.cer"
keytool -importcert -noprompt -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit \
  -alias server -file "$out/server.cer"
