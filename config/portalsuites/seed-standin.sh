#!/bin/sh
# Puts what the portal suites expect on a freshly started stand-in server (its admin: admin/admin, as
# in config/StandInServer.properties): the users of config/portalsuites/userpool.csv on the default
# site (site administrators, viewers, a publisher; passwords sa1-secret, sa2-secret, v1-secret,
# v2-secret, p1-secret), the fixed user workgroupuser, the ZZZZZZ users, groups and project the
# delete tests remove, a project, and two workbooks and two data sources of config/testcontent (one
# tag each), published by admin.
# Usage: config/portalsuites/seed-standin.sh [server URL, default http://127.0.0.1:8180]
set -e
server=${1:-http://127.0.0.1:8180}
. config/standin-session.sh
desktop() {
    curl -sSf -b "$jar" -H "X-XSRF-TOKEN: $(xsrf)" --data-binary "@$2" "$server/desktopapi/v1/$1" > /dev/null
}
api login '{"username":"admin","password":"admin"}'
for user in siteadmin1:sa1-secret:SiteAdministratorCreator siteadmin2:sa2-secret:SiteAdministratorExplorer \
        viewer1:v1-secret:Explorer viewer2:v2-secret:Viewer publisher1:p1-secret:Publisher \
        workgroupuser:PASSWORD_PLACEHOLDER:SiteAdministratorCreator ZZZZZZUser1:zz-secret:Viewer \
        ZZZZZZUser2:zz-secret:Viewer ZZZZZZUser3:zz-secret:Viewer; do
    name=${user%%:*}; rest=${user#*:}
    api createLocalUser "{\"name\":\"$name\",\"password\":\"${rest%%:*}\",\"siteRole\":\"${rest#*:}\"}"
done
for group in ZZZZZZGroup1 ZZZZZZGroup2 ZZZZZZGroup3; do
    api createGroup "{\"name\":\"$group\"}"
done
for project in ZZZZZZTestProject1 Sales%20Reports; do
    curl -sSf -b "$jar" -H "X-XSRF-TOKEN: $(xsrf)" -X POST "$server/desktopapi/v1/createProject?name=$project" > /dev/null
done
content=config/testcontent
desktop "publishWorkbook?name=Superstore&fileName=ThreeSheets.twb&project=Default&tags=regional" $content/workbooks/ThreeSheets.twb
desktop "publishWorkbook?name=Summary&fileName=OneSheet.twb&project=Sales%20Reports&tags=sales" $content/workbooks/OneSheet.twb
desktop "publishDatasource?name=Sales%20Extract&fileName=ExcelExtract.tds&project=Default&tags=sales" $content/datasources/ExcelExtract.tds
desktop "publishDatasource?name=Orders%20Live&fileName=MySql.tds&project=Sales%20Reports&tags=orders" $content/datasources/MySql.tds
echo "seeded $server"
