#!/usr/bin/env bash
# Makes the gateway stand-in's TLS keys once: a key pair whose certificate names the gateway's hosts
# and the BIN lookup, and a trust store holding that certificate for the JVM under test.
set -euo pipefail
dir=$1
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
keytool -genkeypair -alias gateway -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.paygateway.example \
  -ext SAN=dns:api.paygateway.example,dns:api.payments.example,dns:lookup.binlist.net \
  -keystore "$dir/gateway.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias gateway -keystore "$dir/gateway.p12" -storepass changeit -file "$dir/gateway.cer"
keytool -importcert -noprompt -alias gateway -file "$dir/gateway.cer" -keystore "$dir/trust.p12" \
  -storetype PKCS12 -storepass changeit
