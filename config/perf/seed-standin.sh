#!/bin/sh
# Puts the perf jobs' content on a freshly started stand-in server (its admin: admin/admin, as in
# config/StandInServer.properties): the users of config/perf/userpool.csv (user1 and user2 explorers,
# publisher a creator; each user's password is their name) and config/perf/Superstore.twb,
# published by publisher to the Default project (views Sales 1, Profit 2, Overview 3).
# Usage: config/perf/seed-standin.sh [server URL, default http://127.0.0.1:8180]
set -e
server=${1:-http://127.0.0.1:8180}
. config/standin-session.sh
api login '{"username":"admin","password":"admin"}'
for user in user1:Explorer user2:Explorer publisher:Creator; do
    name=${user%%:*}
    api createLocalUser "{\"name\":\"$name\",\"password\":\"$name\",\"siteRole\":\"${user#*:}\"}"
done
curl -sSf -c "$jar" -d 'username=publisher&password=publisher&site=' "$server/desktopapi/v1/login" > /dev/null
curl -sSf -b "$jar" -H "X-XSRF-TOKEN: $(xsrf)" --data-binary @config/perf/Superstore.twb \
    "$server/desktopapi/v1/publishWorkbook?name=Superstore&fileName=Superstore.twb&project=Default"
echo
