#!/bin/sh
# Stand-in push server (stubs/push): makes a self-signed key and certificate in a temp dir and runs
# prosody in the foreground on 127.0.0.1:9896 (VirtualHost "127.0.0.1"). Accounts are registered
# in-band by the stand-in server (stubserver.Pusher). Usage: start.sh [dir]
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=${1:-$(mktemp -d /tmp/push.XXXXXX)}
mkdir -p "$DIR/data"
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
  -keyout "$DIR/key.pem" -out "$DIR/cert.pem" >/dev/null 2>&1
sed "s|@DIR@|$DIR|g" "$HERE/prosody.cfg.lua" > "$DIR/prosody.cfg.lua"
exec prosody --config "$DIR/prosody.cfg.lua" -F
