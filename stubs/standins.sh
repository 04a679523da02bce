#!/bin/bash
# Starts/stops the loopback stand-ins of the app's servers: Prosody (XMPP, 127.0.0.1:5222, config stubs/prosody.cfg.lua)
# and the Java stand-ins (standin.StandIns: file cloud on 127.0.0.1:80, doorbell). Run as root.
# usage: stubs/standins.sh start|stop|restart-java (restart-java: only the Java stand-ins, prosody keeps running)
# env: STANDIN_RUN (run dir, wiped at start; default /tmp/eltelix-standins), STANDIN_SERIALS (doorbell serials, default
#      3000000318 and one each for the test areas), STANDIN_DEVICE_PWD (their XMPP password, default doorbell), STANDIN_CP (class path; default from mvn).
set -eE
STUBS=$(cd "$(dirname "$0")" && pwd)
RUN=${STANDIN_RUN:-/tmp/eltelix-standins}
SERIALS=${STANDIN_SERIALS:-3000000318 3000000105 3000000106 3000000107 3000000108 3000000110}
DEVICE_PWD=${STANDIN_DEVICE_PWD:-doorbell}
DEVICE_DOMAINS="auto.vendor.example auto.lightctl.example auto.example auto.devices.example"

port_open() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
wait_port() {
	for i in $(seq 100); do port_open $1 && return 0; sleep 0.1; done
	echo "standins: nothing listens on 127.0.0.1:$1 (logs in $RUN)" >&2; return 1
}
kill_pid() {
	local f=$RUN/$1.pid p
	[ -f "$f" ] || return 0
	p=$(cat "$f")
	if kill -TERM "$p" 2>/dev/null; then
		for i in $(seq 50); do kill -0 "$p" 2>/dev/null || break; sleep 0.1; done
		kill -KILL "$p" 2>/dev/null || true
	fi
	rm -f "$f"
}
as_prosody() { setpriv --reuid=prosody --regid=prosody --init-groups --reset-env "$@"; }

stop() { kill_pid standins; kill_pid prosody; }

start() {
	trap stop ERR
	for port in 5222 80; do
		if port_open $port; then echo "standins: 127.0.0.1:$port is already taken" >&2; exit 1; fi
	done
	command -v prosody >/dev/null || { apt-get update -q && apt-get install -y -q prosody; }
	rm -rf "$RUN"
	mkdir -p "$RUN/prosody/data" "$RUN/prosody/certs" "$RUN/classes"
	chmod 755 "$RUN"
	local cfg=$RUN/prosody/prosody.cfg.lua
	sed -e "s|@RUN@|$RUN/prosody|" -e "s|@SERIALS@|$SERIALS|" "$STUBS/prosody.cfg.lua" > "$cfg"
	chown -R prosody: "$RUN/prosody"
	for sn in $SERIALS; do
		for d in $DEVICE_DOMAINS; do as_prosody prosodyctl --config "$cfg" register "$sn" "$d" "$DEVICE_PWD"; done
	done
	setpriv --reuid=prosody --regid=prosody --init-groups --reset-env prosody -F --config "$cfg" </dev/null >"$RUN/prosody/prosody.out" 2>&1 &
	echo $! > "$RUN/prosody.pid"
	wait_port 5222

	start_java
	echo "standins: started (run dir $RUN)"
}

# The Java stand-ins alone (file cloud, doorbell), built from this checkout's stubs/standin.
start_java() {
	local cp=$STANDIN_CP
	if [ -z "$cp" ]; then
		mvn -q -f "$STUBS/../pom.xml" dependency:build-classpath -Dmdep.outputFile="$RUN/cp.txt"
		cp=$(cat "$RUN/cp.txt")
	fi
	javac -nowarn -encoding UTF-8 -cp "$cp" -d "$RUN/classes" "$STUBS"/standin/*.java
	java -cp "$RUN/classes:$cp" -Dstandin.run="$RUN" -Dstandin.stubs="$STUBS" -Dstandin.serials="$SERIALS" \
		-Dstandin.devicePwd="$DEVICE_PWD" -Djdk.net.hosts.file="$STUBS/hosts" standin.StandIns </dev/null >"$RUN/standins.log" 2>&1 &
	echo $! > "$RUN/standins.pid"
	wait_port 80
}

case "$1" in
	start) start ;;
	stop) stop ;;
	restart-java) kill_pid standins; start_java ;;
	*) echo "usage: $0 start|stop|restart-java" >&2; exit 2 ;;
esac
