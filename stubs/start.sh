#!/bin/sh
# Starts both stand-ins (receiver on 127.0.0.1:7575, web server on 127.0.0.1:8080) and bbZap
# in the working folder target/lauf, whose bbzap.cfg points the dBox2 address at 127.0.0.1.
cd "$(dirname "$0")/.." || exit 1
[ -f target/bbzap.jar ] || mvn -B -q -DskipTests package || exit 1
mkdir -p target/lauf
[ -f target/lauf/bbzap.cfg ] || printf '%s\n' '# EDIT AT YOUR OWN RISK!!! #' \
    'dBox2-IP:                               127.0.0.1' \
    'beim Starten Senderliste aktualisieren: nein' \
    'beim Starten auf Update ueberpruefen  : ja' \
    '# EDIT AT YOUR OWN RISK!!! #' > target/lauf/bbzap.cfg
java stubs/DBox2Stub.java stubs/sender.txt & box=$!
(cd target/lauf && exec java ../../stubs/WebServerStub.java 8080 ../../stubs/version.txt) & web=$!
sleep 3
(cd target/lauf && java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 -jar ../bbzap.jar)
kill $box $web 2>/dev/null
