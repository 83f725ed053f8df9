#!/bin/sh
# Builds target/jmeter, a JMeter home that runs this project's test plans in non-GUI mode: bin/ holds
# JMeter's own settings (ApacheJMeter_config) and its launcher (ApacheJMeter), lib/ext the JMeter
# jars of the pom (where JMeter finds its functions and elements), lib/ the other dependencies and
# this project's classes. Run it from the root after `mvn -B -q compile`; then
#   java -jar target/jmeter/bin/ApacheJMeter-5.4.3.jar -n -t <plan>.jmx -l <results>.jtl
set -e
version=5.4.3
home=target/jmeter
rm -rf "$home" target/dependency-maven-plugin-markers    # unpack skips what a marker says it did
mkdir -p "$home/lib/ext" "$home/lib/junit"
mvn -B -q dependency:unpack -Dartifact=org.apache.jmeter:ApacheJMeter_config:$version -DoutputDirectory="$home"
mvn -B -q dependency:copy -Dartifact=org.apache.jmeter:ApacheJMeter:$version -DoutputDirectory="$home/bin"
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DincludeGroupIds=org.apache.jmeter -DoutputDirectory="$home/lib/ext"
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DexcludeGroupIds=org.apache.jmeter -DoutputDirectory="$home/lib"
jar cf "$home/lib/elverel-test-tools.jar" -C target/classes .
# bin/jmeter, the launcher the perf run harness starts (--rootPath target/jmeter); JVM_ARGS holds
# options of JMeter's JVM, e.g. JVM_ARGS=-DmasterPassword=perf-master.
printf '#!/bin/sh\nexec java $JVM_ARGS -jar "$(dirname "$0")/ApacheJMeter-%s.jar" "$@"\n' "$version" > "$home/bin/jmeter"
chmod +x "$home/bin/jmeter"
