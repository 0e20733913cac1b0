#!/bin/bash
# The one start of the launcher: runs a command in the Eclipse platform built into target/.
#   bin/launcher2.sh [-Dname=value ...] <command> [args...]
# Leading -Dname=value arguments become Java system properties. The workspace is
# $LAUNCHER2_WORKSPACE or ./workspace; module plug-ins are taken from the installation's plugins/.
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
PLUGINS="$ROOT/target/plugins"
if [ ! -d "$PLUGINS" ] || [ ! -d "$ROOT/target/classes" ]; then
  echo "Not built: run 'mvn package' in $ROOT first" >&2
  exit 2
fi

JVM_ARGS=()
while [ $# -gt 0 ] && [[ "$1" == -D* ]]; do
  JVM_ARGS+=("$1")
  shift
done

OSGI=$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER=$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)
BUNDLES=""
for bundle in "$PLUGINS"/*.jar "$ROOT"/plugins/*; do
  [ -e "$bundle" ] || continue
  case "$bundle" in "$OSGI"|"$LAUNCHER") continue ;; esac
  entry="reference:file:$bundle"
  case "$(basename "$bundle")" in org.apache.felix.scr-*) entry="$entry@2:start" ;; esac
  BUNDLES="$BUNDLES$entry,"
done
BUNDLES="${BUNDLES}reference:file:$ROOT/target/classes/"

WORKSPACE="${LAUNCHER2_WORKSPACE:-$PWD/workspace}"
CONFIGURATION=$(mktemp -d)
trap 'rm -rf "$CONFIGURATION"' EXIT

# Exit code 24 (relaunch, from File > Switch Workspace): start again, on the folder that the exit
# data printed last names after -data.
while true; do
  java "${JVM_ARGS[@]}" \
    -Dosgi.framework="file:$OSGI" -Dosgi.bundles="$BUNDLES" -Dosgi.install.area="file:$ROOT/" \
    -jar "$LAUNCHER" \
    -application lorlara.tresos.application.launcher2.application \
    -product lorlara.tresos.application.launcher2.product \
    -data "$WORKSPACE" -configuration "$CONFIGURATION" -consoleLog -nosplash "$@" | tee "$CONFIGURATION/stdout"
  CODE=${PIPESTATUS[0]}
  [ "$CODE" = 24 ] || exit "$CODE"
  NEXT=$(grep -x -A1 -e -data "$CONFIGURATION/stdout" | tail -1)
  WORKSPACE="${NEXT:-$WORKSPACE}"
done
