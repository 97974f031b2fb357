#!/bin/sh
# Makes the self-signed certificate that the HTTPS stand-in servers (stubs/) present, and a trust store
# holding it; tests and the start trust it through -Djavax.net.ssl.trustStore (surefire's argLine).
# usage: certs.sh DIR
set -eu
D=$1
[ -f "$D/truststore.p12" ] && exit 0
mkdir -p "$D"
keytool -genkeypair -noprompt -alias stubs -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=localhost" -ext "SAN=dns:localhost,dns:api.trakt.tv,dns:api.duckduckgo.com,dns:html.duckduckgo.com,ip:127.0.0.1" \
  -storetype PKCS12 -keystore "$D/stubs.p12" -storepass changeit -keypass changeit
keytool -exportcert -noprompt -alias stubs -keystore "$D/stubs.p12" -storepass changeit -file "$D/stubs.cer"
keytool -importcert -noprompt -alias stubs -file "$D/stubs.cer" -storetype PKCS12 \
  -keystore "$D/truststore.p12" -storepass changeit
