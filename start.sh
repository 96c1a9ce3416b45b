#!/usr/bin/env bash
# Starts one app under Robolectric (its host here) and keeps it running:
#   ./start.sh tv [seconds] [-Dgarteza.manifestUrl=...]     GartezaTV, HTTP API on 127.0.0.1:8775
#   ./start.sh phone [seconds] [-Dgarteza.manifestUrl=...]  the phone remote
# It prints where the PNG of the screen is written; Ctrl-C stops it. The update manifest is looked
# for on this machine (http://127.0.0.1:8000/version.json) unless -Dgarteza.manifestUrl says otherwise.
set -euo pipefail
cd "$(dirname "$0")"
case "${1:-}" in
    tv) module=001_garteza; start=StartTv ;;
    phone) module=002_garteza; start=StartPhone ;;
    *) echo "usage: $0 tv|phone [seconds] [-Dname=value ...]" >&2; exit 2 ;;
esac
seconds="${2:-600}"
shift $(( $# < 2 ? $# : 2 ))
# the phone bundles the TV's package (its aapt output), so that is built first
[ "$module" = 002_garteza ] && mvn -B -q -pl 001_garteza generate-sources "$@"
exec mvn -B -pl "$module" test -Dtest="$start" -Dsurefire.failIfNoSpecifiedTests=false \
    -Dgarteza.quietTests=false -Dgarteza.seconds="$seconds" \
    -Dgarteza.manifestUrl=http://127.0.0.1:8000/version.json "$@"
