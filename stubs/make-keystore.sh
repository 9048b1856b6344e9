#!/bin/sh
# Stand-in for the backend's TLS certificate: regenerates stubs/backend.p12, a self-signed certificate for every host
# in stubs/hosts. The same file is the server's keystore and the clients' trust store (password turfomania;
# the certificate itself is stored unencrypted, so the trust store also works without its password).
cd "$(dirname "$0")" || exit 1
SAN=$(awk '!/^#/ && NF>1 {printf "%sdns:%s", s, $2; s=","}' hosts),ip:127.0.0.1
rm -f backend.p12
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=www.hippo-app.example, OU=Backend stand-in, O=Turfomania" -ext "SAN=$SAN" \
  -storetype PKCS12 -keystore backend.p12 -storepass turfomania -keypass turfomania
