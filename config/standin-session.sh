# Sourced by the seed-standin.sh scripts (from the repository root, with $server set): a cookie jar
# for a session on the stand-in server, its XSRF token, and `api METHOD PARAMS_JSON`, a call of the
# portal's web client API in that session.
jar=$(mktemp)
trap 'rm -f "$jar"' EXIT
xsrf() { awk '$6 == "XSRF-TOKEN" { print $7 }' "$jar"; }
api() {
    curl -sSf -b "$jar" -c "$jar" -H "X-XSRF-TOKEN: $(xsrf)" -H 'Content-Type: application/json' \
        -d "{\"method\":\"$1\",\"params\":$2}" "$server/vizportal/api/web/v1/$1" > /dev/null
}
